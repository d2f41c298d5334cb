/*
 * Signs a user in from an entered ID. The ID is uppercased and looked up in the local database. A
 * stored user goes straight to MainActivity. An unknown one is checked against the server's auth
 * endpoint together with a device identifier. A successful reply resets the local data, stores the
 * user in shared preferences and the database, saves the location records the reply carries, and
 * opens MainActivity. Location updates run only between onResume and onPause and are only logged,
 * while on Android 10 and later a share icon mails the entered ID and ANDROID_ID through an
 * external mail app.
 */
package com.solvovex.dtdcgeoscout.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.SharedPreferencesManager;
import com.solvovex.dtdcgeoscout.util.Utility;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the enter button and, below Android 10, for the share icon; on 10 and later
 * the icon gets its own listener in onCreate, so this method never sees it there.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    Button buttonEnter;
    private FusedLocationProviderClient mFusedLocationClient;
    EditText editTextUserNameID;
    Pojo pojo;
    /**
     * REMARKS, loginId and name hold values from the latest server reply, userNameID is the
     * uppercased input, and androidId is filled only by getImei.
     */
    String REMARKS,loginId,name,userNameID,userName,androidId;
    DatabaseHelper db;


    /**
     * Receives the periodic fixes requested in startLocationUpdates; only the first location of
     * each batch is logged and nothing is stored.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {
            if (locationResult == null) {
                return;
            }
            Log.d("Geoscout", locationResult.getLocations().get(0).toString());
        }
    };
    /**
     * Raw list reused for every location's closing days; it is cleared at the start of each
     * location, so it only ever holds the current one's days.
     */
    ArrayList seletedItems = new ArrayList();

    /**
     * Scratch fields for splitting a two-day closing list; they keep the values from the last
     * location processed.
     */
    String[] chips;
    String closeDays1,closeDays2;

    ImageView imgShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Toolbar toolbar = findViewById(R.id.toolbar_login);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Login");

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        //Intializing db helper
        db = new DatabaseHelper(this);

        buttonEnter = findViewById(R.id.button_login_enter);
        buttonEnter.setOnClickListener(this);
        editTextUserNameID = findViewById(R.id.editText_user_name_id);

        imgShare = findViewById(R.id.img_share);
        imgShare.setOnClickListener(this);


        // On Android 10 and later the device ID comes from getImei and the share icon gets a
        // listener that replaces the one set just above; it refuses to mail while the ID field is
        // empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            androidId = getImei();
            imgShare.setVisibility(View.VISIBLE);

            imgShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (editTextUserNameID.getText().toString().length() == 0) {
                        editTextUserNameID.setError("Enter User Name/ID");
                    } else {
                        sendEmail();
                    }
                }
            });
        }

        // Any edit clears the error and restores the normal blue border that a failed check turned
        // red.
        editTextUserNameID.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editTextUserNameID.setError(null);
                editTextUserNameID.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
            }


            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Only logs the cached fix; the result is not kept anywhere.
        getLastKnownLocation();
    }

    @SuppressLint("MissingPermission")
    private void getLastKnownLocation() {
        // If neither fine nor coarse location is granted the method returns silently; no
        // permission is requested here.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Last known location can be null
                        if (location != null) {
                            Log.d(TAG, "Location details " + location);
                        }
                    }
                });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Updates start on every resume and stop on every pause, so the callback is registered
        // only while the screen is in the foreground.
        startLocationUpdates();
    }

    @SuppressLint("MissingPermission")
    private void startLocationUpdates() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            return;
        }

        // Asks for high-accuracy fixes about every 1000 ms, accepting them as often as every 500
        // ms.
        LocationRequest locationRequest = new LocationRequest();
        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(500);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // A null Looper delivers callbacks on the calling thread's looper, here the main thread.
        mFusedLocationClient.requestLocationUpdates(locationRequest,
                mLocationCallback, null /* Looper */);

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        // Removes the same callback instance registered in startLocationUpdates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }



    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.button_login_enter) {

            hideKeyboard();


            // The uppercased ID is used for the lookup and for the server, while the emptiness
            // check below reads the raw text; for example 'ab12' is looked up and sent as 'AB12'.
            userNameID = editTextUserNameID.getText().toString().toUpperCase();

            if (editTextUserNameID.getText().toString().length() > 0) {


                // A non-null username means this ID has already logged in on this device, so no
                // network call is made.
                pojo = db.selectByUserDetails(userNameID);
                userName = pojo.getUsername();

                if (userName == null) {

                    if (Utility.isOnline(this)) {

                        // The identifier sent to the server depends on the Android version:
                        // ANDROID_ID on 10 and later, Utility.getIMEI below it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                            saveUserDetails(userNameID,getImei());
                        else
                        saveUserDetails(userNameID, Utility.getIMEI(this));

                    } else {
                        Toast.makeText(getApplicationContext(), "Please Connect to the Internet", Toast.LENGTH_LONG).show();
                    }


                } else {

                    // Cached user: only the login status is saved, and the stored location data is
                    // left as it is.
                    SharedPreferencesManager.getInstance(this).saveLoginLogoutStatus();

                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);

                }


            } else {

                editTextUserNameID.setError("Enter User Name/ID");
                editTextUserNameID.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);

            }


        }
    }


    private String getImei() {

        // Also stores the value in androidId, which sendEmail later puts in the mail body.
        androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.v("IMEI",androidId);
        return androidId;

    }

    @SuppressLint("LongLogTag")
    protected void sendEmail() {
        // The subject carries the trimmed ID field; the body is androidId, which stays null unless
        // getImei has run.
        String subject = "Device Id : " + editTextUserNameID.getText().toString().trim();

        String[] TO = {"support.one@mail.example"};
        String[] CC = {"support.two@mail.example"};
        // ACTION_VIEW with a bare mailto: URI lets mail apps handle it, with recipients, CC and
        // subject passed as extras.
        Intent emailIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));

        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_CC, CC);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, androidId);

        // If no app can open it, the click does nothing visible.
        try {
            startActivity(emailIntent);
        }
        catch (ActivityNotFoundException ex) {
            // No app can handle the mail intent
        }


    }

    /**
     * Sends a GET to serverURL plus mobile/user/auth with loginid and imei as parameters and a
     * 60-second timeout; the handler below carries out the whole login from the reply.
     */
    public void saveUserDetails(final String userNameID, final String IMEI1) {


        AsyncHttpClient client = new AsyncHttpClient();

        client.setTimeout(60000);

        RequestParams params = new RequestParams();
        params.put("loginid", userNameID);
        params.put("imei", IMEI1);

        Log.d("Geoscout", params.toString());

        client.get(this, getString(R.string.serverURL) + "mobile/user/auth", params, new JsonHttpResponseHandler() {

            // Created in onStart and dismissed in onSuccess or onFailure; it cannot be cancelled,
            // so the user waits for the reply.
            ProgressDialog pDialog;

            @Override
            public void onStart() {
                // Show Progress Dialog
                pDialog = ProgressDialog.show(LoginActivity.this, "Processing..", "Please wait");
                pDialog.setCancelable(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObjectResponse) {
                if (pDialog.isShowing())
                    pDialog.dismiss();

                // Cleared first, so a reply without remarks is not judged by an earlier attempt's.
                REMARKS = null;
                try {
                    // A missing 'response' or 'REMARKS' throws here and lands in the outer catch
                    // with REMARKS still null, which ends in the invalid-credentials branch below.
                    JSONObject jsonObject = jsonObjectResponse.getJSONObject("response");



                        // REMARKS is set before LGNID and NAME are read, so the final check below
                        // sees it even if reading those later keys fails.
                        REMARKS = jsonObject.getString("REMARKS");
                         loginId = jsonObject.getString("LGNID");
                         name = jsonObject.getString("NAME");


                    // Only a successful login replaces the stored data and user.
                    if ("Succesfull".equals(REMARKS)) {
                        // Runs before the location loop below, so whatever it removes is replaced
                        // by the records in this reply.
                        db.deleteAll();
                        SharedPreferencesManager.getInstance(LoginActivity.this).saveUserDetails(loginId,name);
                        SharedPreferencesManager.getInstance(LoginActivity.this).saveLoginLogoutStatus();
                    }



                    // LOCATIONS is read whatever REMARKS says; a missing key in any location stops
                    // the loop there, and rows already inserted stay.
                    try {
                        JSONArray jsonArrayFranchiseList = jsonObject.getJSONArray("LOCATIONS");


                        for(int i=0;i<jsonArrayFranchiseList.length();i++){

                            JSONObject mainJsonArrayJSONObject = jsonArrayFranchiseList.getJSONObject(i);
                            // Read before any field is set, so a location without 'closedys' stops
                            // the loop before it and every later location are saved.
                            JSONArray jsonArrayclosedays = mainJsonArrayJSONObject.getJSONArray("closedys");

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

                            for (int j = 0; j < jsonArrayclosedays.length(); j++) {
                                seletedItems.add(jsonArrayclosedays.getString(j));
                            }

                            // One day: the list prints as '[Sunday]', and stripping the brackets
                            // leaves 'Sunday'.
                            if (jsonArrayclosedays.length() == 1) {

                                try {

                                    pojo.setClosing_days1(seletedItems.toString().replace("[", "").replace("]",""));
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    System.out.println("Array is out of Bounds :" + e);

                                }
                            }

                            // Two days: '[Saturday, Sunday]' splits on ', ' into '[Saturday' and
                            // 'Sunday]', and each part loses its bracket. Lists of any other
                            // length set neither closing-day field.
                            if (jsonArrayclosedays.length() == 2) {

                                chips =  seletedItems.toString().trim().split(", ");
                                try {
                                    closeDays1 = chips[0];
                                    closeDays2 = chips[1];

                                    closeDays1 = closeDays1.replace("[","");
                                    closeDays2 = closeDays2.replace("]","");

                                    pojo.setClosing_days1(closeDays1);
                                    pojo.setClosing_days2(closeDays2);
                                } catch (ArrayIndexOutOfBoundsException e) {
                                    System.out.println("Array is out of Bounds :" + e);

                                }
                            }

                            pojo.setParking_available(mainJsonArrayJSONObject.getString("parking"));
                            pojo.setCctv(mainJsonArrayJSONObject.getString("cctv"));
                            pojo.setNid(mainJsonArrayJSONObject.getString("nid"));
                            pojo.setFlag(mainJsonArrayJSONObject.getString("synced"));
                            pojo.setEdited(mainJsonArrayJSONObject.getString("edited_on_mobile"));
                            pojo.setLatitude(mainJsonArrayJSONObject.getString("lat"));
                            pojo.setLongitude(mainJsonArrayJSONObject.getString("long"));
                            // Every downloaded row starts marked as not updated on the device.
                            pojo.setUpdated("no");
                            pojo.setCreated_by(mainJsonArrayJSONObject.getString("created_by"));
                            pojo.setLandmark(mainJsonArrayJSONObject.getString("landmark"));
                            pojo.setShop_area(mainJsonArrayJSONObject.getString("shop"));
                            pojo.setPudo_storage(mainJsonArrayJSONObject.getString("pudo"));
                            pojo.setSpecial_remarks(mainJsonArrayJSONObject.getString("remarks"));
                            pojo.setRejected(mainJsonArrayJSONObject.getString("rejected"));
                            pojo.setSignageLength(mainJsonArrayJSONObject.getString("signage_length"));
                            pojo.setSignageBreadth(mainJsonArrayJSONObject.getString("signage_breadth"));

                            pojo.setRejectedRemarks(mainJsonArrayJSONObject.getString("rej_remarks"));

                            // Each location is inserted as soon as it is built, one database call
                            // per entry.
                            db.createPojo(pojo);




                        }



                    } catch (JSONException e) {
                        e.printStackTrace();
                    }



                } catch (Exception e) {
                    e.printStackTrace();
                }





                // Only here is the user row with its device identifier written, so the next login
                // with the same ID finds it in onClick and skips the server.
                if ("Succesfull".equals(REMARKS)) {

                    Pojo pojo = new Pojo();
                    pojo.setUsername(userNameID);
                    pojo.setImei(IMEI1);

                    db.createPojoUserDetails(pojo);


                    SharedPreferencesManager.getInstance(LoginActivity.this).saveLoginLogoutStatus();

                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);

                } else {
                    // Any other remark, a null one included, marks the field red with an error and
                    // stays on this screen.
                    editTextUserNameID.setError("Invalid credentials");
                    editTextUserNameID.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                }

            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                // Only this JSON-error overload is overridden; the dialog is closed and the user
                // is told to retry, with no local data changed.
                super.onFailure(statusCode, headers, throwable, errorResponse);
                if (pDialog.isShowing())
                    pDialog.dismiss();
                Toast.makeText(LoginActivity.this, "Please Try Again", Toast.LENGTH_LONG).show();
            }


        });
    }


    public void hideKeyboard() {
        // Check if no view has focus:
        View view = this.getCurrentFocus();
        // Without a focused view there is no window token to pass, so nothing is hidden.
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with the forced flag.
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
