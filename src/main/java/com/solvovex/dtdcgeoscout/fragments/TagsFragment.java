/*
 * Lists the facilities whose creator, taken as the first comma-separated value of the created-by
 * text, matches the login ID kept in shared preferences, and lets the user search them and open
 * one. On view creation it loads two lists from DatabaseHelper: existing facilities shown as "code
 * name", and new locations shown by name only. The spinner picks which list is shown and sets both
 * the static locationChoice and the hint text. The click handler, text watcher, search button and
 * UsersAdapter all read these to decide how to treat a row. Tapping a row starts
 * LocationDetailsActivity, and each row's icon shows the record's sync flag.
 */
package com.solvovex.dtdcgeoscout.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.activities.LocationDetailsActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment provides the details of the facilities that are created/modified.
 */
public class TagsFragment extends Fragment {

    Spinner filterSpinner; // Spinner for searching by ID and Name

    EditText filterSearch;

    ImageView newLocationSelectImage;

    /**
     * Created once per view creation and reused by the list loaders, the search button and the
     * UsersAdapter row lookups.
     */
    DatabaseHelper db;
    /**
     * Loop scratch values, overwritten for each row read from the database; only the last row's
     * values remain after onCreateView.
     */
    String existingLocationCreatedBy;
    String existingLocationFacilityCode;
    String existingLocationFacilityName;
    String newLocationFacilityName;
    String newLocationCreatedBy;
    String createdFirstValue;
    String createdFirstValueNew;

    /**
     * Four adapters are swapped onto the one ListView: the full existing list, the full
     * new-location list, and a single-result search list for each mode.
     */
    UsersAdapter arrayAdapter;
    UsersAdapter arrayAdapterNewLocation;
    UsersAdapter arrayAdapter_search;
    UsersAdapter arrayAdapter_search_new;

    SharedPreferences fcodeSP;
    /**
     * Compared with the uppercased first creator value, so a stored login ID with lowercase
     * letters matches no row; it is empty when nothing is stored.
     */
    String loginId;
    /**
     * Shared holder, overwritten both by searches and by every UsersAdapter.getView call.
     */
    Pojo pojo;

    String searchResultFacilityCode;
    String searchResultFacilityName;
    String searchResultCreatedBy;

    /**
     * result holds the tapped row's text and resultFinal the value passed on to
     * LocationDetailsActivity.
     */
    String result;
    String resultFinal;
    String search;
    /**
     * Copy of the search box hint, used as the current mode by the text watcher and the search
     * button; null until the spinner reports a selection.
     */
    String hint;

    List<String> your_array_list_search; // List for search results
    List<String> your_array_list_search_new;

    /**
     * "0" means search by ID over existing facilities and "1" means search by name over new
     * locations. Being static, it is shared by the click handler and every UsersAdapter, and it
     * keeps its value across fragment instances in the same process.
     */
    public static String locationChoice;

    String[] createdByValue;

