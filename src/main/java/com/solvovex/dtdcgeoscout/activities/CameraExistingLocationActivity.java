/*
 * Collects up to three photos of an existing location in a fixed order and then saves the visit's
 * details, which an earlier screen left in shared preferences, to the local database together with
 * those photos. Each photo slot opens the camera only when the slots before it are filled.
 * imageNumber records which slot asked for the camera so that onActivityResult can put the
 * returned thumbnail in the right view and field. The done button checks how long has passed since
 * the stored start time, and only within about half an hour does it write the record, start
 * SyncService and return to MainActivity.
 */
package com.solvovex.dtdcgeoscout.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.service.SyncService;
import com.solvovex.dtdcgeoscout.util.Constant;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CameraExistingLocationActivity extends AppCompatActivity {

    /**
     * Helper whose update methods write the finished record when done is pressed.
     */
    DatabaseHelper db;
    /**
     * Preferences holding the start time, facility code, address, shop details and login identity
     * that onCreate copies into the fields below.
     */
    SharedPreferences fcodeSP;
    /**
     * Copies of the preference values taken once in onCreate; missing keys become empty strings
     * and are saved in that form.
     */
    String endTime,startTime, signageBreadthDB, signageLengthDB, fcodeDB, latStr, lonStr, add1DB, add2DB, landmarkDB, cityDB, stateDB, pincodeDB, phoneDB, emailDB, contactDB,
            openingHoursDB, closingHoursDB, closingDaysDB, closingDays1DB, closingDays2DB, parkingAvailableDB, cctvDB, officeFloorDB, shopAreaDB, pudoDB, noOfEmpDB,
            specialRemarksDB,loginIdFromLoginPage,loginNameFromLoginPage;
    Button done;
    /**
     * Request code matched in onActivityResult so that only camera results are handled.
     */
    private static final int CAMERA_REQUEST = 100;
    private ImageView imageView1, imageView2, imageView3;
    /**
     * imageNumber holds the slot waiting for a camera result, and image1 to image3 stay null until
     * their photo is encoded. That null state drives both the capture order and the rule that at
     * least one photo is needed to save.
     */
    String imageNumber, image1, image2, image3;
    /**
     * Times of day parsed from startTime and endTime in the done handler.
     */
    Date d1 = null;
    Date d2 = null;
    // flag for Internet connection status
    Boolean isInternetPresent = true;
    /**
     * Elapsed time from start to done, in milliseconds and split into hours, minutes and seconds.
     */
    long diffSeconds, diffMinutes, diffHours,diff;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_existing_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        db = new DatabaseHelper(this);
        fcodeSP = getSharedPreferences(Constant.PREF_NAME, MODE_PRIVATE);
        // Expected in HH:mm:ss form. If the key is missing, the empty default fails to parse in
        // the done handler, the exception is caught there, and nothing is saved.
        startTime=fcodeSP.getString("START_TIME","");
        fcodeDB = fcodeSP.getString("FACILITY_CODE", "");
        latStr = fcodeSP.getString("LATITUDE", "");
        lonStr = fcodeSP.getString("LONGITUDE", "");
        add1DB = fcodeSP.getString("ADDRESS1", "");
        add2DB = fcodeSP.getString("ADDRESS2", "");
        landmarkDB = fcodeSP.getString("LANDMARKSP", "");
        cityDB = fcodeSP.getString("CITYSP", "");
        stateDB = fcodeSP.getString("STATESP", "");
        pincodeDB = fcodeSP.getString("POSTCODESP", "");
        phoneDB = fcodeSP.getString("PHONESP", "");
        emailDB = fcodeSP.getString("EMAILSP", "");
        contactDB = fcodeSP.getString("CONTACTSP", "");
        openingHoursDB = fcodeSP.getString("OPENING_HOURS", "");
        closingHoursDB = fcodeSP.getString("CLOSING_HOURS", "");
        closingDaysDB = fcodeSP.getString("CLOSING_DAYS", "");
        closingDays1DB = fcodeSP.getString("CLOSING_DAYS1", "");
        closingDays2DB = fcodeSP.getString("CLOSING_DAYS2", "");
        parkingAvailableDB = fcodeSP.getString("PARKING_AVAILABLE", "");
        cctvDB = fcodeSP.getString("CCTV", "");
        officeFloorDB = fcodeSP.getString("OFFICE_FLOOR", "");
        shopAreaDB = fcodeSP.getString("SHOP_AREA", "");
        pudoDB = fcodeSP.getString("PUDO", "");
        noOfEmpDB = fcodeSP.getString("NoOfEmp", "");
        specialRemarksDB = fcodeSP.getString("SPECIAL_REMARKS", "");
        signageLengthDB = fcodeSP.getString("SIGNAGE_LENGTH", "");
        signageBreadthDB = fcodeSP.getString("SIGNAGE_BREADTH", "");
        loginIdFromLoginPage=fcodeSP.getString(Constant.LOGIN_ID_STORE,"");
        loginNameFromLoginPage=fcodeSP.getString(Constant.CREATED_BY_NAME,"");

        imageView1 = findViewById(R.id.firstImageExistingLocatino);
        imageView2 = findViewById(R.id.secondImageExistingLocation);
        imageView3 = findViewById(R.id.thirdImageExistingLocation);

        // Restores the pending slot and the encoded photos after re-creation. Null values come
        // back as null, so the capture order is unchanged.
        if (savedInstanceState != null) {
            imageNumber = savedInstanceState.getString("imageNumber");
            image1 = savedInstanceState.getString("image1");
            image2 = savedInstanceState.getString("image2");
            image3 = savedInstanceState.getString("image3");
        }

        //Image One
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the check so a later camera result is routed to this slot.
                imageNumber = "imageView1";
                // The first photo can be taken or retaken only while the second and third are
                // empty. After that, tapping it does nothing and shows no message.
                if (image2 == null && image3 == null) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                }
            }
        });

        //Image Two
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageNumber = "imageView2";
                // The second photo needs the first and can be retaken until the third exists. Once
                // the third is taken, this tap shows the first-image prompt even though the first
                // image exists.
                if (image1 != null && image3 == null) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else {
                    AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                    a.setTitle("Capture Location");
                    a.setMessage("Please Capture First Image");
                    a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog d = a.create();
                    // Touching outside the dialog does not close it, so the user has to press OK.
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                }
            }
        });

        //Image three
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageNumber = "imageView3";
                // The third photo needs both earlier photos and can be retaken at any time once
                // they exist.
                if (image1 != null && image2 != null) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(cameraIntent, CAMERA_REQUEST);
                } else if(image1 !=null && image2==null){
                    AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                    a.setTitle("Capture Location");
                    a.setMessage("Please Capture Second Image");
                    a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog d = a.create();
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                }
                else {
                    AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                    a.setTitle("Capture Location");
                    a.setMessage("Please Capture First & Second Image");
                    a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    Dialog d = a.create();
                    d.setCanceledOnTouchOutside(false);
                    d.show();
                }
            }
        });

        done = findViewById(R.id.doneCameraExistingLocation);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //geting end time
                Calendar cal = Calendar.getInstance();
                // 24-hour pattern, so end and start are compared as times of day on the same day.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                endTime = sdf.format(cal.getTime());

                // Get the difference
                //calculating difference in start time and end time
                try {
                    // Both strings are parsed with the same pattern, so only the time-of-day
                    // difference counts.
                    d1 = sdf.parse(startTime);
                    d2 = sdf.parse(endTime);
                    // When the end time is past midnight the difference is negative, so a day is
                    // added: 23:50:00 to 00:05:00 gives 15 minutes.
                    diff = d2.getTime()- d1.getTime();
                    if (diff < 0) {
                        diff += 24 * 60 * 60 * 1000;
                    }
                    // For example, 10:00:00 to 10:30:45 gives diff 1,845,000 ms, which is 45
                    // seconds, 30 minutes and 0 hours.
                    diffSeconds = diff / 1000 % 60;
                    diffMinutes = diff / (60 * 1000) % 60;
                    diffHours = diff / (60 * 60 * 1000) % 24;
                    // A save is allowed when the hours part is 0 and the minutes part is 30 or
                    // less. 10:30:45 passes with 30 minutes, 10:31:00 fails with 31, and 1 hour 5
                    // minutes fails on hours.
                    if(diffHours <= 0 && diffMinutes<=30) {
                        // At least one photo is required. Because of the capture order, a stored
                        // photo means image1 is set.
                        if (image1 == null && image2 == null && image3 == null) {
                            AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                            a.setTitle("Capture Location");
                            a.setMessage("Atleast Capture One Image");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            });
                            Dialog d = a.create();
                            d.setCanceledOnTouchOutside(false);
                            d.show();
                        } else {
                            // Three updates keyed by the facility code run first, then the full
                            // record is written. Each one goes to the helper independently in this
                            // order.
                            db.getUpdateNoEdited(fcodeDB);
                            db.getUpdateNoFlag(fcodeDB);
                            db.getUpdateNoRejectedWithFcode(fcodeDB);
                            // The arguments are positional strings, so their order must match
                            // getUpdateAllRecords: pincode comes before state here, and null is
                            // passed for any photo not taken.
                            db.getUpdateAllRecords(fcodeDB, latStr, lonStr, add1DB, add2DB, landmarkDB, cityDB, pincodeDB, stateDB, phoneDB, emailDB, contactDB, openingHoursDB, closingHoursDB, closingDaysDB, closingDays1DB, closingDays2DB, parkingAvailableDB, cctvDB, officeFloorDB, shopAreaDB, pudoDB, noOfEmpDB, specialRemarksDB, image1, image2, image3, "Yes",loginIdFromLoginPage,loginNameFromLoginPage,signageLengthDB,signageBreadthDB);

                            // Nothing in this class changes this flag from true, so the sync
                            // service is started after every save.
                            if (isInternetPresent) {
                                //starting service for send the data to server
                                Intent intent = new Intent(CameraExistingLocationActivity.this, SyncService.class);
                                startService(intent);
                            }

                            //Alert Dialog confirming the saved location
                            AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                            a.setTitle("Existing Location");
                            a.setMessage("Data saved Successfully");
                            a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Opens MainActivity without finishing this screen, which
                                    // stays in the back stack.
                                    Intent i = new Intent(CameraExistingLocationActivity.this, MainActivity.class);
                                    startActivity(i);
                                }
                            });
                            Dialog d = a.create();
                            d.setCanceledOnTouchOutside(false);
                            d.show();
                        }
                    }else{
                        //Alert Dialog for a response that took too long
                        AlertDialog.Builder a = new AlertDialog.Builder(CameraExistingLocationActivity.this);
                        a.setTitle("Existing Location");
                        // Shown when the time limit has passed. No database call is made on this
                        // path.
                        a.setMessage("Details not Captured Due to Delayed Response");
                        a.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent i = new Intent(CameraExistingLocationActivity.this, MainActivity.class);
                                startActivity(i);
                            }
                        });
                        Dialog d = a.create();
                        d.setCanceledOnTouchOutside(false);
                        d.show();
                    }
                } catch (Exception e) {
                    // Catches a start or end time that cannot be parsed. The user sees no message
                    // and no data is saved.
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the pending slot and the captured photos when the screen is re-created while the camera
     * app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("imageNumber", imageNumber);
        outState.putString("image1", image1);
        outState.putString("image2", image2);
        outState.putString("image3", image3);
    }

    //On activity result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture returns a result other than RESULT_OK and is ignored, which leaves
        // the slot as it was.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            // With no output location in the camera intent, the camera returns a small thumbnail
            // bitmap under the data extra.
            Bitmap bitmap = (Bitmap) extras.get("data");
            // imageNumber matches at most one slot, so only one of these branches runs per result.
            if (imageNumber.equals("imageView1")) {
                imageView1.setImageBitmap(bitmap);
                BitMapToStringImage1(bitmap);
            }
            if (imageNumber.equals("imageView2")) {
                imageView2.setImageBitmap(bitmap);
                BitMapToStringImage2(bitmap);
            }
            if (imageNumber.equals("imageView3")) {
                imageView3.setImageBitmap(bitmap);
                BitMapToStringImage3(bitmap);
            }
        }
    }

    //Bitmap to String One
    public String BitMapToStringImage1(Bitmap userImage1) {
        // Scales to exactly 300 by 300 without keeping the aspect ratio, then encodes it as JPEG
        // at quality 100.
        Bitmap b = Bitmap.createScaledBitmap(userImage1, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageArr1 = baos.toByteArray();
        // The DEFAULT flag inserts line breaks into the Base64 text, and .jpg is appended to the
        // encoded string itself. Callers rely on the field being set; onActivityResult ignores the
        // return value.
        String encodedImage1 = Base64.encodeToString(imageArr1, Base64.DEFAULT);
        image1 = encodedImage1 + ".jpg";
        return image1;
    }

    //Bitmap to String Two
    public String BitMapToStringImage2(Bitmap userImage2) {
        // Same encoding as the first image, stored in image2.
        Bitmap b = Bitmap.createScaledBitmap(userImage2, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageArr2 = baos.toByteArray();
        String encodedImage2 = Base64.encodeToString(imageArr2, Base64.DEFAULT);
        image2 = encodedImage2 + ".jpg";
        return image2;
    }

    //Bitmap to String Three
    public String BitMapToStringImage3(Bitmap userImage3) {
        // Same encoding as the first image, stored in image3.
        Bitmap b = Bitmap.createScaledBitmap(userImage3, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] imageArr3 = baos.toByteArray();
        String encodedImage3 = Base64.encodeToString(imageArr3, Base64.DEFAULT);
        image3 = encodedImage3 + ".jpg";
        return image3;
    }

    //On back Button pressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens NewAddOnActivity instead of closing this screen. Other keys, such as volume,
        // keep their usual action.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The new activity opens on top without finishing this one.
            Intent i = new Intent(CameraExistingLocationActivity.this, NewAddOnActivity.class);
            startActivity(i);
        }
        // Returning true for back consumes the key, so the default finish never runs. Other keys
        // go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
