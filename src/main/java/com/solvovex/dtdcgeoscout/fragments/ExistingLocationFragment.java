/*
 * Lets the user look up an existing facility by its code, get a GPS fix for it, and pass the
 * result to the address form. Typing a code and pressing the lookup button reads the facility name
 * from the local database and reveals the location panel. The GPS button then starts fused
 * location updates, and the callback writes each fix into static fields and labels. Save appears
 * only once a fix is finer than 15, and it hands the upper-cased code, the time and the
 * coordinates to AddressFieldsActivity through shared preferences. Any later edit to the code
 * hides the panel again, so the lookup must be repeated.
 */
package com.solvovex.dtdcgeoscout.fragments;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.activities.AddressFieldsActivity;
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
import java.util.Locale;

public class ExistingLocationFragment extends Fragment
{

    public static final String TAG = "ExistLocation";
    /**
     * These views and coordinates are static, so every instance of the fragment shares them, and
     * the location callback updates whichever views the latest onCreateView bound.
     */
    static Button gpsButton, save;
    static TextView accTV, gpsDeviceStatus;
    static float accuracy;
    public static String displayFcode;
    ImageView facilityCodeButtonLocationForm;
    EditText facilityCodeEditTextLocationForm;
    static TextView facilityNameEditTextLocationForm, latTV, lonTV;
    RelativeLayout locationForm;
    /**
     * val holds the code as typed at the last lookup, and name holds the facility name found for
     * it, or null when nothing matched.
     */
    String val, name, zipcodeDB, flag, edited, startTime;
    static double lat, lon;
    FusedLocationProviderClient mFusedLocationClient;
    Geocoder geocoder;
    static String latStr, lonStr;
    DatabaseHelper db;
    Pojo pojo;
    SharedPreferences fcodeSP;
    double lat2 , lon2;
    ContentResolver contentResolver;
    boolean gpsStatus;
    /**
     * Both flags are public statics. rejectedClicked is read and cleared in onCreateView, and
     * gpsAlertDialogLaunched is set when the user is sent to the location settings.
     */
    public static boolean gpsAlertDialogLaunched, rejectedClicked;

    //Call Back for Getting Location
    private LocationCallback mLocationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            if (locationResult == null)
            {
                return;
            }

            // Only the first location in the delivered batch is used. A new result replaces lat,
            // lon, their string forms and accuracy, so Save always stores the most recent fix.
            Location location = locationResult.getLocations().get(0);
            lat = location.getLatitude();
            latStr = Double.toString(lat);
            lon = location.getLongitude();
            lonStr = Double.toString(lon);
            accuracy = location.getAccuracy();
            latTV.setText("Latitude : " + lat);
            lonTV.setText("Longitude : " + lon);
            accTV.setText("Accuracy : " + accuracy);

