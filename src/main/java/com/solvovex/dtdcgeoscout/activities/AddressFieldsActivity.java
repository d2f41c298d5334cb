package com.solvovex.dtdcgeoscout.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;

/**
 * Address and contact screen for an existing location, opened after ExistingLocationFragment's
 * save. It is prefilled from the row of the stored FACILITY_CODE; on save it stores the fields in
 * "MyPref" and opens NewAddOnActivity. NewLocationAddressFields is the same screen for a new
 * location and overrides only the lookup, the keys and the next screen.
 */
public class AddressFieldsActivity extends AppCompatActivity {

    TextView facilityNameText;
    EditText address1Edit, address2Edit, landmarkEdit, cityEdit, stateEdit, postcodeEdit, phoneEdit, emailEdit,
            contactEdit;
    Button saveAddress;

    String facilityCode, facilityNameDB, add1DB, add2DB, landmarkDB, cityDB, stateDB, postcodeDB, phoneDB, emailDB,
            contactDB;
    DatabaseHelper db;
    SharedPreferences fcodeSP;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_fields);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Address Details");
        setSupportActionBar(toolbar);
        db = new DatabaseHelper(this);
        fcodeSP = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);

        facilityNameText = findViewById(R.id.facilityNameAddressFields);
        address1Edit = findViewById(R.id.address1AddressFields);
        address2Edit = findViewById(R.id.address2AddressFields);
        landmarkEdit = findViewById(R.id.landmarkAddressFields);
        cityEdit = findViewById(R.id.cityAddressFields);
        stateEdit = findViewById(R.id.stateAddressFields);
        postcodeEdit = findViewById(R.id.postcodeAddressFields);
        phoneEdit = findViewById(R.id.phoneAddressFields);
        emailEdit = findViewById(R.id.emailAddressFields);
        contactEdit = findViewById(R.id.contactAddressFields);
        saveAddress = findViewById(R.id.saveAddressFields);

        // Fields are prefilled before the watchers are added, so an empty value is not flagged
        // before the user has touched the form.
        Pojo pojo = lookUpAddress();
        facilityNameText.setText(facilityNameDB);
        prefill(address1Edit, pojo.getAdd1());
        prefill(address2Edit, pojo.getAdd2());
        prefill(landmarkEdit, pojo.getLandmark());
        prefill(cityEdit, pojo.getCity());
        prefill(stateEdit, pojo.getState());
        prefill(postcodeEdit, pojo.getPostcode());
        prefill(phoneEdit, pojo.getPhone());
        prefill(emailEdit, pojo.getEmail());
        prefill(contactEdit, pojo.getContact());

        watchRequired(address1Edit, "Enter Address 1");
        watchRequired(cityEdit, "Enter City");
        watchRequired(stateEdit, "Enter State");
        watchRequired(postcodeEdit, "Enter Postcode");
        watchRequired(phoneEdit, "Enter Phone Number");

        saveAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();

                // Fields are checked in screen order, and only the first empty one raises an
                // alert. Address 2, landmark, email and contact person may be saved empty.
                if (isFilled(address1Edit, "Address 1", "Enter Address 1")
                        && isFilled(cityEdit, "City", "Enter City")
                        && isFilled(stateEdit, "State", "Enter State")
                        && isFilled(postcodeEdit, "Postcode", "Enter Postcode")
                        && isFilled(phoneEdit, "Phone Number", "Enter Phone Number")) {

                    add1DB = address1Edit.getText().toString().trim();
                    add2DB = address2Edit.getText().toString().trim();
                    landmarkDB = landmarkEdit.getText().toString().trim();
                    cityDB = cityEdit.getText().toString().trim();
                    stateDB = stateEdit.getText().toString().trim();
                    postcodeDB = postcodeEdit.getText().toString().trim();
                    phoneDB = phoneEdit.getText().toString().trim();
                    emailDB = emailEdit.getText().toString().trim();
                    contactDB = contactEdit.getText().toString().trim();

                    storeAddressAndOpenAddOn();
                }
            }
        });
    }


    /**
     * Sets facilityNameDB and returns the address of the facility.
     */
    protected Pojo lookUpAddress() {
        facilityCode = fcodeSP.getString("FACILITY_CODE", "");
        Pojo pojo = db.getAddressFiledsExistingLocation(facilityCode);
        facilityNameDB = pojo.getFname();
        return pojo;
    }


    /**
     * Appended to the keys this screen stores. NewLocationAddressFields stores under
     * "_NEW_LOCATION" and opens its own add-on screen.
     */
    protected String keySuffix() {
        return "";
    }


    protected Class<?> addOnScreen() {
        return NewAddOnActivity.class;
    }


    void storeAddressAndOpenAddOn() {
        // commit writes synchronously, so the values are in place before the next screen starts.
        SharedPreferences.Editor ed = fcodeSP.edit();
        ed.putString("ADDRESS1" + keySuffix(), add1DB);
        ed.putString("ADDRESS2" + keySuffix(), add2DB);
        ed.putString("LANDMARKSP" + keySuffix(), landmarkDB);
        ed.putString("CITYSP" + keySuffix(), cityDB);
        ed.putString("STATESP" + keySuffix(), stateDB);
        ed.putString("POSTCODESP" + keySuffix(), postcodeDB);
        ed.putString("PHONESP" + keySuffix(), phoneDB);
        ed.putString("EMAILSP" + keySuffix(), emailDB);
        ed.putString("CONTACTSP" + keySuffix(), contactDB);
        ed.commit();

        Intent i = new Intent(this, addOnScreen());
        startActivity(i);
    }


    /**
     * An empty or missing value leaves the field untouched, so its watcher does not flag it. The
     * add-on screens prefill with it too.
     */
    static void prefill(TextView view, String value) {
        if (value != null && value.length() > 0) {
            view.setText(value);
        }
    }


    /**
     * While typing, the error and the red outline are cleared. Once the text ends up empty, the
     * error is set again.
     */
    void watchRequired(final EditText edit, final String error) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                edit.setError(null);
                edit.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (edit.getText().toString().trim().length() == 0) {
                    edit.setError(error);
                }
            }
        });
    }


    /**
     * False, with the field outlined red and an alert shown, when the field is empty.
     */
    boolean isFilled(EditText edit, String title, String message) {
        if (edit.getText().toString().trim().length() > 0) {
            return true;
        }

        edit.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
        AlertDialog.Builder alert = new AlertDialog.Builder(AddressFieldsActivity.this);
        alert.setTitle(title);
        alert.setMessage(message);
        alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        Dialog dialog = alert.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return false;
    }


    /**
     * Does nothing when no view has focus.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