    /**
     * <p>Called to have the fragment instantiate its user interface view.
     * This will be called between onCreate(Bundle) and onActivityCreated(Bundle).</p>
     *
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_content_tags_location, container, false);

        filterSpinner = rootView.findViewById(R.id.filterSpinner);
        filterSearch = rootView.findViewById(R.id.filterSearch);
        fcodeSP = getActivity().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
        loginId = fcodeSP.getString(Constant.LOGIN_ID_STORE,"");
        filterSearch.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        newLocationSelectImage = rootView.findViewById(R.id.newLocationSelectOptions);

        db = new DatabaseHelper(getActivity());

        List<String> your_array_list = new ArrayList<String>(); // For existing location
        List<String> your_array_list_new_location = new ArrayList<String>(); // For new location

        your_array_list_search = new ArrayList<String>(); // For search key word
        your_array_list_search_new = new ArrayList<String>();

        // Rows whose created-by text is the literal string "null" are skipped. Other text is split
        // on commas and only the first part counts as the creator, so "ab12,XY9" gives AB12, which
        // matches login ID AB12.
        List<Pojo> data = db.getModifiedByUser();
        for(Pojo data_in_locData: data) {

            existingLocationFacilityCode = data_in_locData.getFcode();
            existingLocationFacilityName = data_in_locData.getFname();
            existingLocationCreatedBy = data_in_locData.getCreated_by();
            if("null".equals(existingLocationCreatedBy)) {
                continue;
            }
            else {
                // A created-by made only of commas, such as ",", splits into an empty array, so
                // reading index 0 throws and the row is left out.
                String[] createdByParts = existingLocationCreatedBy.trim().split(",");
                try{
                    createdFirstValue = createdByParts[0].toUpperCase();
                    if (loginId.equals(createdFirstValue)) {
                        Log.i("Created Value", createdFirstValue + " : " + existingLocationFacilityCode);
                        // Stored as "code name" so the click handler and UsersAdapter can recover
                        // the code as the first space-separated token.
                        your_array_list.add(existingLocationFacilityCode + " " + existingLocationFacilityName);
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }

        }

        List<Pojo> newData = db.getAllNewLocation(); // Display only facilities created by the login user
        // Same creator rule as the existing list, but entries hold only the facility name, and
        // that whole text later serves as the lookup key.
        for(Pojo data_in_locData: newData) {

            newLocationFacilityName = data_in_locData.getFname();
            newLocationCreatedBy = data_in_locData.getCreated_by();
            if("null".equals(newLocationCreatedBy)) {
                continue;
            }
            else {
                String[] createdByParts = newLocationCreatedBy.trim().split(",");
                try{
                    createdFirstValueNew = createdByParts[0].toUpperCase();
                    if (loginId.equals(createdFirstValueNew)) {
                        your_array_list_new_location.add(newLocationFacilityName);
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }
            }
        }

        final ListView lv1 = rootView.findViewById(R.id.locationList);
        arrayAdapter = new UsersAdapter(getActivity(), your_array_list); // array adapter for existing list
        lv1.setAdapter(arrayAdapter);

        // These adapters are built now but attached only by the spinner or the search button; the
        // search adapters wrap the lists that the search button clears and refills.
        arrayAdapterNewLocation = new UsersAdapter(getActivity(), your_array_list_new_location); // array adapter for new list

        arrayAdapter_search = new UsersAdapter(getActivity(), your_array_list_search); // array adapter for search results
        arrayAdapter_search_new = new UsersAdapter(getActivity(), your_array_list_search_new);

        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read the item from the adapter currently shown, which may hold search results
                if("0".equals(locationChoice)) {
                    result = (String) parent.getItemAtPosition(position);
                }
                if("1".equals(locationChoice)) {
                    result = (String) parent.getItemAtPosition(position);
                }

                // The split matters only in ID mode, where the first token is sent, so "F101 City
                // Hub" yields "F101". In name mode the whole text is sent, since a name may
                // contain spaces.
                String[] result_separate = result.trim().split(" ");

                try {
                    if ("0".equals(locationChoice)) {
                        resultFinal = result_separate[0];
                    }
                    if ("1".equals(locationChoice)) {
                        resultFinal = result;
                    }
                }catch (ArrayIndexOutOfBoundsException e){
                    e.printStackTrace();
                }

                // Opens the details screen with the chosen code or name as the RESULT extra.
                Intent intent = new Intent(getActivity(), LocationDetailsActivity.class);
                intent.putExtra("RESULT", resultFinal);
                startActivity(intent);

            }
        });
        filterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { // Spinner to select search by
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each position sets the mode, the hint and the adapter together. The hint string
                // is what the text watcher and the search button compare, so the setHint text here
                // must stay identical to the strings they test.
                if(position == 0) {
                    locationChoice = "0";
                    filterSearch.setHint("Search By ID");
                    hint = filterSearch.getHint().toString();
                    lv1.setAdapter(arrayAdapter);
                }
                else if(position == 1) {
                    locationChoice = "1";
                    filterSearch.setHint("Search By Name");
                    hint = filterSearch.getHint().toString();
                    lv1.setAdapter(arrayAdapterNewLocation);
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        filterSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Clears any error left by a previous search as soon as the user types.
                filterSearch.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Emptying the box restores the full list for the current mode, replacing any
                // search-result adapter.
                if( filterSearch.getText().toString().length() == 0 && "Search By ID".equals(hint))
                    lv1.setAdapter(arrayAdapter);
                if( filterSearch.getText().toString().length() == 0 && "Search By Name".equals(hint))
                    lv1.setAdapter(arrayAdapterNewLocation);

            }
        });
        newLocationSelectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The keyboard is hidden before searching so the result list is visible.
                InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(filterSearch.getWindowToken(), 0);

                // Clearing the backing lists empties both search adapters before a new result is
                // added, so each search shows at most one row.
                your_array_list_search.clear();
                your_array_list_search_new.clear();

                search = filterSearch.getText().toString();
                if(search.length() > 0 && "Search By ID".equals(hint)) {
                    // A null code in the returned Pojo means no facility matched. A match created
                    // by another user gets a different error, so only the login user's facilities
                    // can be listed.
                    pojo = db.getFacilityNameSearchResult(search);
                    searchResultFacilityCode = pojo.getFcode();
                    searchResultFacilityName = pojo.getFname();
                    searchResultCreatedBy = pojo.getCreated_by();
                    if(searchResultFacilityCode == null){
                        filterSearch.setError("Enter Valid Facility Code");
                    }
                    else {
                        String[] createdByParts = searchResultCreatedBy.trim().split(",");
                        try{
                            String created_by_user = createdByParts[0].toUpperCase();
                            if (loginId.equals(created_by_user)) {
                                your_array_list_search.add(searchResultFacilityCode + " " + searchResultFacilityName);
                                lv1.setAdapter(arrayAdapter_search);
                            } else {
                                filterSearch.setError("Enter Correct Facility Code");
                            }
                        }catch (ArrayIndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                    }
                }
                else if(search.length() > 0 && "Search By Name".equals(hint)) {

                    // Same flow for names against new locations, where a null name means no match.
                    pojo = db.getNewLocationFacilityNameSearchResults(search);
                    searchResultFacilityName = pojo.getFname();
                    searchResultCreatedBy = pojo.getCreated_by();
                    if(searchResultFacilityName == null){
                        filterSearch.setError("Enter Valid Facility Name");
                    }
                    else {
                        String[] createdByParts = searchResultCreatedBy.trim().split(",");
                        try{
                            String created_by_user = createdByParts[0].toUpperCase();
                            if (loginId.equals(created_by_user)) {
                                your_array_list_search_new.add(searchResultFacilityName);
                                lv1.setAdapter(arrayAdapter_search_new);
                            } else {
                                filterSearch.setError("Enter Correct Facility Name");
                            }
                        }catch (ArrayIndexOutOfBoundsException e){
                            e.printStackTrace();
                        }
                    }
                }
                else {
                    // Reached for an empty box, or when no mode hint has been set yet.
                    filterSearch.setError("Enter Valid Keyword");
                }
            }
        });
        return rootView;
    }

    /**
     * Renders each row as text plus an icon for its sync state, using locationChoice to pick the
     * key and the table.
     */
    public class UsersAdapter extends ArrayAdapter<String> {
        public UsersAdapter(Context context, List<String> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates the row layout only when no recycled view is given; a recycled view is
            // simply refilled.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.my_textview, parent, false);
            }
            TextView tvSearch = convertView.findViewById(R.id.tv);
            ImageView imageView = convertView.findViewById(R.id.imageSyncStatus);

            tvSearch.setText(getItem(position));

            String data = getItem(position);
            String[] separatedData = data.trim().split(" ");

            // In ID mode the first token, the facility code, keys getSyncedData; in name mode the
            // whole row text keys getSyncedDataNewLocation. A flag of exactly "yes" shows the
            // accept icon, and any other value, including null, shows the cancel icon. A database
            // query runs each time a row is drawn.
            try {
                if ("0".equals(locationChoice)) {
                    String dataSeparatedIntKey = separatedData[0];
                    pojo = db.getSyncedData(dataSeparatedIntKey);
                    if ("yes".equals(pojo.getFlag()))
                        imageView.setImageResource(R.drawable.ic_action_accept);
                    else
                        imageView.setImageResource(R.drawable.ic_action_cancel);
                }
                if ("1".equals(locationChoice)) {

                    pojo = db.getSyncedDataNewLocation(getItem(position));
                    if ("yes".equals(pojo.getFlag()))
                        imageView.setImageResource(R.drawable.ic_action_accept);
                    else
                        imageView.setImageResource(R.drawable.ic_action_cancel);
                }
            }catch (ArrayIndexOutOfBoundsException e){
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
