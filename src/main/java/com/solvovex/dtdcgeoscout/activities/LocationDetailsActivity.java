/*
 * Loads one geo-tag record from the local DatabaseHelper, shows its fields in read-only views, and
 * sends it to the server when the sync button is pressed. The record is picked by the "RESULT"
 * intent extra, looked up either by that key or by facility name, depending on
 * TagsFragment.locationChoice. The click handler picks one of three send paths: an update of an
 * existing node, a first-time POST of a new location, or a repeat update of a new location. Every
 * path then feeds the same image upload and attach chain. The per-sync state (imageCount, fid1 to
 * fid3, finalResult1 to finalResult3) lives in fields shared by all the callbacks, and
 * allImagesAttached reads it to decide when the local flag may be set.
 */
package com.solvovex.dtdcgeoscout.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.fragments.NewLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.RejectedLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.TagsFragment;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;
import com.solvovex.dtdcgeoscout.util.Utility;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one locally stored geo-tagged location and syncs it to the server. The sync runs in steps:
 * send the record, upload each non-null image in slots 1 to 3, then attach each returned file id
 * to the node. The local yes-flag update runs once the attach of every filled image slot has
 * succeeded, or as soon as the record is sent when it has no images.
 */
public class LocationDetailsActivity extends AppCompatActivity {

