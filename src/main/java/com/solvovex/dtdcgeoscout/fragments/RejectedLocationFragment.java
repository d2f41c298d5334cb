/*
 * Lists the rejected locations recorded for the logged-in user and shows the rejection remarks for
 * a tapped row. The owner key is built from the login id and name held in shared preferences, and
 * each database row becomes one "fcode, fname" string. After the remarks are shown, OK passes the
 * row to the matching tab through public static fields and switches to it. New locations go to tab
 * 1 by name, and existing ones go to tab 0 by code.
 */
package com.solvovex.dtdcgeoscout.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class RejectedLocationFragment extends Fragment {

    DatabaseHelper db;
    ArrayAdapter<String> arrayAdapter ;

    SharedPreferences fcodeSP;
    Pojo pojo;

    String  rejectedListData ;

    ListView rejectList;
    List<String> your_array_list = new ArrayList<String>();

    String serverURL,loginID,loginName,createdBy, remarksNew;

    /**
     * Set when a rejected new location is forwarded; it is not read in this class.
     */
    public static boolean newLocationClicked=false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content_rejected_location, container, false);

        rejectList = v.findViewById(R.id.rejectedListView);

        fcodeSP = getActivity().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        loginID = fcodeSP.getString(Constant.LOGIN_ID_STORE,"");
        loginName=fcodeSP.getString(Constant.CREATED_BY_NAME,"");

        // The owner key joins the upper-cased login id and the name with a bare comma. For
        // example, id "abc" and name "Field User" give "ABC,Field User".
        createdBy = loginID.toUpperCase() + "," +loginName ;

        serverURL = getString(R.string.serverURL);

        db=new DatabaseHelper(getActivity());

        List<Pojo> getRejectedAllList = db.getRejectedList(createdBy);
        for (Pojo cn : getRejectedAllList) {
            String fcode = cn.getFcode();
            String fname = cn.getFname();
            your_array_list.add(fcode + ", " + fname);

        }

        // This placeholder row contains no ", ", so tapping it fails the split below and ends in
        // the catch.
        if(your_array_list.size() == 0) {
            your_array_list.add("No Rejected Locations");
        }
        arrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.my_tv_two, R.id.tvTwo, your_array_list);
        rejectList.setAdapter(arrayAdapter);


        rejectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only the row text is available, so the code and name are recovered by
                    // parsing it. "Newlocation, Warehouse A" splits into "Newlocation" and
                    // "Warehouse A". A name that itself contains ", " splits into extra pieces,
                    // and only the first piece of the name is kept.
                    rejectedListData = parent.getItemAtPosition(position).toString();
                try {
                    // Each entry is "fcode, fname"
                    String items1[] = rejectedListData.trim().split(", ");

                    String item1Fcode = items1[0];
                    String item1Fname = items1[1];

                    // The code "Newlocation" marks rows that are looked up by facility name. Every
                    // other row is looked up by facility code.
                    if("Newlocation".equals(item1Fcode)){
                        pojo = db.getRejectedRemarksFacilityName(item1Fname);
                        remarksNew = pojo.getRejectedRemarks();

                    }else {

                        pojo = db.getRejectedRemarksFacilityCode(item1Fcode);
                        remarksNew = pojo.getRejectedRemarks();
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    // Not an entry, such as the "No Rejected Locations" row: no remarks to show.
                    e.printStackTrace();
                    return;
                }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Rejected Remarks");
                    builder.setMessage(remarksNew);
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                // The row is split again because only its text was kept between
                                // the tap and the OK press.
                                String items2[] = rejectedListData.trim().split(", ");
                                String item2Fcode = items2[0];
                                String item2Fname = items2[1];

                                // NewLocationFragment copies displayFcodeNew into its name field
                                // the next time it builds its view, then clears
                                // rejectedClickedNew.
                                if("Newlocation".equals(item2Fcode)) {
                                    newLocationClicked=true;
                                    NewLocationFragment.rejectedClickedNew=true;
                                    NewLocationFragment.displayFcodeNew= item2Fname;
                                    switchTabInActivity(1);

                                } else {
                                    // The flag and code are handed to ExistingLocationFragment
                                    // before its tab, index 0, is selected.
                                    ExistingLocationFragment.rejectedClicked = true;
                                    ExistingLocationFragment.displayFcode = item2Fcode;
                                    switchTabInActivity(0);
                                }

                            } catch (ArrayIndexOutOfBoundsException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    Dialog alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            });
        return v;
    }
    /**
     * The index passes straight to MainActivity.switchTab. Calls in this class use 0 for existing
     * locations and 1 for new ones.
     */
    public void switchTabInActivity(int indexTabToSwitchTo) {
        // This fragment is one of MainActivity's tabs, so its hosting activity switches them.
        MainActivity callingActivity = (MainActivity)getActivity();
        callingActivity.switchTab(indexTabToSwitchTo);
    }
}
