package com.solvovex.dtdcgeoscout.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.solvovex.dtdcgeoscout.model.Pojo;

import static com.solvovex.dtdcgeoscout.activities.AddressFieldsActivity.prefill;

/**
 * Add-on screen for an existing location. It is the form, pickers, rules and alerts of
 * NewLocationAddOnActivity, prefilled from the row of the stored FACILITY_CODE. On save it stores
 * the values under the existing-location keys that CameraExistingLocationActivity reads, and opens
 * that screen.
 */
public class NewAddOnActivity extends NewLocationAddOnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        facilityCode = fcodeSP.getString("FACILITY_CODE", "");

        // A code with no row leaves the form empty.
        Pojo pojo = db.getNewAddOnExistingLocation(facilityCode);

        prefill(openingHoursEdit, pojo.getOpening_hours());
        prefill(closingHoursEdit, pojo.getClosing_hours());

        // The closing days are shown the way the dialog shows them: one day by its full name,
        // two days by their first three letters, for example "Mon,Tue".
        String closingDay1 = dayLabel(pojo.getClosing_days1());
        String closingDay2 = dayLabel(pojo.getClosing_days2());
        // Stored now, so that they stand unless the dialog changes them.
        storeClosingDays(closingDay1.toLowerCase(), closingDay2.toLowerCase());
        if (closingDay1.length() > 0) {
            if (closingDay2.length() > 0) {
                closingDaysEdit.setText(closingDay1.substring(0, 3) + "," + closingDay2.substring(0, 3));
            } else {
                closingDaysEdit.setText(closingDay1);
            }
        }

        // The floor is stored in lowercase, so it is shown with its label, for example "ground"
        // as "Ground".
        String officeFloor = pojo.getOffice_floor();
        for (CharSequence label : floor) {
            if (label.toString().equalsIgnoreCase(officeFloor)) {
                officeFloor = label.toString();
            }
        }
        prefill(officeFloorEdit, officeFloor);

        prefill(shopAreaEdit, pojo.getShop_area());
        prefill(pudoStorageEdit, pojo.getPudo_storage());
        prefill(noofemloyeesEdit, pojo.getNo_of_emp());
        prefill(signageBoardLengthET, pojo.getSignageLength());
        prefill(signageBoardBreadthET, pojo.getSignageBreadth());
        prefill(specialRemarksEdit, pojo.getSpecial_remarks());

        // The toggle listeners set parkingAvailable and cctv to "yes" when these turn them on.
        parkingAvailableToggleButton.setChecked("yes".equalsIgnoreCase(pojo.getParking_available()));
        cctvToggleButton.setChecked("yes".equalsIgnoreCase(pojo.getCctv()));
    }


    /**
     * Full label from days for a stored day, or "" when there is none. Rows saved here hold
     * "monday", rows from the server may hold "Mon"; both give "Monday".
     */
    private String dayLabel(String value) {
        if (value != null && value.length() >= 3) {
            String start = value.substring(0, 3);
            for (CharSequence day : days) {
                if (day.toString().regionMatches(true, 0, start, 0, 3)) {
                    return day.toString();
                }
            }
        }
        return "";
    }


    @Override
    protected String keySuffix() {
        return "";
    }


    @Override
    protected Class<?> cameraScreen() {
        return CameraExistingLocationActivity.class;
    }


    /**
     * Back opens the existing-location address screen without finishing this one. Other keys keep
     * their usual action, as on the new-location screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent i = new Intent(this, AddressFieldsActivity.class);
            startActivity(i);

        }
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