    /**
     * Raw record values copied out of the Pojo in onCreate. The click handler reads them from here
     * and passes them positionally to the send methods, so the argument order at each call site
     * must match each method's parameter list exactly.
     */
    String lati, loni, phone, city, add1, add2, landmark, pincode, state, name,
            closingday1, closingday2, image1, image2, image3, loccode, fcname, nameNew, lat, longi;
    /**
     * Read-only views bound in onCreate. facilityCode also drives the sync branch: its text, not
     * the loccode field, is compared with "Newlocation" on each click.
     */
    TextView latlon, phoneTV, locationName, facilityCode, facilityName, emailTV, contactPersonTV,
            openingHours, closingHours, closingDays, parkingAvailable, cctvTV, officeFloor, shopArea,
             pudoStorage, noOfEmployee, specialRemarks, address1,
            address2, landmarkTV, cityTV, pincodeTV, stateTV, signageLengthBreadthTV;
    /**
     * fid1 to fid3 keep the last file id returned for each slot, and finalResult1 to finalResult3
     * keep each slot's attach result in the current sync.
     */
    String loginId, fid1, fid2, fid3, imageCount,finalResult1,finalResult2,finalResult3,signageLength,signageBreadth;
    Context context;
    DatabaseHelper db;
    /**
     * nid starts as the node id stored with the record. callServerURL overwrites it with the id
     * the server returns. syncFlag comes from Pojo.getFlag and only decides the sync button's
     * initial visibility.
     */
    String email, contactperson, openhours, closehours, parkavail,
            cctv, floor, area, pudo, employe, remarks, serverURL, nid,
            createdby, result, syncFlag;
    Pojo pojo;
    Button syncButton, viewGoogleMap;
    SharedPreferences fcodeSP;
    /**
     * Field initializers copy these static flags once, when the activity instance is created. The
     * click handler later clears the statics, but these instance copies keep their values, so
     * every further click on the same screen takes the same new-location branch again.
     */
    Boolean newLocationClicked = RejectedLocationFragment.newLocationClicked;
    Boolean newLocationClickedNew = NewLocationFragment.newLocationClickedNew;
    /**
     * Also copied once at creation. It selects the lookup in onCreate, and a later change to
     * TagsFragment.locationChoice has no effect on this screen.
     */
    String locationChoice = TagsFragment.locationChoice;
    JSONObject jsonObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The helper must exist before either lookup branch below runs, because both call db right
        // away.
        db = new DatabaseHelper(this);
        // loginId and name default to an empty string when the preference is missing. Every send
        // path uses them to build the "id,name" created-by value.
        fcodeSP = this.getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        loginId = fcodeSP.getString(Constant.LOGIN_ID_STORE,"");
        name = fcodeSP.getString(Constant.CREATED_BY_NAME,"");
        // Request paths are appended straight onto this string, for example serverURL +
        // "tag-sync/node/". The resource must therefore end with a path separator for the URLs to
        // be well formed.
        serverURL = getString(R.string.serverURL);
        // The key used for the lookup below. If the extra is missing, it is null and is passed to
        // the database as is.
        result = getIntent().getStringExtra("RESULT");
        // With choice "0" the record is looked up by the intent key. If locationChoice is neither
        // "0" nor "1", neither branch runs, pojo stays null, and every record field below stays
        // null.
        if ("0".equals(locationChoice)) {
            pojo = db.selectBy(result);
            fcname = pojo.getFname();
            loccode = pojo.getFcode();
            add1 = pojo.getAdd1();
            add2 = pojo.getAdd2();
            landmark = pojo.getLandmark();
            city = pojo.getCity();
            pincode = pojo.getPostcode();
            state = pojo.getState();
            phone = pojo.getPhone();
            email = pojo.getEmail();
            contactperson = pojo.getContact();
            openhours = pojo.getOpening_hours();
            closehours = pojo.getClosing_hours();
            parkavail = pojo.getParking_available();
            cctv = pojo.getCctv();
            floor = pojo.getOffice_floor();
            area = pojo.getShop_area();
            pudo = pojo.getPudo_storage();
            employe = pojo.getNo_of_emp();
            remarks = pojo.getSpecial_remarks();
            lati = pojo.getLatitude();
            loni = pojo.getLongitude();
            closingday1 = pojo.getClosing_days1();
            closingday2 = pojo.getClosing_days2();
            signageLength = pojo.getSignageLength();
            signageBreadth = pojo.getSignageBreadth();
            syncFlag = pojo.getFlag();
            image1 = pojo.getImage1();
            image2 = pojo.getImage2();
            image3 = pojo.getImage3();
            nid = pojo.getNid();
        }
        // With choice "1" the same fields are copied, but the row is found by facility name. Both
        // branches must assign the same set of fields, because everything after them reads only
        // the fields.
        if ("1".equals(locationChoice)) {
            pojo = db.selectByFacilityName(result);
            fcname = pojo.getFname();
            loccode = pojo.getFcode();
            add1 = pojo.getAdd1();
            add2 = pojo.getAdd2();
            landmark = pojo.getLandmark();
            city = pojo.getCity();
            pincode = pojo.getPostcode();
            state = pojo.getState();
            phone = pojo.getPhone();
            email = pojo.getEmail();
            contactperson = pojo.getContact();
            openhours = pojo.getOpening_hours();
            closehours = pojo.getClosing_hours();
            parkavail = pojo.getParking_available();
            cctv = pojo.getCctv();
            floor = pojo.getOffice_floor();
            area = pojo.getShop_area();
            pudo = pojo.getPudo_storage();
            employe = pojo.getNo_of_emp();
            remarks = pojo.getSpecial_remarks();
            lati = pojo.getLatitude();
            loni = pojo.getLongitude();
            closingday1 = pojo.getClosing_days1();
            closingday2 = pojo.getClosing_days2();
            signageLength = pojo.getSignageLength();
            signageBreadth = pojo.getSignageBreadth();
            syncFlag = pojo.getFlag();
            image1 = pojo.getImage1();
            image2 = pojo.getImage2();
            image3 = pojo.getImage3();
            nid = pojo.getNid();


        }
        viewGoogleMap = findViewById(R.id.viewGoogleMap);
        syncButton = findViewById(R.id.syncButton);
        // Only the exact string "no" shows the button. A null flag, which happens when no lookup
        // ran, or any other value hides it. INVISIBLE keeps the button's layout space, unlike
        // GONE.
        if ("no".equals(syncFlag)) {
            syncButton.setVisibility(View.VISIBLE);
        } else {
            syncButton.setVisibility(View.INVISIBLE);
        }
        // Each press starts a fresh sync. It clears the attach results, checks connectivity, and
        // then sends the record by the path the facility code and the new-location flags select.
        syncButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the text that onCreate set from loccode, so "Newlocation" here means the
                // stored facility code was that literal string.
                String locCode = facilityCode.getText().toString();
                // The results must be cleared before any request starts. Otherwise
                // allImagesAttached could count an attach from an earlier press and set the flag
                // after only part of this sync has finished.
                finalResult1 = finalResult2 = finalResult3 = null;
                // When Utility.isOnline reports false, nothing is sent and only the dialog in the
                // else branch appears.
                if (Utility.isOnline(LocationDetailsActivity.this)) {
                    if ("Newlocation".equals(locCode)) {
                        // Either copied flag selects the repeat update, which goes to
                        // record/{nid}/node_update instead of creating a new node. The statics are
                        // cleared first, so screens created later start with false.
                        if (newLocationClickedNew || newLocationClicked) {
                            NewLocationFragment.newLocationClickedNew = false;
                            RejectedLocationFragment.newLocationClicked = false;
                            callServerURLPutMethodSecondTimeNewLocation(remarks,
                                    fcname,
                                    phone,
                                    add1,
                                    add2,
                                    landmark,
                                    city,
                                    state,
                                    pincode,
                                    email,
                                    contactperson,
                                    area,
                                    pudo,
                                    floor,
                                    cctv,
                                    parkavail,
                                    employe,
                                    lati,
                                    loni,
                                    loccode,
                                    nid, closingday1, closingday2, openhours, closehours,
                                    loginId, name,signageLength,signageBreadth);
                        } else {
                            // First sync of a new location. It POSTs a full node and gets a fresh
                            // nid back from the server.
                            callServerURLPostMethod(remarks,
                                    fcname,
                                    phone,
                                    add1,
                                    add2,
                                    landmark,
                                    city,
                                    state,
                                    pincode,
                                    email,
                                    contactperson,
                                    area,
                                    pudo,
                                    floor,
                                    cctv,
                                    parkavail,
                                    employe,
                                    lati,
                                    loni,
                                    loccode,
                                    nid, closingday1, closingday2, openhours, closehours,
                                    loginId, name,signageLength,signageBreadth);
                        }

                    } else {
                        // Any other facility code counts as an existing record and is updated
                        // through record/{nid}/node_update with the nid loaded from the database.
                        callServerURL(remarks,
                                fcname,
                                phone,
                                add1,
                                add2,
                                landmark,
                                city,
                                state,
                                pincode,
                                email,
                                contactperson,
                                area,
                                pudo,
                                floor,
                                cctv,
                                parkavail,
                                employe,
                                lati,
                                loni,
                                loccode,
                                nid, closingday1, closingday2, openhours, closehours,
                                loginId, name,signageLength,signageBreadth);
                    }

                } else {
                    // Offline notice. The positive button's empty listener still closes the
                    // dialog, and touching outside it does not.
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Connect to Internet");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        });
        // imageCount ends as the number of the highest filled slot, not a count of images. With
        // image1 and image3 set and image2 null it becomes "3". With no images it stays null, no
        // attach call runs, and the record is flagged as soon as it has been sent.
        if (image1 != null) {
            imageCount = "1";
        }
        if (image2 != null) {
            imageCount = "2";
        }
        if (image3 != null) {
            imageCount = "3";
        }
        // Views are bound after the click listener is registered. That is safe only because
        // facilityCode is not read until a click happens, by which time onCreate has finished.
        locationName = findViewById(R.id.locationNameLocationDetails);
        locationName.setText(fcname);
        facilityCode = findViewById(R.id.facilityCodeLocationDetails);
        facilityCode.setText(loccode);
        facilityName = findViewById(R.id.facilityNameLocationDetails);
        facilityName.setText(fcname);
        latlon = findViewById(R.id.latLonLocationDetails);
        // Latitude and longitude are shown on two lines. A null value prints as the word "null".
        latlon.setText(lati + " \n " + loni);
        phoneTV = findViewById(R.id.mobileLocationDetails);
        phoneTV.setText(phone);
        emailTV = findViewById(R.id.emailLocationDetails);
        emailTV.setText(email);
        contactPersonTV = findViewById(R.id.contactPersonLocationDetails);
        contactPersonTV.setText(contactperson);
        openingHours = findViewById(R.id.openingHoursLocationDetailsAnswer);
        openingHours.setText(openhours);
        closingHours = findViewById(R.id.closingHoursLocationDetailsAnswer);
        closingHours.setText(closehours);
        closingDays = findViewById(R.id.closingDaysLocationDetailsAnswer);
        // closingday2 is checked for null, but closingday1 is not. A null closingday1 throws here,
        // the exception is caught and printed, and the view keeps its layout text. With "sun" and
        // "mon" the view shows "SUN" and "MON" on two lines.
        try {
            if (closingday2!=null){
                closingDays.setText(closingday1.toUpperCase() + "\n" + closingday2.toUpperCase());
            }else{
                closingDays.setText(closingday1.toUpperCase());
            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        parkingAvailable = findViewById(R.id.parkingAvailableLocationDetailsAnswer);
        parkingAvailable.setText(parkavail);
        cctvTV = findViewById(R.id.cctvLocationDetailsAnswer);
        cctvTV.setText(cctv);
        officeFloor = findViewById(R.id.officeFloorLocationDetailsAnswer);
        officeFloor.setText(floor);
        shopArea = findViewById(R.id.shopAreaLocationDetailsAnswer);
        // The units are appended to the raw string, so a null area displays as "null Sqft".
        // Storage is shown the same way in cubic feet.
        shopArea.setText(area + " Sqft");
        pudoStorage = findViewById(R.id.pudoStorageSpaceLocationDetailsAnswer);
        pudoStorage.setText(pudo + " Cubic Feet");
        noOfEmployee = findViewById(R.id.numberOfEmployeesLocationDetailsAnswer);
        noOfEmployee.setText(employe);
        specialRemarks = findViewById(R.id.specialRemarksAnswer);
        specialRemarks.setText(remarks);
        address1 = findViewById(R.id.address1LocationDetails);
        address1.setText(add1);
        address2 = findViewById(R.id.address2LocationDetails);
        address2.setText(add2);
        landmarkTV = findViewById(R.id.landmarkLocationDetails);
        landmarkTV.setText(landmark);
        cityTV = findViewById(R.id.cityLocationDetails);
        cityTV.setText(city);
        pincodeTV = findViewById(R.id.pincodeLocationDetails);
        pincodeTV.setText(pincode);
        stateTV = findViewById(R.id.stateLocationDetails);
        stateTV.setText(state);
        signageLengthBreadthTV = findViewById(R.id.signageBoardLocationDetailsAnswer);
        // Shown as "length,breadth". For example, 6 and 3 display as "6,3".
        signageLengthBreadthTV.setText(signageLength+","+signageBreadth);
        viewGoogleMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map opens only when both coordinates are present. They are passed on as
                // strings under the "LAT" and "LON" extras.
                if (lati != null && loni != null) {
                    Intent in = new Intent(LocationDetailsActivity.this, GoogleMapActivity.class);
                    in.putExtra("LAT", lati);
                    in.putExtra("LON", loni);
                    startActivity(in);
                } else {
                    Toast.makeText(getApplicationContext(), "Choose Lat, Long", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Updates an existing node. It sends the record as query parameters of a GET to
     * record/{nid}/node_update, then reads the returned nid and starts the image chain. The
     * loccode and nid parameters are final because the success callback reads them.
     */
    public void callServerURL(String newRemarks,
                              String fcname, String phone, String add1, String add2,
                              String landmark, String city, String state, String pincode,
                              String email, String contactperson, String area, String pudo,
                              String floor, String cctv, String parkavail, String employe,
                              String latitude, String longitude, final String loccode,
                              final String nid, String closing_days1, String closing_days2,
                              String openhours, String closehours, final String createdByID, String createdBy,
                              String signLength,String signBreadth) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            // 120 * 1000 ms gives each request a 120-second timeout. The same value is used by
            // every client in this class.
            client.setTimeout(120 * 1000);
            RequestParams params = new RequestParams();
            params.put("fc_name", fcname);
            params.put("phone", phone);
            params.put("email", email);
            params.put("contactperson", contactperson);
            params.put("openhours", openhours);
            params.put("closehours", closehours);
            // A null second day is turned into an empty string, so null and "" both send only
            // closinday1. For example, "sun" with null sends closinday1=sun, and "sun" with "sat"
            // sends both keys.
            String day2 = closing_days2 == null ? "" : closing_days2;
            if (day2.length() == 0) {
                params.put("closinday1", closing_days1);
            } else {
                params.put("closinday1", closing_days1);
                params.put("closinday2", closing_days2);
            }
            params.put("parkavail", parkavail);
            params.put("cctv", cctv);
            params.put("floor", floor);
            params.put("area", area);
            params.put("storage", pudo);
            params.put("employe", employe);
            params.put("remarks", newRemarks);
            // Joins the login id and the display name with a comma. An id "42" and a name "N" give
            // "42,N".
            params.put("createdby", createdByID + "," + createdBy);
            params.put("add1", add1);
            params.put("add2", add2);
            params.put("landmark", landmark);
            params.put("city", city);
            params.put("state", state);
            params.put("pincode", pincode);
            params.put("lat", latitude);
            params.put("long", longitude);
            params.put("sig_length",signLength);
            params.put("sig_breadth",signBreadth);
            // These three values are fixed strings sent with every update from this path, whatever
            // the record holds.
            params.put("rej_remarks", "No Remarks");
            params.put("edited_on_mobile", "Yes");
            params.put("updated_by_mobile", "yes");
            // The nid is placed directly in the path, so a null nid produces
            // "record/null/node_update".
            client.get(LocationDetailsActivity.this, serverURL + "record/" + nid + "/" + "node_update", params, new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    // Not cancelable, so the user cannot leave the dialog while the request runs.
                    // Only onSuccess or onFailure dismisses it.
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait..");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // getString throws when the response has no "nid". The catch then swallows
                        // the exception, so no image is uploaded and the local flag is not set,
                        // while the sync button stays visible.
                        LocationDetailsActivity.this.nid = response.getString("nid");
                        // imageCount is null exactly when all three images are null. Then no
                        // attach will ever run, so the record is flagged and the button hidden
                        // here.
                        if (imageCount == null) {
                            db.getUpdateYesFlag(loccode);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                        // The check reads the field nid that was just set. The call itself passes
                        // the method's nid parameter, the id the update was sent with, because
                        // that parameter shadows the field inside this callback.
                        if (image1 != null && LocationDetailsActivity.this.nid != null) {
                            callServerURLImage1("12", loccode + "_1", image1, loccode, nid);
                        }
                        if (image2 != null && LocationDetailsActivity.this.nid != null) {
                            // The "_2" suffix and the Image2 call must stay paired with image2,
                            // because the attach delta and the finalResult2 check both assume
                            // that slot.
                            callServerURLImage2("12", loccode + "_2", image2, loccode, nid);
                        }
                        if (image3 != null && LocationDetailsActivity.this.nid != null) {
                            callServerURLImage3("12", loccode + "_3", image3, loccode, nid);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // On failure nothing local changes. The flag and the button stay as they were,
                    // so pressing sync again resends the whole record.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Uploads one image for an existing record. It POSTs a JSON body to tag-sync/file/, stores the
     * returned fid with getUpdateFID1 keyed by loccode, and then attaches the fid to the node as
     * slot 0 through callFinalURL1.
     */
    public void callServerURLImage1(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            // The filesize is the fixed string passed by the caller ("12" at every call site), not
            // a size computed from the image.
            imageJSON.put("filesize", filesize);
            // The filename is the caller's code plus ".jpg". A loccode of "X9" in slot 1 gives
            // "X9_1.jpg".
            imageJSON.put("filename", locationCode + ".jpg");
            // The stored image string is sent unchanged as the "file" value.
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            // The JSON is serialized into a string entity, and the request is sent with an
            // application/json content type.
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // The request is tied to the application context, while the progress and error dialogs
            // use the activity, because a dialog needs an activity window.
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // The fid is written to the shared field, then saved locally before the
                        // attach. If the attach fails, the saved fid stays in the database. A
                        // missing "fid" key throws into the catch, and no attach runs.
                        fid1 = response.getString("fid");
                        if (fid1 != null) {
                            db.getUpdateFID1(loccode, fid1);
                            // The loccode field is sent as fcode here, while the DB update above
                            // uses the parameter. The current callers pass the same value for
                            // both.
                            callFinalURL1(LocationDetailsActivity.this.loccode, nid, fid1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // A failed upload starts no attach, so finalResult1 stays null and
                    // allImagesAttached stays false for this press. The button stays visible for a
                    // retry.
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 2 counterpart of callServerURLImage1; the attach uses delta 1.
     */
    public void callServerURLImage2(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("filesize", filesize);
            imageJSON.put("filename", locationCode + ".jpg");
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // Same flow as slot 1, but the fid goes to fid2 and getUpdateFID2 before
                        // the delta 1 attach.
                        fid2 = response.getString("fid");
                        if (fid2 != null) {
                            db.getUpdateFID2(loccode, fid2);
                            callFinalURL2(LocationDetailsActivity.this.loccode, nid, fid2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 3 counterpart of callServerURLImage1; the attach uses delta 2.
     */
    public void callServerURLImage3(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("filesize", filesize);
            imageJSON.put("filename", locationCode + ".jpg");
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // Same flow again, saved through getUpdateFID3 before the delta 2 attach.
                        fid3 = response.getString("fid");
                        if (fid3 != null) {
                            db.getUpdateFID3(loccode, fid3);
                            callFinalURL3(LocationDetailsActivity.this.loccode, nid, fid3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches file fid to node nid as slot 0. If every filled slot is then attached, it also runs
     * the local yes-flag update by location code and hides the sync button.
     */
    public void callFinalURL1(final String locationCode, String nid, String fid) {
        // fcode, nid, fid and delta are all sent as query parameters of a GET to attach/image. The
        // delta is "0" for slot 1.
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("fcode", locationCode);
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "0");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    // The result is stored even when it is not "true". Only the exact string
                    // "true" counts as attached, so "false" or any other value leaves this slot
                    // blocking the flag update.
                    finalResult1 = response.getString("result");
                    if ("true".equals(finalResult1)) {
                        // The attaches run in parallel: whichever completes the set of filled
                        // slots calls the local yes-flag update and hides the button.
                        if (allImagesAttached()) {
                            db.getUpdateYesFlag(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // A failed attach leaves finalResult1 null. The other slots may still finish, but
                // the flag cannot be set during this press.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Slot 1 attach for an existing record. The flag update runs once every filled slot is attached.
     */
    public void callFinalURL2(final String locationCode, String nid, String fid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("fcode", locationCode);
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "1");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    // Records slot 2's result, then checks whether this completes every filled
                    // slot. The same "true" rule applies.
                    finalResult2 = response.getString("result");
                    if ("true".equals(finalResult2)) {
                        if (allImagesAttached()) {
                            db.getUpdateYesFlag(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Slot 2 attach for an existing record. The flag update runs once every filled slot is attached.
     */
    public void callFinalURL3(final String locationCode, String nid, String fid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("fcode", locationCode);
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "2");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    // Records slot 3's result. Only the one attach that completes the set of
                    // filled slots reaches the flag update.
                    finalResult3 = response.getString("result");
                    if ("true".equals(finalResult3)) {
                        if (allImagesAttached()) {
                            db.getUpdateYesFlag(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * First sync of a new location. It builds a full node as nested JSON and POSTs it to
     * tag-sync/node/. The success callback stores the new nid and starts the new-location image
     * chain, whose DB updates are keyed by facility name.
     */
    public void callServerURLPostMethod(String newRemarks,
                                        final String fcname, String phone, String add1, String add2,
                                        String landmark, String city, String state, String pincode,
                                        String email, String contactperson, String area, String pudo,
                                        String floor, String cctv, String parkavail, String employe,
                                        String latitude, String longitude, String loccode,
                                        String nid, String closing_days1, String closing_days2,
                                        String openhours, String closehours, final String createdByID, String createdBy,
                                        String signLength,String signbreadth) {
        try {
            JSONObject data = new JSONObject();
            // The node title is the location code, and the type is the fixed string "geo_tag".
            data.put("title", loccode);
            data.put("type", "geo_tag");
            JSONObject body = new JSONObject();
            JSONArray body_array = new JSONArray();
            JSONObject body_value = new JSONObject();
            // Most text fields use the same wrapper: the value sits in an object inside a one-item
            // array under "und". A remark "ok" becomes {"und":[{"value":"ok"}]}. A null value
            // leaves the "value" key out, because JSONObject.put removes the mapping for a null
            // value.
            body_value.put("value", newRemarks);
            body_array.put(body_value);
            body.put("und", body_array);
            data.put("body", body);
            JSONObject field_context = new JSONObject();
            // This field, like floor, cctv, parking and employee count further down, puts a bare
            // string directly under "und", not the array-of-value wrapper.
            field_context.put("und", "new location");
            data.put("field_context", field_context);
            JSONObject field_facility_name = new JSONObject();
            JSONArray field_facility_name_array = new JSONArray();
            JSONObject field_facility_name_value = new JSONObject();
            field_facility_name_value.put("value", fcname);
            field_facility_name_array.put(field_facility_name_value);
            field_facility_name.put("und", field_facility_name_array);
            data.put("field_facility_name", field_facility_name);
            JSONObject field_create_by = new JSONObject();
            JSONArray field_create_by_array = new JSONArray();
            JSONObject field_create_by_value = new JSONObject();
            // The created-by value uses the same "id,name" format as the query-parameter paths.
            field_create_by_value.put("value", createdByID + "," + createdBy);
            field_create_by_array.put(field_create_by_value);
            field_create_by.put("und", field_create_by_array);
            data.put("field_created_by", field_create_by);
            JSONObject field_phone_number = new JSONObject();
            JSONArray field_phone_number_array = new JSONArray();
            JSONObject field_phone_number_value = new JSONObject();
            field_phone_number_value.put("value", phone);
            field_phone_number_array.put(field_phone_number_value);
            field_phone_number.put("und", field_phone_number_array);
            data.put("field_phone_number", field_phone_number);
            JSONObject field_address1 = new JSONObject();
            JSONArray field_address1_array = new JSONArray();
            JSONObject field_address1_value = new JSONObject();
            field_address1_value.put("value", add1);
            field_address1_array.put(field_address1_value);
            field_address1.put("und", field_address1_array);
            data.put("field_address_1", field_address1);
            JSONObject field_address2 = new JSONObject();
            JSONArray field_address2_array = new JSONArray();
            JSONObject field_address2_value = new JSONObject();
            field_address2_value.put("value", add2);
            field_address2_array.put(field_address2_value);
            field_address2.put("und", field_address2_array);
            data.put("field_address_2", field_address2);
            JSONObject field_landmark = new JSONObject();
            JSONArray field_landmark_array = new JSONArray();
            JSONObject field_landmark_value = new JSONObject();
            field_landmark_value.put("value", landmark);
            field_landmark_array.put(field_landmark_value);
            field_landmark.put("und", field_landmark_array);
            data.put("field_landmark", field_landmark);
            JSONObject field_rejection_remarks = new JSONObject();
            JSONArray field_rejection_remarks_array = new JSONArray();
            JSONObject field_rejection_remarks_value = new JSONObject();
            // The rejection remarks are always "No Remarks" on this path.
            field_rejection_remarks_value.put("value", "No Remarks");
            field_rejection_remarks_array.put(field_rejection_remarks_value);
            field_rejection_remarks.put("und", field_rejection_remarks_array);
            data.put("field_rejection_remarks", field_rejection_remarks);

            JSONObject field_signage_length = new JSONObject();
            JSONArray field_signage_length_array = new JSONArray();
            JSONObject field_signage_length_value = new JSONObject();
            field_signage_length_value.put("value", signLength);
            field_signage_length_array.put(field_signage_length_value);
            field_signage_length.put("und", field_signage_length_array);
            data.put("field_signage_length", field_signage_length);

            JSONObject field_signage_breadth = new JSONObject();
            JSONArray field_signage_breadth_array = new JSONArray();
            JSONObject field_signage_breadth_value = new JSONObject();
            field_signage_breadth_value.put("value", signbreadth);
            field_signage_breadth_array.put(field_signage_breadth_value);
            field_signage_breadth.put("und", field_signage_breadth_array);
            data.put("field_signage_breadth", field_signage_breadth);

            JSONObject field_city = new JSONObject();
            JSONArray field_city_array = new JSONArray();
            JSONObject field_city_value = new JSONObject();
            field_city_value.put("value", city);
            field_city_array.put(field_city_value);
            field_city.put("und", field_city_array);
            data.put("field_city", field_city);
            JSONObject field_state = new JSONObject();
            JSONArray field_state_array = new JSONArray();
            JSONObject field_state_value = new JSONObject();
            field_state_value.put("value", state);
            field_state_array.put(field_state_value);
            field_state.put("und", field_state_array);
            data.put("field_state", field_state);
            JSONObject field_Postal_code = new JSONObject();
            JSONArray field_Postal_code_array = new JSONArray();
            JSONObject field_Postal_code_value = new JSONObject();
            field_Postal_code_value.put("value", pincode);
            field_Postal_code_array.put(field_Postal_code_value);
            field_Postal_code.put("und", field_Postal_code_array);
            data.put("field_postal_code", field_Postal_code);
            JSONObject field_email = new JSONObject();
            JSONArray field_email_array = new JSONArray();
            JSONObject field_email_value = new JSONObject();
            field_email_value.put("value", email);
            field_email_array.put(field_email_value);
            field_email.put("und", field_email_array);
            data.put("field_email", field_email);
            JSONObject field_contact_person = new JSONObject();
            JSONArray field_contact_person_array = new JSONArray();
            JSONObject field_contact_person_value = new JSONObject();
            field_contact_person_value.put("value", contactperson);
            field_contact_person_array.put(field_contact_person_value);
            field_contact_person.put("und", field_contact_person_array);
            data.put("field_contact_person", field_contact_person);
            JSONObject field_shop_area = new JSONObject();
            JSONArray field_shop_area_array = new JSONArray();
            JSONObject field_shop_area_value = new JSONObject();
            field_shop_area_value.put("value", area);
            field_shop_area_array.put(field_shop_area_value);
            field_shop_area.put("und", field_shop_area_array);
            data.put("field_shop_area", field_shop_area);
            JSONObject field_pudo_storage_space = new JSONObject();
            JSONArray field_pudo_storage_space_array = new JSONArray();
            JSONObject field_pudo_storage_space_value = new JSONObject();
            field_pudo_storage_space_value.put("value", pudo);
            field_pudo_storage_space_array.put(field_pudo_storage_space_value);
            field_pudo_storage_space.put("und", field_pudo_storage_space_array);
            data.put("field_pudo_storage_space", field_pudo_storage_space);
            JSONObject field_office_floor = new JSONObject();
            // Floor, cctv, parking and employee count are sent as plain strings under "und".
            field_office_floor.put("und", floor);
            data.put("field_office_floor", field_office_floor);
            JSONObject field_cctv = new JSONObject();
            field_cctv.put("und", cctv);
            data.put("field_cctv", field_cctv);
            JSONObject field_parking_available = new JSONObject();
            field_parking_available.put("und", parkavail);
            data.put("field_parking_available", field_parking_available);
            JSONObject field_no_of_employees = new JSONObject();
            field_no_of_employees.put("und", employe);
            data.put("field_no_of_employees", field_no_of_employees);
            JSONObject field_location = new JSONObject();
            JSONArray field_location_array = new JSONArray();
            JSONObject field_location_value = new JSONObject();
            // Coordinates go as "lat" and "lng" strings inside one object in the "und" array.
            field_location_value.put("lat", latitude);
            field_location_value.put("lng", longitude);
            field_location_array.put(field_location_value);
            field_location.put("und", field_location_array);
            data.put("field_location", field_location);
            JSONObject updated_by_mobile = new JSONObject();
            updated_by_mobile.put("und", "yes");
            data.put("field_updated_by_mobile", updated_by_mobile);
            JSONObject edited_on_mobile = new JSONObject();
            JSONArray edited_on_mobile_array = new JSONArray();
            JSONObject edited_on_mobile_value = new JSONObject();
            edited_on_mobile_value.put("value", "Yes");
            edited_on_mobile_array.put(edited_on_mobile_value);
            edited_on_mobile.put("und", edited_on_mobile_array);
            data.put("field_edited_on_mobile", edited_on_mobile);
            // The closing days are a plain array of strings, not value objects. "sun" alone gives
            // ["sun"], and "sun" with "sat" gives ["sun","sat"]. An empty second day counts as
            // absent.
            String day2 = closing_days2 == null ? "" : closing_days2;
            if (day2.length() == 0) {
                JSONObject field_closing_days = new JSONObject();
                JSONArray field_closing_days_array = new JSONArray();
                field_closing_days_array.put(closing_days1);
                field_closing_days.put("und", field_closing_days_array);
                data.put("field_closing_days", field_closing_days);
            } else {
                JSONObject field_closing_days = new JSONObject();
                JSONArray field_closing_days_array = new JSONArray();
                field_closing_days_array.put(closing_days1);
                field_closing_days_array.put(closing_days2);
                field_closing_days.put("und", field_closing_days_array);
                data.put("field_closing_days", field_closing_days);
            }
            JSONObject field_opening_hours = new JSONObject();
            JSONArray field_opening_hours_array = new JSONArray();
            JSONObject field_opening_hours_value = new JSONObject();
            field_opening_hours_value.put("value", openhours);
            field_opening_hours_array.put(field_opening_hours_value);
            field_opening_hours.put("und", field_opening_hours_array);
            data.put("field_opening_hours", field_opening_hours);
            JSONObject field_closing_hours = new JSONObject();
            JSONArray field_closing_hours_array = new JSONArray();
            JSONObject field_closing_hours_value = new JSONObject();
            field_closing_hours_value.put("value", closehours);
            field_closing_hours_array.put(field_closing_hours_value);
            field_closing_hours.put("und", field_closing_hours_array);
            data.put("field_closing_hours", field_closing_hours);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            // The whole node is serialized once here. Any field added to the JSON must be added
            // before this line.
            StringEntity entity = new StringEntity(data.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            // This is the only path that creates a node. The other two update an existing nid.
            client.post(getApplicationContext(), serverURL + "tag-sync/node/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // getString throws when "nid" is missing. Then nothing is stored, no image
                        // is uploaded and the button stays visible.
                        String newNid = response.getString("nid");
                        if (newNid != null) {
                            // The new node id is stored against the facility name, since this path
                            // looks new locations up by name.
                            db.updateNIDNewLocation(fcname, newNid);
                        }
                        if (imageCount == null) {
                            // With no images, the record is flagged by facility name as soon as
                            // the node is created.
                            db.getUpdateYesFlagNewLoc(fcname);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                        if (image1 != null && newNid != null) {
                            // The loccode field builds the filename, and fcname is passed in the
                            // loccode slot. The NewLoc DB updates and the final flag are therefore
                            // keyed by facility name.
                            callNewLocServerURLImage1("12", LocationDetailsActivity.this.loccode + "_1", image1, fcname, newNid);
                        }
                        if (image2 != null && newNid != null) {
                            callNewLocServerURLImage2("12", LocationDetailsActivity.this.loccode + "_2", image2, fcname, newNid);
                        }
                        if (image3 != null && newNid != null) {
                            callNewLocServerURLImage3("12", LocationDetailsActivity.this.loccode + "_3", image3, fcname, newNid);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * New-location counterpart of callServerURLImage1. Here the loccode argument carries the
     * facility name. It saves the fid through getUpdateFID1NewLoc and attaches it through
     * callNewLocFinalURL1 at delta 0.
     */
    public void callNewLocServerURLImage1(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("filesize", filesize);
            imageJSON.put("filename", locationCode + ".jpg");
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        fid1 = response.getString("fid");
                        if (fid1 != null) {
                            db.getUpdateFID1NewLoc(loccode, fid1);
                            // Unlike the existing-record chain, this one passes its own loccode
                            // parameter, the facility name, on to the attach, so the final flag
                            // update uses the name.
                            callNewLocFinalURL1(loccode, nid, fid1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 2 of the new-location chain. It saves the fid through getUpdateFID2NewLoc and attaches
     * it at delta 1.
     */
    public void callNewLocServerURLImage2(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("filesize", filesize);
            imageJSON.put("filename", locationCode + ".jpg");
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        fid2 = response.getString("fid");
                        if (fid2 != null) {
                            db.getUpdateFID2NewLoc(loccode, fid2);
                            callNewLocFinalURL2(loccode, nid, fid2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Slot 3 of the new-location chain. It saves the fid through getUpdateFID3NewLoc and attaches
     * it at delta 2.
     */
    public void callNewLocServerURLImage3(String filesize, String locationCode, String image, final String loccode, final String nid) {
        try {
            JSONObject imageJSON = new JSONObject();
            imageJSON.put("filesize", filesize);
            imageJSON.put("filename", locationCode + ".jpg");
            imageJSON.put("file", image);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            StringEntity entity = new StringEntity(imageJSON.toString());
            entity.setContentType(new BasicHeader("Content-Type", "application/json"));
            client.post(getApplicationContext(), serverURL + "tag-sync/file/", entity, "application/json", new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        fid3 = response.getString("fid");
                        if (fid3 != null) {
                            db.getUpdateFID3NewLoc(loccode, fid3);
                            callNewLocFinalURL3(loccode, nid, fid3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a new location's slot 1 fid at delta 0. It sends only nid, fid and delta, with no
     * fcode. If every filled slot is then attached, it flags the record by facility name through
     * getUpdateYesFlagNewLoc.
     */
    public void callNewLocFinalURL1(final String locationCode, final String nid, String fid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "0");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    finalResult1 = response.getString("result");
                    if ("true".equals(finalResult1)) {
                        if (allImagesAttached()) {
                            db.getUpdateYesFlagNewLoc(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Slot 1 attach for a new location. It sends no fcode, and the flag update runs once every
     * filled slot is attached.
     */
    public void callNewLocFinalURL2(final String locationCode, final String nid, String fid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "1");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                // Writes the raw attach response to standard output before it is parsed.
                System.out.println(response);
                try {
                    finalResult2 = response.getString("result");
                    if ("true".equals(finalResult2)) {
                        if (allImagesAttached()) {
                            db.getUpdateYesFlagNewLoc(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Slot 2 attach for a new location. It sends no fcode, and the flag update runs once every
     * filled slot is attached.
     */
    public void callNewLocFinalURL3(final String locationCode, final String nid, String fid) {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(120 * 1000);
        RequestParams params = new RequestParams();
        params.put("nid", nid);
        params.put("fid", fid);
        params.put("delta", "2");
        client.get(LocationDetailsActivity.this, serverURL + "attach/" + "image", params, new JsonHttpResponseHandler() {
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Synchronizing Data...", "Please wait");
                pDialog.setCancelable(false);

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                try {
                    finalResult3 = response.getString("result");
                    if ("true".equals(finalResult3)) {
                        if (allImagesAttached()) {
                            db.getUpdateYesFlagNewLoc(locationCode);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                alertDialog.setTitle("Sync Status");
                alertDialog.setMessage("Please Try Again");
                alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                Dialog dialog = alertDialog.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        });
    }

    /**
     * Whether each filled image slot has been attached in the current sync.
     */
    private boolean allImagesAttached() {
        // A null image counts as done, and a filled one needs its result to be exactly "true".
        // With image1 and image3 set and image2 null, the first attach to succeed sees the other
        // result still null and returns false. The second returns true and runs the flag update.
        return (image1 == null || "true".equals(finalResult1))
                && (image2 == null || "true".equals(finalResult2))
                && (image3 == null || "true".equals(finalResult3));
    }

    /**
     * Repeat sync of a new location that already has a server node. Despite following the
     * new-location path, it sends a GET with query parameters to record/{nid}/node_update, using
     * the nid loaded from the database. It then re-stores the returned nid by facility name and
     * runs the new-location image chain.
     */
    public void callServerURLPutMethodSecondTimeNewLocation(String newRemarks,
                                                            final String fcname, String phone, String add1, String add2,
                                                            String landmark, String city, String state, String pincode,
                                                            String email, String contactperson, String area, String pudo,
                                                            String floor, String cctv, String parkavail, String employe,
                                                            String latitude, String longitude, String loccode,
                                                            String nid, String closing_days1, String closing_days2,
                                                            String openhours, String closehours, final String createdByID, String createdBy,
                                                            String signageLength,String signageBreadth) {
        try {
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(120 * 1000);
            RequestParams params = new RequestParams();
            params.put("fc_name", fcname);
            params.put("phone", phone);
            params.put("email", email);
            params.put("contactperson", contactperson);
            params.put("openhours", openhours);
            params.put("closehours", closehours);
            String day2 = closing_days2 == null ? "" : closing_days2;
            if (day2.length() == 0) {
                params.put("closinday1", closing_days1);
            } else {
                params.put("closinday1", closing_days1);
                params.put("closinday2", closing_days2);
            }
            params.put("parkavail", parkavail);
            params.put("cctv", cctv);
            params.put("floor", floor);
            params.put("area", area);
            params.put("storage", pudo);
            params.put("employe", employe);
            params.put("remarks", newRemarks);
            // The created-by value is read from the loginId and name fields, not from the
            // createdByID and createdBy parameters. The only caller passes those same fields, so
            // the values match.
            params.put("createdby", loginId + "," + name);
            params.put("add1", add1);
            params.put("add2", add2);
            params.put("landmark", landmark);
            params.put("city", city);
            params.put("state", state);
            params.put("pincode", pincode);
            params.put("lat", latitude);
            params.put("long", longitude);
            params.put("sig_length",signageLength);
            params.put("sig_breadth",signageBreadth);
            params.put("rej_remarks", "No Remarks");
            params.put("edited_on_mobile", "Yes");
            params.put("updated_by_mobile", "yes");
            // If the record has no stored nid, this path builds "record/null/node_update".
            client.get(LocationDetailsActivity.this, serverURL + "record/" + nid + "/" + "node_update", params, new JsonHttpResponseHandler() {
                ProgressDialog pDialog;

                @Override
                public void onStart() {
                    // The only progress dialog with the title "Processing..". Every other request
                    // shows "Synchronizing Data...".
                    pDialog = ProgressDialog.show(LocationDetailsActivity.this, "Processing..", "Please wait");
                    pDialog.setCancelable(false);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    try {
                        // The returned nid replaces the stored one by facility name before any
                        // upload starts, and the uploads below attach to this returned id.
                        String newNid = response.getString("nid");
                        if (newNid != null) {
                            db.updateNIDNewLocation(fcname, newNid);
                        }
                        // As on the POST path, a record without images is flagged by facility name
                        // right after the update succeeds.
                        if (imageCount == null) {
                            db.getUpdateYesFlagNewLoc(fcname);
                            syncButton.setVisibility(View.INVISIBLE);
                        }
                        if (image1 != null && newNid != null) {
                            callNewLocServerURLImage1("12", LocationDetailsActivity.this.loccode + "_1", image1, fcname, newNid);
                        }
                        if (image2 != null && newNid != null) {
                            callNewLocServerURLImage2("12", LocationDetailsActivity.this.loccode + "_2", image2, fcname, newNid);
                        }
                        if (image3 != null && newNid != null) {
                            callNewLocServerURLImage3("12", LocationDetailsActivity.this.loccode + "_3", image3, fcname, newNid);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(LocationDetailsActivity.this);
                    alertDialog.setTitle("Sync Status");
                    alertDialog.setMessage("Please Try Again");
                    alertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog dialog = alertDialog.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
