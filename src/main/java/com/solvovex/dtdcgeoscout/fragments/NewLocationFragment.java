/*
 * Screen for tagging the coordinates of a new facility by name. Pressing the GPS button looks the
 * name up in the database. A name with no match starts fused location updates at once; a name that
 * matches first asks whether to re-tag it. Each fix fills the latitude, longitude and accuracy
 * views, and Save is shown only while the latest fix is within 15 metres. Save stops the updates,
 * writes the time, name and coordinates to shared preferences and opens NewLocationAddressFields.
 * RejectedLocationFragment sets the public static fields beforehand so that this screen can be
 * opened with a name already filled in.
 */
package com.solvovex.dtdcgeoscout.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.activities.NewLocationAddressFields;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.util.Constant;
import com.solvovex.dtdcgeoscout.util.Utility;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class NewLocationFragment extends Fragment {

    /**
     * These views are static, so they point at whichever layout was inflated most recently. The
     * location callback writes into them through these fields.
     */
    static EditText facilityName;

    /**
     * Holds the last fix written by mLocationCallback. latStr and lonStr are its Double.toString
     * forms, which Save stores in preferences.
     */
    static double lat,lon;
    static TextView latTV,lonTV,accTV,gpsDevice;

    static Button save,gpsButton;
    String facilityNameSP,startTime,newLoc,newLocFname;
    static String latStr,lonStr;
    static float accuracy;

    /**
     * Name to prefill when a rejected new location is forwarded here; it is read only while
     * rejectedClickedNew is true.
     */
    public static String displayFcodeNew;

    /**
     * Set once the user confirms a re-tag of a name that already exists; nothing in this class
     * resets it.
     */
    public static boolean newLocationClickedNew = false;
    public static boolean rejectedClickedNew = false;
    /**
     * Records that the user was sent to the system location settings.
     */
    public static boolean gpsAlertDialogLaunched = false;

    SharedPreferences fcodeSP;

    DatabaseHelper db;
    Pojo pojo;
    Boolean isGPSEnabled = false;
    boolean gpsStatus;

    FusedLocationProviderClient mFusedLocationClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_content_new_location, container, false);

        // Every call to start or stop location updates goes through this client, so it must exist
        // before any listener below can fire.
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());

        db = new DatabaseHelper(getActivity());

        save = v.findViewById(R.id.saveNewLocation);
        facilityName = v.findViewById(R.id.facilityNameNewLocation);
        latTV = v.findViewById(R.id.latNewLocationForm);
        lonTV = v.findViewById(R.id.longNewLocationForm);
        accTV = v.findViewById(R.id.accuracyNewLocationForm);
        gpsDevice = v.findViewById(R.id.gpsDeviceNewLocaiton);

        gpsButton = v.findViewById(R.id.gpsButtonNewLocation);

        // Save starts hidden and only the location callback can show it.
        save.setVisibility(View.INVISIBLE);

        // The prefill happens once per handoff. Clearing the flag leaves the field alone when the
        // view is rebuilt later, although displayFcodeNew keeps its value.
        if (displayFcodeNew!=null) {
           if(rejectedClickedNew) {
               facilityName.setText(displayFcodeNew);
               rejectedClickedNew=false;
           }
        }

        // Any edit to the name blanks the shown coordinates, accuracy and status and hides Save, so
        // a reading is never left beside, or saved under, a different name.
        facilityName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                facilityName.setError(null);
                facilityName.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
                save.setVisibility(View.INVISIBLE);
                latTV.setText("");
                lonTV.setText("");
                accTV.setText("");
                gpsDevice.setText("");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(facilityName.getText().toString().length() > 0) {
                    latTV.setText("");
                    lonTV.setText("");
                    accTV.setText("");
                    gpsDevice.setText("");
                }
            }
        });

        // Tapping the name field ends any running search. An IllegalArgumentException from the
        // removal is logged and ignored.
        facilityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    stopLocationUpdates();
                }
                catch (IllegalArgumentException excep) {
                    excep.printStackTrace();
                }
            }
        });

        gpsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The lookup result is dereferenced directly, so it must return an object even for
                // an unknown name. A null name on it means the facility is new and the search can
                // start without a prompt.
                newLoc = facilityName.getText().toString();
                pojo = db.newLocationFacilityNameAlreadyExist(newLoc);
                newLocFname = pojo.getFname();

                if (newLocFname==null) {

                    hideKeyboard();

                    // GPS is checked again on every press, because the user may have switched it
                    // on in settings since the last one.
                    isGPSEnabled = Utility.isGpsEnabled(getActivity());

                    // With an empty name no search starts, and the field is marked with an error
                    // and a red border instead.
                    if(facilityName.getText().toString().length() > 0) {
                        if (isGPSEnabled) {
                            gpsDevice.setText("GPS Started. Move to an Open Area");

                            // Fixes keep arriving in mLocationCallback until Save is pressed, the
                            // name field is tapped or the view is destroyed.
                            startLocationUpdates();

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setTitle("GPS Status");
                            builder.setMessage("Please enable GPS in your Device");
                            builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Opens the system location settings. No code here restarts
                                    // the search on return, so the user has to press the GPS
                                    // button again.
                                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(intent);
                                    gpsAlertDialogLaunched = true;
                                }
                            });
                            builder.setNegativeButton("CANCEL",new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            });
                            Dialog alertDialog = builder.create();
                            // Tapping outside does not dismiss the dialog; only its buttons close
                            // it.
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                    } else {
                        facilityName.setError("Enter Facility Name ");
                        facilityName.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                    }
                } else {
                    hideKeyboard();
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("Facility Name");
                    builder.setMessage("Do you want to Re-Tag?");
                    builder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            hideKeyboard();

                            // This is the same start sequence as the new-name path. Here an empty
                            // name does nothing and shows no error.
                            newLocationClickedNew = true;
                            isGPSEnabled = Utility.isGpsEnabled(getActivity());

                            if (facilityName.getText().toString().length() > 0) {
                                if (isGPSEnabled) {
                                    gpsDevice.setText("GPS Started. Move to an Open Area");

                                    startLocationUpdates();

                                } else {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle("GPS Status");
                                    builder.setMessage("Please enable GPS in your Device");
                                    builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            startActivity(intent);
                                            gpsAlertDialogLaunched = true;
                                        }
                                    });
                                    Dialog alertDialog = builder.create();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    alertDialog.show();
                                }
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
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Updates stop first, so no later fix can change the coordinates or hide Save
                // while they are being stored.
                stopLocationUpdates();

                Calendar cal = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                // Only the time of day is kept, with no date; for example 14:05:09.
                startTime = sdf.format(cal.getTime());

                hideKeyboard();

                // Save is visible only while the latest fix is within 15 metres, and a worse fix
                // hides it again. As a result, latStr and lonStr hold that accepted fix here.
                facilityNameSP = facilityName.getText().toString();

                fcodeSP = getActivity().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = fcodeSP.edit();
                editor.putString("START_TIME_NEW_LOCATION",startTime);
                editor.putString("FACILITY_NAME_NEW_LOCATION", facilityNameSP);
                editor.putString("LATITUDE_NEW_LOCATION", latStr);
                editor.putString("LONGITUDE_NEW_LOCATION", lonStr);
                // commit writes synchronously, so the values are on disk before
                // NewLocationAddressFields starts and reads them.
                editor.commit();

                // The preferences are written even when the name is empty; only opening the next
                // screen depends on the name.
                if (facilityName.getText().toString().length() > 0) {
                    Intent i = new Intent(getActivity(), NewLocationAddressFields.class);
                    startActivity(i);
                }

                else {
                    facilityName.setError("Enter Facility Name");

                }
            }
        });

        return v;
    }
    /**
     * Receives each batch of fixes from the fused client on the looper chosen in
     * startLocationUpdates. It updates the shared fields and views and controls whether Save is
     * visible.
     */
    private LocationCallback mLocationCallback = new LocationCallback() {
        @Override
        public void onLocationResult(LocationResult locationResult) {

            if (locationResult == null) {
                return;
            }

            // Only the first location of a batch is used. With a 500 ms fastest interval, a batch
            // may hold more than one.
            Location location = locationResult.getLocations().get(0);

            lat = location.getLatitude();
            latStr = Double.toString(lat);
            lon = location.getLongitude();
            lonStr = Double.toString(lon);
            // Accuracy is a radius in metres. A reading of 12.0 shows Save; 20.0 hides it and asks
            // the user to move.
            accuracy = location.getAccuracy();

            latTV.setText("Latitude : " + lat);
            lonTV.setText("Longitude : " + lon);
            accTV.setText("Accuracy : " + accuracy);

            // Saving is only offered once the fix is accurate to 15 metres or better
            if(accuracy>15){
                gpsDevice.setText("Move to an Open Area");
                save.setVisibility(View.INVISIBLE);
            } else {
                gpsDevice.setText(" ");
                save.setVisibility(View.VISIBLE);
            }
        }
    };

    private void startLocationUpdates() {

        // The method returns silently when neither location permission is granted. It never
        // requests permission, so the status text still reads "GPS Started" but no fix arrives.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        LocationRequest mLocationRequest = new LocationRequest();
        // Asks for a fix about every second, never more often than every half second, at high
        // accuracy. A null looper delivers callbacks on the calling thread's looper, which is the
        // main thread for these click handlers.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null /* Looper */);

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A search still running when the form goes away ends with it.
        stopLocationUpdates();
    }

    private void stopLocationUpdates() {
        // Removal matches on the same callback object that was registered, so this undoes
        // startLocationUpdates.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }
    public void hideKeyboard() {
        // The keyboard is hidden through the token of the focused view's window; when nothing has
        // focus, nothing happens.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