            // getAccuracy is a radius in metres. A fix of 20 shows the message and keeps Save
            // hidden. A fix of 12.5 hides the GPS button and shows Save, and later fixes keep
            // updating the labels until updates stop.
            if (accuracy >= 15 )
            {
                gpsDeviceStatus.setText("Move to an Open Area");
                save.setVisibility(View.INVISIBLE);
            }
            else
                {
                    gpsButton.setVisibility(View.INVISIBLE);
                    gpsDeviceStatus.setText("");
                    save.setVisibility(View.VISIBLE);
                }
        }
    };

    //Instantiate the fragment View
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_content_existing_location, container, false);

        hideKeyboard();

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(getActivity());
        geocoder = new Geocoder(getActivity(), Locale.getDefault());
        contentResolver = getActivity().getContentResolver();
        // This is read once when the view is built; the GPS button checks again through Utility at
        // click time.
        gpsStatus = Settings.Secure.isLocationProviderEnabled(contentResolver, LocationManager.GPS_PROVIDER);
        db = new DatabaseHelper(getActivity());

        save = view.findViewById(R.id.saveLocationForm);
        facilityCodeButtonLocationForm = view.findViewById(R.id.facilityCodeButtonLocationForm);
        facilityCodeEditTextLocationForm = view.findViewById(R.id.facilityCodeEditTextLocationForm);
        // The caps flag only asks the keyboard for capitals and does not force them, which is why
        // the lookup and the saved value upper-case the text themselves.
        facilityCodeEditTextLocationForm.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_CLASS_TEXT);
        facilityNameEditTextLocationForm = view.findViewById(R.id.facilityNameEditTextLocationForm);
        locationForm = view.findViewById(R.id.locationLayout);
        latTV = view.findViewById(R.id.latLocationForm);
        lonTV = view.findViewById(R.id.longLocationForm);
        accTV = view.findViewById(R.id.accuracyLocationForm);
        gpsDeviceStatus = view.findViewById(R.id.gpsDeviceStatusLocationForm);
        // The code is prefilled only when a value exists and rejectedClicked is set, and the flag
        // is cleared so it happens once. The text watcher is attached after this point, so the
        // prefill does not trigger its reset.
        if(displayFcode != null)
        {
            if(rejectedClicked)
            {
                facilityCodeEditTextLocationForm.setText(displayFcode);
                rejectedClicked = false;
            }
        }

        gpsButton = view.findViewById(R.id.gpsButtonExistingLocation);

        //Monitor Data Change on Facility Code
        facilityCodeEditTextLocationForm.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Every keystroke clears the error state that a failed lookup or GPS click set.
                facilityCodeEditTextLocationForm.setError(null);
                facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corner_radius_stroke_light_blue);
            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Empty text leaves the form as it is. Any non-empty change hides the GPS button,
                // panel and Save and clears the name, so a changed code cannot be saved with an
                // old name or fix.
                if (!(facilityCodeEditTextLocationForm.getText().toString().length() > 0))
                {

                } else
                {
                    facilityNameEditTextLocationForm.setText("");
                    gpsButton.setVisibility(View.INVISIBLE);
                    locationForm.setVisibility(View.INVISIBLE);
                    save.setVisibility(View.INVISIBLE);
                    gpsDeviceStatus.setText("");
                }
            }
        });

        //Monitor Click on Facility Code
        facilityCodeEditTextLocationForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Tapping the code field ends any running location search before the code is
                    // edited.
                    stopLocationUpdates();

                }
                catch (IllegalArgumentException r) {
                    r.printStackTrace();
                }

            }
        });


        save.setVisibility(View.INVISIBLE);


        //Monitor Click on Save button
        save.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Updates stop first so the fix shown is the one that gets stored.
                stopLocationUpdates();


                // This is the haversine great-circle distance between (lat, lon) and (lat2, lon2),
                // with the earth's radius taken as 6371 km. For two points 0.01 degrees of
                // latitude apart, dlat is about 0.0001745 rad, a is about 7.6e-9, c is about
                // 0.0001745, and distance is about 1.11 km.
                double dlon = Math.toRadians(lon - lon2);
                double dlat = Math.toRadians(lat - lat2);
                double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
                         + Math.cos(Math.toRadians(lat2)) * Math.cos(Math.toRadians(lat))
                         * Math.sin(dlon / 2) *Math.sin(dlon / 2);
                 double c = 2 * Math.atan2( Math.sqrt(a), Math.sqrt(1-a));
                  double distance = 6371 * c;

                            // Save is only visible after a fix, so latStr and lonStr are set by
                            // the time they are stored here. The name check still matters because
                            // a code edit clears the name.
                            if(facilityCodeEditTextLocationForm.getText().toString().length() > 0)
                            {
                                if(facilityNameEditTextLocationForm.getText().toString().length() > 0)
                                {

                                    Calendar now = Calendar.getInstance();
                                    // The time of day is kept without a date. The format uses the
                                    // default locale.
                                    SimpleDateFormat formats = new SimpleDateFormat("HH:mm:ss");
                                    startTime = formats.format(now.getTime());
                                    fcodeSP = getActivity().getSharedPreferences(Constant.PREF_NAME, Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = fcodeSP.edit();
                                    // val is the code as typed at the last lookup; rows are
                                    // keyed by its upper-case form, as the lookup used.
                                    editor.putString("FACILITY_CODE", val.toUpperCase());
                                    editor.putString("START_TIME", startTime);
                                    editor.putString("LATITUDE", latStr);
                                    editor.putString("LONGITUDE", lonStr);
                                    // commit writes synchronously, so the values are in place
                                    // before the next activity starts.
                                    editor.commit();
                                    Intent intent =  new Intent(getActivity(), AddressFieldsActivity.class);
                                    startActivity(intent);

                                } else
                                    {
                                        Toast.makeText(getActivity(), "Choose Facility Name", Toast.LENGTH_LONG).show();
                                    }

                            } else
                            {
                                Toast.makeText(getActivity(), "Choose Facility Code", Toast.LENGTH_LONG).show();
                            }

                        }

        });


        //Monitor Click on Start Location Update in GPS
        gpsButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                //To Enable the Save Button after clicking Update Location

                if(facilityCodeEditTextLocationForm.getText().toString().length() > 0 && facilityNameEditTextLocationForm.getText().toString().length() > 0)
                {


                    if (Utility.isGpsEnabled(getActivity()) )
                    {
                        //GPS Enabled, start listening for location updates
                        gpsDeviceStatus.setText("GPS Started. Move to an Open Area");
                        // Updates keep running until Save, a tap on the code field or
                        // onDestroyView stops them.
                        startLocationUpdates();

                    } else
                        {
                        gpsDeviceStatus.setText("");
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                        alertDialogBuilder.setTitle("GPS Status");
                        alertDialogBuilder.setMessage("Please enable GPS in your Device");
                        alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                                // Open the device location settings
                                Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                                // The flag is set only when the user chooses to go to the settings
                                // screen. The dialog cannot be dismissed by touching outside it.
                                gpsAlertDialogLaunched = true;
                            }
                        });

                        Dialog alertDialog = alertDialogBuilder.create();
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();                    }

                } else
                    {
                        facilityCodeEditTextLocationForm.setError("Enter Valid Facility Code");
                        facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                    }
            }
        });


        //Monitor Click on Facility Code Button
        facilityCodeButtonLocationForm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(facilityCodeEditTextLocationForm.getWindowToken(), 0);

                // The raw text is kept in val, and Save later stores it upper-cased.
                val = facilityCodeEditTextLocationForm.getText().toString();

                if (val.length() > 0)
                {
                        // The lookup uses the upper-cased code, so typing "ab12" finds the same
                        // row as "AB12".
                        pojo = db.getFacilityName(val.toUpperCase());

                        name = pojo.getFname();
                        zipcodeDB = pojo.getPostcode();
                        flag = pojo.getFlag();
                        edited = pojo.getEdited();

                        // A null name means no facility matched. The name field is set to null,
                        // which clears it, and the panel and GPS button are hidden.
                        if (name == null)
                        {
                            facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                            facilityCodeEditTextLocationForm.setError("Enter Valid Facility Code");
                            facilityNameEditTextLocationForm.setText(name);
                            gpsButton.setVisibility(View.INVISIBLE);
                            locationForm.setVisibility(View.INVISIBLE);
                        } else
                            {
                                // Only the exact string "Yes" in the edited column counts as
                                // already tagged and asks for confirmation. Any other value,
                                // including null, goes straight to showing the form.
                                if ("Yes".equals(edited))
                                {

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                                    alertDialogBuilder.setTitle("Facility Code");
                                    alertDialogBuilder.setMessage("Do you want to Re-Tag?");
                                    alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // The name comes from the field that was set at lookup
                                            // time. A new lookup before OK is pressed would show
                                            // that newer name.
                                            facilityNameEditTextLocationForm.setText(name);
                                            gpsButton.setVisibility(View.VISIBLE);
                                            locationForm.setVisibility(View.VISIBLE);

                                        }

                                    });
                                    alertDialogBuilder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            facilityNameEditTextLocationForm.setText("");
                                            gpsButton.setVisibility(View.INVISIBLE);
                                            locationForm.setVisibility(View.INVISIBLE);

                                        }
                                    });

                                    Dialog alertDialog = alertDialogBuilder.create();
                                    alertDialog.setCanceledOnTouchOutside(false);
                                    // Nor does Back dismiss it: a re-tag needs OK or CANCEL.
                                    alertDialog.setCancelable(false);
                                    alertDialog.show();
                                } else
                                    {
                                        facilityNameEditTextLocationForm.setText(name);
                                        facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corners_white);
                                        gpsButton.setVisibility(View.VISIBLE);
                                        locationForm.setVisibility(View.VISIBLE);

                                    }

                                // These lines run after either branch, so the panel is shown while
                                // the re-tag dialog is still open. CANCEL hides it again, and OK
                                // leaves it visible. The old coordinates are cleared so a fix from
                                // a previous facility is not shown for this one.
                                facilityNameEditTextLocationForm.setText(name);
                                facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corners_white);
                                gpsButton.setVisibility(View.VISIBLE);
                                locationForm.setVisibility(View.VISIBLE);
                                latTV.setText("");
                                lonTV.setText("");
                                accTV.setText("");
                            }
                } else
                    {
                        facilityCodeEditTextLocationForm.setError("Enter Valid Facility Code");
                        facilityCodeEditTextLocationForm.setBackgroundResource(R.drawable.corner_radius_stroke_light_red);
                        // Here val is empty, and name still holds whatever the previous lookup
                        // found.
                        facilityNameEditTextLocationForm.setText(name);
                        gpsButton.setVisibility(View.INVISIBLE);
                        locationForm.setVisibility(View.INVISIBLE);
                    }

            }
        });

        return view;
    }


    private void startLocationUpdates()
    {
        // Updates start only if at least one of fine or coarse location is granted. Otherwise the
        // method returns silently, and the status still reads "GPS Started".
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // No location permission granted
            return;
        }

        LocationRequest mLocationRequest = new LocationRequest();
        // High-accuracy fixes are requested about every second, and they may arrive as often as
        // every half second. A null looper delivers the callback on the calling thread's looper,
        // here the main thread, so the callback can touch the views directly.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
    }

    @Override
    public void onDestroyView()
    {
        // The view is being torn down, so the callback must stop writing into the views that the
        // statics still reference.
        super.onDestroyView();
        // A search still running when the form goes away ends with it.
        stopLocationUpdates();
    }

    private void stopLocationUpdates()
    {
        // The same callback instance is used to register and to remove, which is what identifies
        // the request to the client.
        mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    public void hideKeyboard()
    {
        // Check if a view has focus:
        View view1 = getActivity().getCurrentFocus();
        if (view1 != null)
        {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view1.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }



}
