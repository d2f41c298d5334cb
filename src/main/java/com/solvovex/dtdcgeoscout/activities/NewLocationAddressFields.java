package com.solvovex.dtdcgeoscout.activities;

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
    protected String keySuffix() {
        return "_NEW_LOCATION";
    }


    @Override
    protected Class<?> addOnScreen() {
        return NewLocationAddOnActivity.class;
    }
}
