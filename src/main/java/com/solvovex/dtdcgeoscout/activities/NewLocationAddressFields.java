package com.solvovex.dtdcgeoscout.activities;

import android.content.Intent;
import android.content.SharedPreferences;

import com.solvovex.dtdcgeoscout.model.Pojo;

/**
 * Address and contact screen for a new location, opened after NewLocationFragment's save. It is
 * AddressFieldsActivity for FACILITY_NAME_NEW_LOCATION: prefilled on a re-tag, stored under the
 * _NEW_LOCATION keys that CameraNewLocationActivity reads, followed by NewLocationAddOnActivity.
 */
public class NewLocationAddressFields extends AddressFieldsActivity {

    /**
     * Only a re-tagged name has a row; for a first tag every field starts empty.
     */
    @Override
    protected Pojo lookUpAddress() {
        facilityNameDB = fcodeSP.getString("FACILITY_NAME_NEW_LOCATION", "");
        return db.getAddressFiledsNewLocation(facilityNameDB);
    }


    @Override
    protected void storeAddressAndOpenAddOn() {
        // commit writes synchronously, so the values are in place before the next screen starts.
        SharedPreferences.Editor ed = fcodeSP.edit();
        ed.putString("ADDRESS1_NEW_LOCATION", add1DB);
        ed.putString("ADDRESS2_NEW_LOCATION", add2DB);
        ed.putString("LANDMARKSP_NEW_LOCATION", landmarkDB);
        ed.putString("CITYSP_NEW_LOCATION", cityDB);
        ed.putString("STATESP_NEW_LOCATION", stateDB);
        ed.putString("POSTCODESP_NEW_LOCATION", postcodeDB);
        ed.putString("PHONESP_NEW_LOCATION", phoneDB);
        ed.putString("EMAILSP_NEW_LOCATION", emailDB);
        ed.putString("CONTACTSP_NEW_LOCATION", contactDB);
        ed.commit();

        Intent i = new Intent(this, NewLocationAddOnActivity.class);
        startActivity(i);
    }
}
