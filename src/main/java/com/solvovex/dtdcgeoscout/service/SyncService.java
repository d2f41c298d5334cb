/*
 * Pushes locally stored location records from the device to a web backend, then pulls server-side
 * changes back into the local database, on the worker thread of an IntentService. For each intent
 * it reads counts from DatabaseHelper, then sends new-location rows, either as a posted JSON node
 * or as a node_update request, and then edited existing rows as node_update. For every row sent it
 * uploads up to three images and attaches each one to the node by node id and file id. Every
 * request goes through SyncHttpClient, which blocks until its handler has run, so each row's whole
 * chain finishes before the loop overwrites the shared row fields that the callbacks read. A row's
 * flag is set through getUpdateYesFlag or getUpdateYesFlagNewLoc only when it has no images or
 * every present image has an attach result of "true". When the network flag is set, it then
 * fetches new locations for the login and the rejected list and writes both into the database.
 */
package com.solvovex.dtdcgeoscout.service;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.util.Log;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.fragments.NewLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.RejectedLocationFragment;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SyncService extends IntentService {

    /**
     * One helper serves every method and callback, and it is built with the service as its Context
     * when the instance is constructed. onHandleIntent calls close() after each count and then
     * goes on to query through this same helper.
     */
    DatabaseHelper db = new DatabaseHelper(this);

    /**
     * serverURL is the base of every endpoint, and paths are appended directly (for example
     * serverURL + "attach/image"), so any separator must already be part of it. loginId and name
     * are joined as "loginId,name" to form the creator value. finalResult1 to finalResult3 hold
     * the "result" strings of the three attach calls for the row being sent, and they are reset
     * for each row.
     */
    String serverURL, loginId, finalResult1, finalResult2, finalResult3, name, nameNew;

    /**
     * Copied from the static flag at the start of each intent. Clearing the static flag later does
     * not change this copy, so every row handled for that intent takes the same branch.
     */
    Boolean newLocationClicked = RejectedLocationFragment.newLocationClicked;

    /**
     * Follows the same capture rule as newLocationClicked: it is read at the start of each intent
     * from the static field.
     */
    Boolean newLocationFromNewLocationActivity = NewLocationFragment.newLocationClickedNew;

    /**
     * Read at the start of each intent. onHandleIntent resets the static field after use, so later
     * intents skip the pull until the receiver sets it again.
     */
    Boolean netDetected = NetworkChangeReceiver.netDetected;

    /**
     * Points at the Constant.PREF_NAME file after onHandleIntent has run, and at the
     * Constant.SHARED_PREFERENCES_KEY file after onHandleWork, which reassigns it.
     */
    SharedPreferences fcodeSP;

    /**
     * Closing-day strings of the server entry being parsed in getNewLocationAdded. The list is
     * cleared before each entry, so days from one entry never carry over into the next.
     */
    ArrayList seletedItems = new ArrayList();

    /**
     * The LOCATIONS array of the latest new-location response, and the closedys array of the entry
     * currently being parsed.
     */
    JSONArray jsonArrayFranchiseList, jsonArrayclosedays;

    /**
     * jsonObject holds the "response" object of the new-location pull. callServerURLPostMethod
     * declares a local with the same name, so building a node never touches this field.
     * mainJsonArrayJSONObject is the entry currently being copied into a Pojo.
     */
    JSONObject jsonObject, mainJsonArrayJSONObject;

    /**
     * Pieces of the two-day closing list after splitting on ", ". Only elements 0 and 1 are read.
     */
    String[] chips;

    /**
     * Step counter for onHandleWork. It starts at 1, any pass through that method raises it, and
     * after that the upload branch no longer runs on this instance.
     */
    int processing = 1;

    /**
     * Values of the row currently being sent, copied from its Pojo at the top of each loop pass.
     * The request methods take most of them as parameters, but the response callbacks read image1
     * to image3, imageCount and fcodeURL from these fields, so the fields must still hold the same
     * row when the callbacks run. fid1 to fid3 keep the last file ids returned by the uploads, and
     * nid keeps the last node id from callServerURL.
     */
    String
            fcodeURL, nidURL, nid, fid1, fid2, fid3, imageCount, signageLength, signageBreadth,
            image1, image2, image3, id, fnameURL, phoneURL, emailURL, contactURL, cityURL, stateURL,
            openingHoursURL, closingHoursURL, closingDaysURL, closingDays1URL, closingDays2URL,
            pincodeURL, add1URL, add2URL, noOfEmpURL, officeFloorURL, landmarkURL,
            shopAreaURL, pudoURL, cctvURL, latitudeURL, longitudeURL,
            specialRemarksURL, parkingAvailableURL, closeDays1, closeDays2;

    // Initialise it with a unique string
    public SyncService() {
        // The name labels the worker thread that IntentService starts. Intents are queued and
        // handed to onHandleIntent one at a time on that thread.
        super("SyncService");
    }

    // This is the method that will be called when we start the service
    // this methods perform the desired action in the background
    @Override
    protected void onHandleIntent(Intent intent) {

        // An instance may serve several intents in a row, so the flags are read for each one.
        newLocationClicked = RejectedLocationFragment.newLocationClicked;
        newLocationFromNewLocationActivity = NewLocationFragment.newLocationClickedNew;
        netDetected = NetworkChangeReceiver.netDetected;

        // Three counts decide the work. flagCount gates both upload phases, fcodeNewLocCount gates
        // the new-location rows and editedYesCount gates the edited existing rows. With a
        // flagCount of 0 neither upload loop runs, and only the pull at the end can happen. Each
        // count is followed by close(), and the same helper is used again for the row queries
        // below.
        int flagCount = db.getFlagCount();
        db.close();

        int editedYesCount = db.getEditedYesCount();
        db.close();

        int fcodeNewLocCount = db.getFcodeNewLocCount();
        db.close();

        // Read for each intent, so a login change between intents is picked up. A missing login id
        // or name becomes an empty string; for example, id "L7" with no name gives the creator
        // value "L7,".
        fcodeSP = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        loginId = fcodeSP.getString(Constant.LOGIN_ID_STORE, "");
        name = fcodeSP.getString(Constant.CREATED_BY_NAME, "");
        nameNew = fcodeSP.getString("NAME_STORE_NEW", "");

        serverURL = getString(R.string.serverURL);

        // New-location rows are sent only when both counts are positive. For example, counts of 3
        // and 0 skip this block entirely and go straight to the edited rows.
        if (flagCount > 0 && fcodeNewLocCount > 0) {

            // Each Pojo here is one location created on the device. Its values are copied into the
            // instance fields so that the response callbacks can read them.
            List<Pojo> allNewLocationsNew = db.getAllNewLocationsNew();

            for (Pojo newLocation : allNewLocationsNew) {
                // The values are copied into fields rather than locals so the callbacks can read
                // the row. The next pass overwrites them, which works because each send, with its
                // uploads and attach calls, finishes before the loop continues.
                fcodeURL = newLocation.getFcode();
                id = newLocation.getId();
                fnameURL = newLocation.getFname();
                latitudeURL = newLocation.getLatitude();
                longitudeURL = newLocation.getLongitude();
                phoneURL = newLocation.getPhone();
                emailURL = newLocation.getEmail();
                contactURL = newLocation.getContact();
                openingHoursURL = newLocation.getOpening_hours();
                closingHoursURL = newLocation.getClosing_hours();
                closingDaysURL = newLocation.getClosing_days();
                closingDays1URL = newLocation.getClosing_days1();
                closingDays2URL = newLocation.getClosing_days2();
                parkingAvailableURL = newLocation.getParking_available();
                cctvURL = newLocation.getCctv();
                officeFloorURL = newLocation.getOffice_floor();
                shopAreaURL = newLocation.getShop_area();
                pudoURL = newLocation.getPudo_storage();
                noOfEmpURL = newLocation.getNo_of_emp();
                specialRemarksURL = newLocation.getSpecial_remarks();
                add1URL = newLocation.getAdd1();
                add2URL = newLocation.getAdd2();
                landmarkURL = newLocation.getLandmark();
                cityURL = newLocation.getCity();
                stateURL = newLocation.getState();
                pincodeURL = newLocation.getPostcode();
                nidURL = newLocation.getNid();
                image1 = newLocation.getImage1();
                image2 = newLocation.getImage2();
                image3 = newLocation.getImage3();
                signageLength = newLocation.getSignageLength();
                signageBreadth = newLocation.getSignageBreadth();

                // The last non-null slot sets the count. Images 1 and 3 present gives "3", and
                // only image 2 present gives "2". It and the attach results start afresh for each
                // row, so a row with no images has a null count.
                imageCount = finalResult1 = finalResult2 = finalResult3 = null;
                if (image1 != null) {
                    imageCount = "1";
                }

                if (image2 != null) {
                    imageCount = "2";
                }

                if (image3 != null) {
                    imageCount = "3";
                }

                // Both copies false means a first-time send, and the row is posted as a new JSON
                // node. If either fragment had set its flag before this intent began, the row
                // instead goes to node_update, addressed by the nid stored on the row.
                if (!newLocationClicked && !newLocationFromNewLocationActivity) {
                    //FOR NEW LOCATION

                    callServerURLPostMethod(
                            specialRemarksURL, fnameURL, phoneURL, add1URL,
                            add2URL, landmarkURL, cityURL, stateURL, pincodeURL, emailURL,
                            contactURL, shopAreaURL, pudoURL,
                            officeFloorURL, cctvURL, parkingAvailableURL, noOfEmpURL,
                            latitudeURL, longitudeURL, fcodeURL, nidURL,
                            closingDays1URL, closingDays2URL,
                            openingHoursURL, closingHoursURL, id,
                            loginId, name, signageLength, signageBreadth);


                } else {
                    // Clearing the static flags here means the next intent posts, unless a
                    // fragment sets a flag again in between. The copies this intent is using are
                    // not affected.
                    RejectedLocationFragment.newLocationClicked = false;
                    NewLocationFragment.newLocationClickedNew = false;
                    // Sends the row as query parameters to record/<nid>/node_update. It then
                    // continues with the same nid, image and flag steps as a first-time post.
                    callServerURLPutMethodSecondTimeNewLocation(specialRemarksURL, fnameURL, phoneURL, add1URL,
                            add2URL, landmarkURL, cityURL, stateURL, pincodeURL, emailURL,
                            contactURL, shopAreaURL, pudoURL,
                            officeFloorURL, cctvURL, parkingAvailableURL, noOfEmpURL,
                            latitudeURL, longitudeURL, fcodeURL, nidURL,
                            closingDays1URL, closingDays2URL,
                            openingHoursURL, closingHoursURL, id,
                            loginId, name, signageLength, signageBreadth);
                }

            }
        }

        // Existing locations edited on the device are sent after the new ones. When both counts
        // are positive, both loops run in the same intent.
        if (flagCount > 0 && editedYesCount > 0) {

            List<Pojo> allDatasNoflag = db.getAllNoFlag();

            for (Pojo editedLocation : allDatasNoflag) {

                // Unlike the new-location loop, id is not copied here, because the update request
                // does not take it.
                fcodeURL = editedLocation.getFcode();
                fnameURL = editedLocation.getFname();
                latitudeURL = editedLocation.getLatitude();
                longitudeURL = editedLocation.getLongitude();
                phoneURL = editedLocation.getPhone();
                emailURL = editedLocation.getEmail();
                contactURL = editedLocation.getContact();
                openingHoursURL = editedLocation.getOpening_hours();
                closingHoursURL = editedLocation.getClosing_hours();
                closingDaysURL = editedLocation.getClosing_days();
                closingDays1URL = editedLocation.getClosing_days1();
                closingDays2URL = editedLocation.getClosing_days2();
                parkingAvailableURL = editedLocation.getParking_available();
                cctvURL = editedLocation.getCctv();
                officeFloorURL = editedLocation.getOffice_floor();
                shopAreaURL = editedLocation.getShop_area();
                pudoURL = editedLocation.getPudo_storage();
                noOfEmpURL = editedLocation.getNo_of_emp();
                specialRemarksURL = editedLocation.getSpecial_remarks();
                add1URL = editedLocation.getAdd1();
                add2URL = editedLocation.getAdd2();
                landmarkURL = editedLocation.getLandmark();
                cityURL = editedLocation.getCity();
                stateURL = editedLocation.getState();
                pincodeURL = editedLocation.getPostcode();
                nidURL = editedLocation.getNid();
                image1 = editedLocation.getImage1();
                image2 = editedLocation.getImage2();
                image3 = editedLocation.getImage3();
                signageLength = editedLocation.getSignageLength();
                signageBreadth = editedLocation.getSignageBreadth();

                // The counting and resets work as in the loop above. A row with no image is
                // therefore flagged as soon as its update succeeds.
                imageCount = finalResult1 = finalResult2 = finalResult3 = null;
                if (image1 != null) {
                    imageCount = "1";
                }

                if (image2 != null) {
                    imageCount = "2";
                }

                if (image3 != null) {
                    imageCount = "3";
                }

                //FOR EXISTING LOCATION
                callServerURL(
                        specialRemarksURL, fnameURL, phoneURL, add1URL, add2URL,
                        landmarkURL, cityURL, stateURL, pincodeURL, emailURL,
                        contactURL, shopAreaURL, pudoURL, officeFloorURL, cctvURL,
                        parkingAvailableURL, noOfEmpURL, latitudeURL, longitudeURL, fcodeURL,
                        nidURL, closingDays1URL, closingDays2URL,
                        openingHoursURL, closingHoursURL, loginId, name,
                        signageLength, signageBreadth);

            }
        }

        /*FOR NEW LOCATION UPDATE */

        if (netDetected) {

            // Cleared before either request, so a failed or timed-out pull is not repeated by
            // later intents until the receiver sets the flag again.
            NetworkChangeReceiver.netDetected = false;

            // Both calls block until their handlers finish. New locations are therefore inserted
            // before rejection remarks are applied, and a rejection for a location stored by this
            // same pull can find its row.
            getNewLocationAdded(loginId);
            // The created_by filter is "loginId,name", the same string sent as the creator on
            // uploads; for example, "L7" and "X" give "L7,X".
            getRejectedList(loginId + "," + name);
        }

    }

    /**
     * Whether each present image of the current row has been attached.
     */
    private boolean allImagesAttached() {
        // A missing slot counts as done, and a present slot counts only when its result is exactly
        // "true". With images 1 and 3 and results "true" and null this returns false; once the
        // third result arrives as "true" it returns true. Any other result, such as "false", keeps
        // the row unflagged for this run.
        return (image1 == null || "true".equals(finalResult1))
                && (image2 == null || "true".equals(finalResult2))
                && (image3 == null || "true".equals(finalResult3));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Sends an edited existing location as query parameters of a GET to record/<nid>/node_update
     * and, on success, starts the image chain for that row. The request blocks until the handler
     * has run, so all uploads and attach calls for the row finish before this method returns.
     * loginId and name arrive as parameters and form the "createdby" value.
     */
    public void callServerURL(String specialRemarksURL, String fnameURL, String phoneURL, String add1URL,
                              String add2URL, String landmarkURL, String cityURL, String stateURL, String pincodeURL, String emailURL,
                              String contactURL, String shopAreaURL, String pudoURL, String officeFloorURL, String cctvURL,
                              String parkingAvailableURL, String noOfEmpURL, String latitudeURL, String longitudeURL, String fcodeURL,
                              String nidURL, String closingDays1URL, String closingDays2URL,
                              String openingHoursURL, String closingHoursURL, String loginId, String name, String signageLength, String signageBreadth) {

        // SyncHttpClient runs the request on the calling thread, here the IntentService worker,
        // and invokes the handler before get returns.
        AsyncHttpClient aClient = new SyncHttpClient();

        // The timeout is 120000 ms, two minutes per call, so one slow request can hold up the
        // whole sync for that long.
        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("fc_name", fnameURL);
        rp.put("phone", phoneURL);
        rp.put("email", emailURL);
        rp.put("contactperson", contactURL);
        rp.put("openhours", openingHoursURL);
        rp.put("closehours", closingHoursURL);

        // closingDays2URL must not be null here; an empty string means a single closing day. "Sun"
        // with "" sends only closinday1=Sun, while "Sun" with "Mon" sends both keys.
        if (closingDays2URL.length() == 0) {
            rp.put("closinday1", closingDays1URL);
        } else {
            rp.put("closinday1", closingDays1URL);
            rp.put("closinday2", closingDays2URL);
        }
        rp.put("parkavail", parkingAvailableURL);
        rp.put("cctv", cctvURL);
        rp.put("floor", officeFloorURL);
        rp.put("area", shopAreaURL);
        rp.put("storage", pudoURL);
        rp.put("employe", noOfEmpURL);
        rp.put("remarks", specialRemarksURL);
        rp.put("createdby", loginId + "," + name);
        rp.put("add1", add1URL);
        rp.put("add2", add2URL);
        rp.put("landmark", landmarkURL);
        rp.put("city", cityURL);
        rp.put("state", stateURL);
        rp.put("pincode", pincodeURL);
        rp.put("lat", latitudeURL);
        rp.put("long", longitudeURL);
        rp.put("sig_length", signageLength);
        rp.put("sig_breadth", signageBreadth);
        // These three values are the same for every row sent from here: rejection remarks are
        // always "No Remarks", and the two mobile markers are "Yes" and "yes", with different
        // capitalisation.
        rp.put("rej_remarks", "No Remarks");
        rp.put("edited_on_mobile", "Yes");
        rp.put("updated_by_mobile", "yes");

        // The node id is part of the path, so a row whose nid is null produces the path
        // "record/null/node_update".
        aClient.get(SyncService.this,
                serverURL + "record/" + nidURL + "/node_update",

                rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            // A response without "nid" throws here and is caught below, so the row
                            // gets no flag and no image upload. The value is also kept in the nid
                            // field, which onHandleWork reads.
                            nid = response.getString("nid");
                            // A row with no images is flagged at once. Otherwise the flag waits
                            // for the attach calls, as allImagesAttached decides.
                            if (imageCount == null) {
                                db.getUpdateYesFlag(fcodeURL);
                            }
                            // Slots are uploaded in the order 1, 2, 3, and each one completes
                            // before the next starts because every nested call blocks. The file
                            // name base is the facility code plus the slot; for example, fcode
                            // "F9" gives "F9_1", which is sent as "F9_1.png". "12" is passed
                            // through unchanged as the file size value.
                            if (image1 != null && nid != null) {
                                callServerURLImage1("12", fcodeURL + "_1", image1, fcodeURL, nidURL);
                            }
                            if (image2 != null && nid != null) {
                                callServerURLImage2("12", fcodeURL + "_2", image2, fcodeURL, nidURL);
                            }
                            if (image3 != null && nid != null) {
                                callServerURLImage3("12", fcodeURL + "_3", image3, fcodeURL, nidURL);
                            }

                        } catch (Exception e) {
                            // Exceptions are only printed, and the row keeps the flag state it
                            // had.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        // Failures fall back to the library's default handling. Nothing here
                        // updates the database, so the row keeps its flag state.
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Uploads the first image of an existing location as a JSON body to tag-sync/file/ and, on
     * success, stores the returned file id and attaches it to the node. The "name" parameter is
     * the file name base, not the creator-name field it hides. fcode keys the database write,
     * while the attach call reads the fcodeURL field, which still holds the same row's code
     * because the loop waits for this chain.
     */
    public void callServerURLImage1(
            String fileSize, final String name,
            String imgPath, final String fcode, final String nidURL) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            // The stored image value is sent as it is under "file". Nothing here reads or converts
            // it.
            upload_imgObj.put("file", imgPath);
            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            // Both the header on the entity and the "application/json" argument to post declare
            // the body type.
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {
                            try {
                                // getString throws if "fid" is absent, and the catch below absorbs
                                // it. Neither the database write nor the attach call then happens
                                // for this slot, and the row cannot be flagged in this run.
                                fid1 = response.getString("fid");
                                if (fid1 != null) {
                                    // The file id is saved against the facility code before the
                                    // attach call, so it is kept even if the attach fails.
                                    db.getUpdateFID1(fcode, fid1);
                                    callFinalURL1(fcodeURL, nidURL, fid1);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            // Errors while building the body end up here and skip only this slot. callServerURL
            // still goes on to the next slot.
            e.printStackTrace();
        }
    }

    /**
     * Handles the second slot in the same way as callServerURLImage1: its file id goes to
     * getUpdateFID2, and callFinalURL2 attaches it.
     */
    public void callServerURLImage2(
            String fileSize, final String name,
            String imgPath, final String fcode, final String nidURL) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            upload_imgObj.put("file", imgPath);
            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {
                            try {
                                fid2 = response.getString("fid");
                                if (fid2 != null) {
                                    // Saved in the second file-id slot by facility code, then
                                    // attached with delta "1".
                                    db.getUpdateFID2(fcode, fid2);
                                    callFinalURL2(fcodeURL, nidURL, fid2);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third-slot version of the upload. Its attach call is the last step of the chain, so when all
     * present slots have succeeded it is the call that flags the row.
     */
    public void callServerURLImage3(
            String fileSize, final String name,
            String imgPath, final String fcode, final String nidURL) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            upload_imgObj.put("file", imgPath);
            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {
                            try {
                                fid3 = response.getString("fid");
                                if (fid3 != null) {
                                    // Saved in the third file-id slot by facility code, then
                                    // attached with delta "2".
                                    db.getUpdateFID3(fcode, fid3);
                                    callFinalURL3(fcodeURL, nidURL, fid3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches an uploaded file to the node with a GET to attach/image, passing the facility code,
     * node id, file id and a delta of "0" for the first slot. Slots 2 and 3 use "1" and "2". The
     * result is stored in finalResult1 for allImagesAttached.
     */
    public void callFinalURL1(final String fcode, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("fcode", fcode);
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "0");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            // Stored before the check so that this slot's result is counted in it.
                            finalResult1 = response.getString("result");

                            // The row is flagged only once every present image is attached. With
                            // images 1 to 3, a successful attach of image 1 changes nothing here,
                            // and only callFinalURL3 can set the flag. A row with no image is
                            // flagged as soon as it has been sent.
                            if (allImagesAttached()) {
                                db.getUpdateYesFlag(fcode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        // On failure finalResult1 stays null, so a present first image keeps the
                        // row unflagged for this run.
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Attach for the second slot with delta "1"; otherwise the same as callFinalURL1.
     */
    public void callFinalURL2(final String fcode, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("fcode", fcode);
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "1");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            // With image 2 present and image 3 absent, this result together with a
                            // finalResult1 of "true" is what flags the row.
                            finalResult2 = response.getString("result");

                            // Flags the row only once every present image is attached.
                            if (allImagesAttached()) {
                                db.getUpdateYesFlag(fcode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Attach for the third slot with delta "2". Slots finish in order, so for a row with image 3
     * this runs last and its check sees the results of slots 1 and 2 already stored.
     */
    public void callFinalURL3(final String fcode, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("fcode", fcode);
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "2");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            finalResult3 = response.getString("result");

                            // Flags the row only once every present image is attached.
                            if (allImagesAttached()) {
                                db.getUpdateYesFlag(fcode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    //FOR NEW LOCATION

    public void callServerURLPostMethod(String specialRemarksURL, String fnameURL, String phoneURL, String add1URL,
                                        String add2URL, String landmarkURL, String cityURL, String stateURL, String pincodeURL, String emailURL,
                                        String contactURL, String shopAreaURL, String pudoURL,
                                        String officeFloorURL, String cctvURL, String parkingAvailableURL, String noOfEmpURL,
                                        String latitudeURL, String longitudeURL, String fcodeURL, String nidURL,
                                        String closingDays1URL, String closingDays2URL,
                                        String openingHoursURL, String closingHoursURL, String id,
                                        String loginId, String name, String signageLength, String signageBreadth) {
        // Builds the first-time JSON node for a new location and posts it to tag-sync/node/. title
        // is the facility code and type is "geo_tag". Most fields take the shape
        // {"und":[{"value":v}]}, while context, office floor, cctv, parking, employee count and
        // the mobile marker put v directly under "und". On success the returned nid is saved
        // against the facility name, and the image chain runs through the new-location methods.
        try {

            // This local hides the jsonObject field that the new-location pull uses.
            JSONObject jsonObject = new JSONObject();

            jsonObject.put("title", fcodeURL);
            jsonObject.put("type", "geo_tag");

            JSONObject jsonObject_body = new JSONObject();
            JSONArray jsonArray_body = new JSONArray();
            JSONObject jsonObject_body_inner = new JSONObject();
            // org.json drops a key whose value is null, so a null remark gives {"und":[{}]}.
            jsonObject_body_inner.put("value", specialRemarksURL);
            jsonArray_body.put(jsonObject_body_inner);
            jsonObject_body.put("und", jsonArray_body);
            jsonObject.put("body", jsonObject_body);

            JSONObject jsonObject_field_context = new JSONObject();
            // A fixed context that marks the node as a new location. Unlike the value fields, it
            // is a plain string under "und".
            jsonObject_field_context.put("und", "new location");
            jsonObject.put("field_context", jsonObject_field_context);

            JSONObject jsonObject_field_facility_name = new JSONObject();
            JSONArray jsonArray_field_facility_name = new JSONArray();
            JSONObject jsonObject_field_facility_name_inner = new JSONObject();
            jsonObject_field_facility_name_inner.put("value", fnameURL);
            jsonArray_field_facility_name.put(jsonObject_field_facility_name_inner);
            jsonObject_field_facility_name.put("und", jsonArray_field_facility_name);
            jsonObject.put("field_facility_name", jsonObject_field_facility_name);

            JSONObject jsonObject_field_created_by = new JSONObject();
            JSONArray jsonArray_field_created_by = new JSONArray();
            JSONObject jsonObject_field_created_by_inner = new JSONObject();
            // The creator value is "loginId,name", for example "L7,X", the same as on the update
            // path.
            jsonObject_field_created_by_inner.put("value", loginId + "," + name);
            jsonArray_field_created_by.put(jsonObject_field_created_by_inner);
            jsonObject_field_created_by.put("und", jsonArray_field_created_by);
            jsonObject.put("field_created_by", jsonObject_field_created_by);

            JSONObject jsonObject_field_phone_number = new JSONObject();
            JSONArray jsonArray_field_phone_number = new JSONArray();
            JSONObject jsonObject_field_phone_number_inner = new JSONObject();
            jsonObject_field_phone_number_inner.put("value", phoneURL);
            jsonArray_field_phone_number.put(jsonObject_field_phone_number_inner);
            jsonObject_field_phone_number.put("und", jsonArray_field_phone_number);
            jsonObject.put("field_phone_number", jsonObject_field_phone_number);

            JSONObject jsonObject_field_address1 = new JSONObject();
            JSONArray jsonArray_field_address1 = new JSONArray();
            JSONObject jsonObject_field_address1_inner = new JSONObject();
            jsonObject_field_address1_inner.put("value", add1URL);
            jsonArray_field_address1.put(jsonObject_field_address1_inner);
            jsonObject_field_address1.put("und", jsonArray_field_address1);
            jsonObject.put("field_address_1", jsonObject_field_address1);

            JSONObject jsonObject_field_address2 = new JSONObject();
            JSONArray jsonArray_field_address2 = new JSONArray();
            JSONObject jsonObject_field_address2_inner = new JSONObject();
            jsonObject_field_address2_inner.put("value", add2URL);
            jsonArray_field_address2.put(jsonObject_field_address2_inner);
            jsonObject_field_address2.put("und", jsonArray_field_address2);
            jsonObject.put("field_address_2", jsonObject_field_address2);

            JSONObject jsonObject_field_landmark = new JSONObject();
            JSONArray jsonArray_field_landmark = new JSONArray();
            JSONObject jsonObject_field_landmark_inner = new JSONObject();
            jsonObject_field_landmark_inner.put("value", landmarkURL);
            jsonArray_field_landmark.put(jsonObject_field_landmark_inner);
            jsonObject_field_landmark.put("und", jsonArray_field_landmark);
            jsonObject.put("field_landmark", jsonObject_field_landmark);

            JSONObject jsonObject_field_rejection_remarks = new JSONObject();
            JSONArray jsonArray_field_rejection_remarks = new JSONArray();
            JSONObject jsonObject_field_rejection_remarks_inner = new JSONObject();
            // A new node always starts with "No Remarks" as its rejection remarks.
            jsonObject_field_rejection_remarks_inner.put("value", "No Remarks");
            jsonArray_field_rejection_remarks.put(jsonObject_field_rejection_remarks_inner);
            jsonObject_field_rejection_remarks.put("und", jsonArray_field_rejection_remarks);
            jsonObject.put("field_rejection_remarks", jsonObject_field_rejection_remarks);

            JSONObject jsonObject_field_signage_length = new JSONObject();
            JSONArray jsonArray_field_signage_length = new JSONArray();
            JSONObject jsonObject_field_signage_length_inner = new JSONObject();
            jsonObject_field_signage_length_inner.put("value", signageLength);
            jsonArray_field_signage_length.put(jsonObject_field_signage_length_inner);
            jsonObject_field_signage_length.put("und", jsonArray_field_signage_length);
            jsonObject.put("field_signage_length", jsonObject_field_signage_length);

            JSONObject jsonObject_field_signage_breadth = new JSONObject();
            JSONArray jsonArray_field_signage_breadth = new JSONArray();
            JSONObject jsonObject_field_signage_breadth_inner = new JSONObject();
            jsonObject_field_signage_breadth_inner.put("value", signageBreadth);
            jsonArray_field_signage_breadth.put(jsonObject_field_signage_breadth_inner);
            jsonObject_field_signage_breadth.put("und", jsonArray_field_signage_breadth);
            jsonObject.put("field_signage_breadth", jsonObject_field_signage_breadth);

            JSONObject jsonObject_field_city = new JSONObject();
            JSONArray jsonArray_field_city = new JSONArray();
            JSONObject jsonObject_field_city_inner = new JSONObject();
            jsonObject_field_city_inner.put("value", cityURL);
            jsonArray_field_city.put(jsonObject_field_city_inner);
            jsonObject_field_city.put("und", jsonArray_field_city);
            jsonObject.put("field_city", jsonObject_field_city);

            JSONObject jsonObject_field_country = new JSONObject();
            JSONArray jsonArray_field_country = new JSONArray();
            JSONObject jsonObject_field_country_inner = new JSONObject();
            // The country is fixed, and no country is read from the row.
            jsonObject_field_country_inner.put("value", "INDIA");
            jsonArray_field_country.put(jsonObject_field_country_inner);
            jsonObject_field_country.put("und", jsonArray_field_country);
            jsonObject.put("field_country", jsonObject_field_country);

            JSONObject jsonObject_field_state = new JSONObject();
            JSONArray jsonArray_field_state = new JSONArray();
            JSONObject jsonObject_field_state_inner = new JSONObject();
            jsonObject_field_state_inner.put("value", stateURL);
            jsonArray_field_state.put(jsonObject_field_state_inner);
            jsonObject_field_state.put("und", jsonArray_field_state);
            jsonObject.put("field_state", jsonObject_field_state);

            JSONObject jsonObject_field_postal_code = new JSONObject();
            JSONArray jsonArray_field_postal_code = new JSONArray();
            JSONObject jsonObject_field_postal_code_inner = new JSONObject();
            jsonObject_field_postal_code_inner.put("value", pincodeURL);
            jsonArray_field_postal_code.put(jsonObject_field_postal_code_inner);
            jsonObject_field_postal_code.put("und", jsonArray_field_postal_code);
            jsonObject.put("field_postal_code", jsonObject_field_postal_code);

            JSONObject jsonObject_field_email = new JSONObject();
            JSONArray jsonArray_field_email = new JSONArray();
            JSONObject jsonObject_field_email_inner = new JSONObject();
            jsonObject_field_email_inner.put("value", emailURL);
            jsonArray_field_email.put(jsonObject_field_email_inner);
            jsonObject_field_email.put("und", jsonArray_field_email);
            jsonObject.put("field_email", jsonObject_field_email);

            JSONObject jsonObject_field_contact_person = new JSONObject();
            JSONArray jsonArray_field_contact_person = new JSONArray();
            JSONObject jsonObject_field_contact_person_inner = new JSONObject();
            jsonObject_field_contact_person_inner.put("value", contactURL);
            jsonArray_field_contact_person.put(jsonObject_field_contact_person_inner);
            jsonObject_field_contact_person.put("und", jsonArray_field_contact_person);
            jsonObject.put("field_contact_person", jsonObject_field_contact_person);

            JSONObject jsonObject_field_shop_area = new JSONObject();
            JSONArray jsonArray_field_shop_area = new JSONArray();
            JSONObject jsonObject_field_shop_area_inner = new JSONObject();
            jsonObject_field_shop_area_inner.put("value", shopAreaURL);
            jsonArray_field_shop_area.put(jsonObject_field_shop_area_inner);
            jsonObject_field_shop_area.put("und", jsonArray_field_shop_area);
            jsonObject.put("field_shop_area", jsonObject_field_shop_area);

            JSONObject jsonObject_field_pudo_storage_space = new JSONObject();
            JSONArray jsonArray_field_pudo_storage_space = new JSONArray();
            JSONObject jsonObject_field_pudo_storage_space_inner = new JSONObject();
            jsonObject_field_pudo_storage_space_inner.put("value", pudoURL);
            jsonArray_field_pudo_storage_space.put(jsonObject_field_pudo_storage_space_inner);
            jsonObject_field_pudo_storage_space.put("und", jsonArray_field_pudo_storage_space);
            jsonObject.put("field_pudo_storage_space", jsonObject_field_pudo_storage_space);

            // These four fields put their raw value directly under "und", without the array and
            // "value" wrapper. A null value leaves the object empty, as {}.
            JSONObject jsonObject_field_office_floor = new JSONObject();
            jsonObject_field_office_floor.put("und", officeFloorURL);
            jsonObject.put("field_office_floor", jsonObject_field_office_floor);

            JSONObject jsonObject_field_cctv = new JSONObject();
            jsonObject_field_cctv.put("und", cctvURL);
            jsonObject.put("field_cctv", jsonObject_field_cctv);

            JSONObject jsonObject_field_parking_available = new JSONObject();
            jsonObject_field_parking_available.put("und", parkingAvailableURL);
            jsonObject.put("field_parking_available", jsonObject_field_parking_available);

            JSONObject jsonObject_field_no_of_employees = new JSONObject();
            jsonObject_field_no_of_employees.put("und", noOfEmpURL);
            jsonObject.put("field_no_of_employees", jsonObject_field_no_of_employees);

            JSONObject jsonObject_field_location = new JSONObject();
            JSONArray jsonArray_field_location = new JSONArray();
            JSONObject jsonObject_field_location_inner = new JSONObject();
            // The location is a single array entry that carries both coordinates as the stored
            // strings: {"und":[{"lat":..,"lng":..}]}.
            jsonObject_field_location_inner.put("lat", latitudeURL);
            jsonObject_field_location_inner.put("lng", longitudeURL);
            jsonArray_field_location.put(jsonObject_field_location_inner);
            jsonObject_field_location.put("und", jsonArray_field_location);
            jsonObject.put("field_location", jsonObject_field_location);

            JSONObject jsonObject_field_location_updated_mob = new JSONObject();
            // The mobile marker sits directly under "und" as "yes", while field_edited_on_mobile
            // below uses the value wrapper with "Yes".
            jsonObject_field_location_updated_mob.put("und", "yes");
            jsonObject.put("field_updated_by_mobile", jsonObject_field_location_updated_mob);

            JSONObject jsonObject_field_edited_onmobile = new JSONObject();
            JSONArray jsonArray_field_edited_onmobile = new JSONArray();
            JSONObject jsonObject_field_edited_onmobile_inner = new JSONObject();
            jsonObject_field_edited_onmobile_inner.put("value", "Yes");
            jsonArray_field_edited_onmobile.put(jsonObject_field_edited_onmobile_inner);
            jsonObject_field_edited_onmobile.put("und", jsonArray_field_edited_onmobile);
            jsonObject.put("field_edited_on_mobile", jsonObject_field_edited_onmobile);

            // Closing days are plain strings in the array, not value objects. "Sun" with "" gives
            // {"und":["Sun"]}, and "Sun" with "Mon" gives {"und":["Sun","Mon"]}. A null
            // closingDays2URL throws here, and the outer catch drops the whole post for this row.
            if (closingDays2URL.length() == 0) {
                JSONObject jsonObject_field_closing_days = new JSONObject();
                JSONArray jsonArray_field_closing_days = new JSONArray();
                jsonArray_field_closing_days.put(closingDays1URL);
                jsonObject_field_closing_days.put("und", jsonArray_field_closing_days);
                jsonObject.put("field_closing_days", jsonObject_field_closing_days);
            } else {
                JSONObject jsonObject_field_closing_days = new JSONObject();
                JSONArray jsonArray_field_closing_days = new JSONArray();
                jsonArray_field_closing_days.put(closingDays1URL);
                jsonArray_field_closing_days.put(closingDays2URL);
                jsonObject_field_closing_days.put("und", jsonArray_field_closing_days);
                jsonObject.put("field_closing_days", jsonObject_field_closing_days);
            }

            JSONObject jsonObject_field_opening_hours = new JSONObject();
            JSONArray jsonArray_field_opening_hours = new JSONArray();
            JSONObject jsonObject_field_opening_hours_inner = new JSONObject();
            jsonObject_field_opening_hours_inner.put("value", openingHoursURL);
            jsonArray_field_opening_hours.put(jsonObject_field_opening_hours_inner);
            jsonObject_field_opening_hours.put("und", jsonArray_field_opening_hours);
            jsonObject.put("field_opening_hours", jsonObject_field_opening_hours);

            JSONObject jsonObject_field_closing_hours = new JSONObject();
            JSONArray jsonArray_field_closing_hours = new JSONArray();
            JSONObject jsonObject_field_closing_hours_inner = new JSONObject();
            jsonObject_field_closing_hours_inner.put("value", closingHoursURL);
            jsonArray_field_closing_hours.put(jsonObject_field_closing_hours_inner);
            jsonObject_field_closing_hours.put("und", jsonArray_field_closing_hours);
            jsonObject.put("field_closing_hours", jsonObject_field_closing_hours);

            System.out.println(jsonObject.toString());

            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);
            StringEntity entity = new StringEntity(jsonObject.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            Log.v(serverURL + "tag-sync/node/", "test");

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/node/",
                    entity,
                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {

                            try {

                                // A local nid that hides the field. It is the node id the server
                                // assigned to the new node.
                                String nid = response.getString("nid");

                                if (nid != null) {
                                    // Here the row is found by facility name, not by code.
                                    db.updateNIDNewLocation(fnameURL, nid);
                                }
                                // A row without images is flagged by name as soon as the node
                                // exists.
                                if (imageCount == null) {
                                    db.getUpdateYesFlagNewLoc(fnameURL);
                                }

                                if (image1 != null && nid != null) {
                                    // File names are built from the fcodeURL field, which still
                                    // holds this row's code, while the facility name keys the
                                    // database writes. For example, fcode "F9" gives "F9_1.png".
                                    callNewLocServerURLImage1("12", SyncService.this.fcodeURL + "_1", image1, fnameURL, nid);
                                }
                                if (image2 != null && nid != null) {
                                    callNewLocServerURLImage2("12", SyncService.this.fcodeURL + "_2", image2, fnameURL, nid);
                                }
                                if (image3 != null && nid != null) {
                                    callNewLocServerURLImage3("12", SyncService.this.fcodeURL + "_3", image3, fnameURL, nid);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            // Any error while building or sending, including a null closingDays2URL, is printed,
            // and the row is left unflagged.
            e.printStackTrace();
        }

    }

    /**
     * New-location counterpart of callServerURLImage1. The file id is saved by facility name, and
     * the attach call gets the node id returned by the post or update rather than one read from
     * the row.
     */
    public void callNewLocServerURLImage1(
            String fileSize, final String name,
            String imgPath, final String fname, String nid) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            upload_imgObj.put("file", imgPath);
            System.out.println(upload_imgObj.toString());


            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {

                            try {
                                fid1 = response.getString("fid");
                                if (fid1 != null) {
                                    // Saved by facility name in the first file-id slot, then
                                    // attached with delta "0".
                                    db.getUpdateFID1NewLoc(fname, fid1);
                                    callNewLocFinalURL1(fname, nid, fid1);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Second slot for a new location. The flow is the same, using getUpdateFID2NewLoc and
     * callNewLocFinalURL2.
     */
    public void callNewLocServerURLImage2(
            String fileSize, final String name,
            String imgPath, final String fname, String nid) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            upload_imgObj.put("file", imgPath);
            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {

                            try {
                                fid2 = response.getString("fid");
                                if (fid2 != null) {
                                    // Saved by facility name in the second file-id slot, then
                                    // attached with delta "1".
                                    db.getUpdateFID2NewLoc(fname, fid2);
                                    callNewLocFinalURL2(fname, nid, fid2);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Third slot for a new location. It is the last upload of the chain and ends in
     * callNewLocFinalURL3.
     */
    public void callNewLocServerURLImage3(
            String fileSize, final String name,
            String imgPath, final String fname, String nid) {
        try {

            JSONObject upload_imgObj = new JSONObject();
            upload_imgObj.put("filesize", fileSize);
            upload_imgObj.put("filename", name + ".png");
            upload_imgObj.put("file", imgPath);
            AsyncHttpClient client = new SyncHttpClient();
            client.setTimeout(120000);

            StringEntity entity = new StringEntity(upload_imgObj.toString());

            BasicHeader bh =
                    new BasicHeader("Content-Type", "application/json");
            entity.setContentType(bh);

            client.post(getApplicationContext(),
                    serverURL + "tag-sync/file/", entity,

                    "application/json",
                    new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {
                            try {
                                fid3 = response.getString("fid");
                                if (fid3 != null) {
                                    // Saved by facility name in the third file-id slot, then
                                    // attached with delta "2".
                                    db.getUpdateFID3NewLoc(fname, fid3);
                                    callNewLocFinalURL3(fname, nid, fid3);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks the new-location row by facility name once all its image slots are attached. It follows
     * the same rule as callFinalURL1.
     */
    public void callNewLocFinalURL1(final String fname, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        // Unlike callFinalURL1, no fcode is sent here; the attach call is addressed only by nid,
        // fid and delta "0".
        RequestParams rp = new RequestParams();
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "0");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {

                            // Stored before the check so that the first slot's result is counted
                            // in it.
                            finalResult1 = response.getString("result");


                            // Flags the row only once every present image is attached.
                            if (allImagesAttached()) {
                                db.getUpdateYesFlagNewLoc(fname);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Attach for the second slot of a new location with delta "1". It flags the row by facility
     * name once allImagesAttached holds.
     */
    public void callNewLocFinalURL2(final String fname, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "1");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {

                            // Stored before the check. With image 3 absent, this result and a
                            // finalResult1 of "true" are enough to flag the row.
                            finalResult2 = response.getString("result");


                            if (allImagesAttached()) {
                                db.getUpdateYesFlagNewLoc(fname);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    /**
     * Attach for the third slot of a new location with delta "2". For a row with all three images,
     * this is the first call whose check can pass.
     */
    public void callNewLocFinalURL3(final String fname, String nid, String fid) {
        AsyncHttpClient aClient = new SyncHttpClient();

        aClient.setTimeout(120000);

        RequestParams rp = new RequestParams();
        rp.put("nid", nid);
        rp.put("fid", fid);
        rp.put("delta", "2");

        aClient.get(SyncService.this,
                serverURL + "attach/image"

                , rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {

                            // Stored before the check. Slots 1 and 2 have already finished, so
                            // their results are in place.
                            finalResult3 = response.getString("result");


                            if (allImagesAttached()) {
                                db.getUpdateYesFlagNewLoc(fname);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers,
                            Throwable e,
                            JSONObject response) {
                        super.onFailure(statusCode, headers, e, response);
                    }
                });
    }

    //FOR NEW LOCATION TO REPLACE
    public void callServerURLPutMethodSecondTimeNewLocation(String specialRemarksURL, String fnameURL, String phoneURL, String add1URL,
                                                            String add2URL, String landmarkURL, String cityURL, String stateURL, String pincodeURL, String emailURL,
                                                            String contactURL, String shopAreaURL, String pudoURL,
                                                            String officeFloorURL, String cctvURL, String parkingAvailableURL, String noOfEmpURL,
                                                            String latitudeURL, String longitudeURL, String fcodeURL, String nidURL,
                                                            String closingDays1URL, String closingDays2URL,
                                                            String openingHoursURL, String closingHoursURL, String id,
                                                            String loginId, String name, String signageLength, String signageBreadth) {

        // Resends a new location that already has a node id, as query parameters of a GET to
        // record/<nid>/node_update using the nid stored on the row. The success path matches
        // callServerURLPostMethod: the returned nid is saved by facility name, a row without
        // images is flagged, and each present image goes through the new-location upload and
        // attach methods.
        try {


            AsyncHttpClient aClient = new SyncHttpClient();

            aClient.setTimeout(120000);

            RequestParams rp = new RequestParams();
            rp.put("fc_name", fnameURL);
            rp.put("phone", phoneURL);
            rp.put("email", emailURL);
            rp.put("contactperson", contactURL);
            rp.put("openhours", openingHoursURL);
            rp.put("closehours", closingHoursURL);

            // Same closing-day rule as callServerURL, but here a null closingDays2URL is caught by
            // the outer try, and the row is skipped.
            if (closingDays2URL.length() == 0) {
                rp.put("closinday1", closingDays1URL);
            } else {
                rp.put("closinday1", closingDays1URL);
                rp.put("closinday2", closingDays2URL);
            }

            rp.put("parkavail", parkingAvailableURL);
            rp.put("cctv", cctvURL);
            rp.put("floor", officeFloorURL);
            rp.put("area", shopAreaURL);
            rp.put("storage", pudoURL);
            rp.put("employe", noOfEmpURL);
            rp.put("remarks", specialRemarksURL);
            // Built from the instance fields rather than the parameters. onHandleIntent passes
            // those same fields, so the value is identical.
            rp.put("createdby", SyncService.this.loginId + "," + SyncService.this.name);
            rp.put("add1", add1URL);
            rp.put("add2", add2URL);
            rp.put("landmark", landmarkURL);
            rp.put("city", cityURL);
            rp.put("state", stateURL);
            rp.put("pincode", pincodeURL);
            rp.put("lat", latitudeURL);
            rp.put("long", longitudeURL);
            rp.put("sig_length", signageLength);
            rp.put("sig_breadth", signageBreadth);
            rp.put("rej_remarks", "No Remarks");
            rp.put("edited_on_mobile", "Yes");
            rp.put("updated_by_mobile", "yes");

            // Same path as callServerURL, where nidURL is the node id stored on the local row.
            aClient.get(SyncService.this,
                    serverURL + "record/" + nidURL + "/node_update",

                    rp,
                    new JsonHttpResponseHandler() {

                        @Override
                        public void onSuccess(
                                int statusCode,
                                Header[] headers,
                                JSONObject response) {

                            try {

                                // The nid from the response, not the one in the path, is written
                                // back and used for the image attach calls.
                                String nid = response.getString("nid");

                                if (nid != null) {
                                    db.updateNIDNewLocation(fnameURL, nid);
                                }
                                if (imageCount == null) {
                                    db.getUpdateYesFlagNewLoc(fnameURL);
                                }

                                if (image1 != null && nid != null) {
                                    callNewLocServerURLImage1("12", SyncService.this.fcodeURL + "_1", image1, fnameURL, nid);
                                }
                                if (image2 != null && nid != null) {
                                    callNewLocServerURLImage2("12", SyncService.this.fcodeURL + "_2", image2, fnameURL, nid);
                                }
                                if (image3 != null && nid != null) {
                                    callNewLocServerURLImage3("12", SyncService.this.fcodeURL + "_3", image3, fnameURL, nid);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(
                                int statusCode,
                                Header[] headers,
                                Throwable e,
                                JSONObject response) {
                            super.onFailure(statusCode, headers, e, response);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Pulls the locations listed for this login from mobile/new/location and inserts each one
     * whose facility code is not stored yet. The response is {"response":{"LOCATIONS":...}}, where
     * LOCATIONS is either the text "No New locations" or an array of location objects. Inserted
     * rows carry updated "no" plus the server's synced, edited and rejected values.
     */
    public void getNewLocationAdded(String loginId) {

        AsyncHttpClient aClient = new SyncHttpClient();
        aClient.setTimeout(120000);
        RequestParams rp = new RequestParams();
        rp.put("loginid", loginId);

        aClient.get(
                SyncService.this,
                serverURL + "mobile/new/location",
                rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            // array json all data store in array
                            jsonObject = response.getJSONObject("response");

                            // The Android org.json getString returns the text of any value, so an
                            // array here is compared as text, does not match, and parsing
                            // continues.
                            if ("No New locations".equals(jsonObject.getString("LOCATIONS"))) {
                                return;
                            }

                            jsonArrayFranchiseList = jsonObject.getJSONArray("LOCATIONS");

                            // The whole loop runs inside one try block, so a missing key in any
                            // entry stops it. Entries before that one are already stored, and
                            // later ones wait for the next pull.
                            for (int i = 0; i < jsonArrayFranchiseList.length(); i++) {
                                mainJsonArrayJSONObject = jsonArrayFranchiseList.getJSONObject(i);

                                jsonArrayclosedays = mainJsonArrayJSONObject.getJSONArray("closedys");

                                seletedItems.clear();

                                Pojo pojo = new Pojo();
                                pojo.setFcode(mainJsonArrayJSONObject.getString("fc_code"));
                                pojo.setFname(mainJsonArrayJSONObject.getString("fc_name"));
                                pojo.setAdd1(mainJsonArrayJSONObject.getString("address1"));
                                pojo.setAdd2(mainJsonArrayJSONObject.getString("address2"));
                                pojo.setCity(mainJsonArrayJSONObject.getString("city"));
                                pojo.setEmail(mainJsonArrayJSONObject.getString("email"));
                                pojo.setPhone(mainJsonArrayJSONObject.getString("phone"));
                                pojo.setContact(mainJsonArrayJSONObject.getString("contact_per"));
                                pojo.setPostcode(mainJsonArrayJSONObject.getString("postal"));
                                pojo.setState(mainJsonArrayJSONObject.getString("state"));
                                pojo.setNo_of_emp(mainJsonArrayJSONObject.getString("emp_no"));
                                pojo.setOffice_floor(mainJsonArrayJSONObject.getString("floor"));
                                pojo.setOpening_hours(mainJsonArrayJSONObject.getString("openhr"));
                                pojo.setClosing_hours(mainJsonArrayJSONObject.getString("closehr"));

                                for (int k = 0; k < jsonArrayclosedays.length(); k++) {
                                    seletedItems.add(jsonArrayclosedays.getString(k));
                                }

                                // For one day, the list text "[Sun]" becomes "Sun". The bracket
                                // removal applies to the whole text, so a bracket inside a day
                                // name is removed too. An empty closedys array matches neither
                                // branch and leaves both closing days unset.
                                if (jsonArrayclosedays.length() == 1) {

                                    try {
                                        pojo.setClosing_days1(seletedItems
                                                .toString()
                                                .replace("[", "")
                                                .replace("]", ""));
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        System.out.println("Array is out of Bounds :" + e);
                                    }
                                }

                                if (jsonArrayclosedays.length() == 2) {

                                    // Two days: the list text "[Sun, Mon]" splits into "[Sun" and
                                    // "Mon]". After the brackets are removed this gives "Sun" and
                                    // "Mon". With three or more entries neither branch runs, so no
                                    // closing day is set.
                                    chips = seletedItems.toString().trim().split(", ");

                                    try {
                                        closeDays1 = chips[0];
                                        closeDays2 = chips[1];

                                        closeDays1 = closeDays1.replace("[", "");
                                        closeDays2 = closeDays2.replace("]", "");

                                        pojo.setClosing_days1(closeDays1);
                                        pojo.setClosing_days2(closeDays2);
                                    } catch (ArrayIndexOutOfBoundsException e) {
                                        System.out.println("Array is out of Bounds :" + e);
                                    }
                                }

                                pojo.setParking_available(mainJsonArrayJSONObject
                                        .getString("parking"));
                                pojo.setCctv(mainJsonArrayJSONObject.getString("cctv"));
                                pojo.setNid(mainJsonArrayJSONObject.getString("nid"));
                                pojo.setFlag(mainJsonArrayJSONObject.getString("synced"));
                                pojo.setEdited(mainJsonArrayJSONObject.getString("edited_on_mobile"));
                                pojo.setLatitude(mainJsonArrayJSONObject.getString("lat"));
                                pojo.setLongitude(mainJsonArrayJSONObject.getString("long"));
                                // Pulled rows start with updated "no". Flag, edited and rejected
                                // are taken from the server's synced, edited_on_mobile and
                                // rejected values.
                                pojo.setUpdated("no");
                                pojo.setCreated_by(mainJsonArrayJSONObject.getString("created_by"));
                                pojo.setLandmark(mainJsonArrayJSONObject.getString("landmark"));
                                pojo.setShop_area(mainJsonArrayJSONObject.getString("shop"));
                                pojo.setPudo_storage(mainJsonArrayJSONObject.getString("pudo"));
                                pojo.setSpecial_remarks(mainJsonArrayJSONObject.getString("remarks"));
                                pojo.setRejected(mainJsonArrayJSONObject.getString("rejected"));
                                pojo.setSignageLength(mainJsonArrayJSONObject.getString("signage_length"));
                                pojo.setSignageBreadth(mainJsonArrayJSONObject.getString("signage_breadth"));

                                // The lookup result is used without a null check, so when no
                                // stored row has this code it has to be a Pojo with a null fcode.
                                // A null result would throw and end the loop.
                                Pojo existing = db.checkFacilityCode(
                                        mainJsonArrayJSONObject.getString("fc_code")
                                );

                                String fcode = existing.getFcode();
                                db.close();

                                // store only locations not yet present locally
                                if (fcode == null) {
                                    // An entry whose code is already stored is left alone; the
                                    // local copy is not updated from the server.
                                    db.createPojo(pojo);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers, Throwable e,
                            JSONObject errorResponse) {
                        // On failure nothing is inserted. The pull runs again only when the
                        // network flag is next set.
                        super.onFailure(statusCode, headers, e,
                                errorResponse);
                    }

                });
    }

    /**
     * Fetches the rejections for this creator from rejected-list and copies each rejection remark
     * onto the matching local row. Entries whose fc_code is the text "Newlocation" are matched by
     * facility name; any other fc_code is matched by code.
     */
    public void getRejectedList(String createdBy) {
        AsyncHttpClient aClient = new SyncHttpClient();
        aClient.setTimeout(120000);
        RequestParams rp = new RequestParams();
        rp.put("created_by", createdBy);

        aClient.get(
                SyncService.this,
                serverURL + "rejected-list",
                rp,
                new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(
                            int statusCode,
                            Header[] headers,
                            JSONObject response) {

                        try {
                            // array json all data store in array
                            JSONArray jsonArray = response.getJSONArray("rejected");

                            // A missing key in any entry ends the loop through the catch, and
                            // earlier entries keep their updates.
                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject rejectedJSONObject = jsonArray.getJSONObject(i);

                                // For example, {"fc_code":"Newlocation","fc_name":"Shop A"}
                                // updates the row named "Shop A", while {"fc_code":"F9"} updates
                                // the row with code F9.
                                if ("Newlocation".equals(rejectedJSONObject.getString("fc_code"))) {
                                    db.getUpdateRejectedListBasedOnFname(rejectedJSONObject.getString("fc_name"), rejectedJSONObject.getString("rejection_remarks"));
                                } else {
                                    db.getUpdateRejectedList(rejectedJSONObject.getString("fc_code"), rejectedJSONObject.getString("rejection_remarks"));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(
                            int statusCode,
                            Header[] headers, Throwable e,
                            JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, e,
                                errorResponse);
                    }

                });
    }


    /**
     * Uploads at most one pending image, using state left by the last onHandleIntent run: image1
     * to image3, fcodeURL and the nid field. It reads a different preferences file, and it runs
     * only while processing is 1 and the complete-upload flag is false. It also needs the photo
     * flag set, the photo-id upload flag clear and a non-empty photo URL.
     */
    protected void onHandleWork(@NonNull Intent intent) {
        fcodeSP = getSharedPreferences(Constant.SHARED_PREFERENCES_KEY, MODE_PRIVATE);
        Log.v(String.valueOf(processing), "CAME TO BACKGROUND WORK");

        // The counter makes this a one-shot step. With an upload, 1 becomes 2 inside the branch
        // and 3 below; without one, it becomes 2. Either way, this check fails on every later call
        // on this instance.
        if (processing == 1 && !fcodeSP.getBoolean(Constant.COMPLETE_UPLOAD_STATUS_KEY, false)) {
            Log.v(String.valueOf(processing), "UPLOAD ALL DATA");

            // The else-if chain takes only the first slot that is present with a known nid; for
            // example, with images 2 and 3 present, only image 2 is sent.
            if (image1 != null && nid != null) {
                if (processing == 1 && fcodeSP.getBoolean(Constant.PHOTO_IMAGE, false)
                        && !fcodeSP.getBoolean(Constant.PHOTO_ID_UPLOAD_KEY, false)
                        && fcodeSP.getString(Constant.PHOTO_URL, "").length() != 0
                        ) {
                    processing++;
                    callNewLocServerURLImage1("12", fcodeURL + "_1", image1, null, nid);
                }
            } else if (image2 != null && nid != null) {
                if (processing == 1 && fcodeSP.getBoolean(Constant.PHOTO_IMAGE, false)
                        && !fcodeSP.getBoolean(Constant.PHOTO_ID_UPLOAD_KEY, false)
                        && fcodeSP.getString(Constant.PHOTO_URL, "").length() != 0
                        ) {
                    processing++;
                    callNewLocServerURLImage2("12", fcodeURL + "_2", image2, null, nid);
                }
            } else if (image3 != null && nid != null) {
                if (processing == 1 && fcodeSP.getBoolean(Constant.PHOTO_IMAGE, false)
                        && !fcodeSP.getBoolean(Constant.PHOTO_ID_UPLOAD_KEY, false)
                        && fcodeSP.getString(Constant.PHOTO_URL, "").length() != 0
                        ) {
                    processing++;
                    callNewLocServerURLImage3("12", fcodeURL + "_3", image3, null, nid);
                }
            }
            processing++;
        }

    }
}
