/*
 * Collects up to three camera photos for a new facility whose details an earlier screen saved in
 * shared preferences, then writes the whole record to the local database. onCreate copies those
 * preferences into fields once. The three image views enforce capture order and record in
 * imageNumber which slot the next camera result fills. onActivityResult shows the returned bitmap
 * and turns it into Base64 JPEG text kept in image1, image2 or image3. The Done handler checks
 * that at most 30 minutes have passed since the stored start time and that at least one photo
 * exists. It then inserts a record, or rewrites the one matched by facility name, and shows a
 * dialog leading to MainActivity.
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
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.service.SyncService;
import com.solvovex.dtdcgeoscout.util.Constant;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CameraNewLocationActivity extends AppCompatActivity {

    /**
     * Request code for the camera launch; onActivityResult ignores results that carry any other
     * code.
     */
    private static final int CAMERA_REQUEST = 100;
    /**
     * The views only display photos; the text actually saved lives in image1 to image3.
     */
    private ImageView imageView1,imageView2,imageView3;
    /**
     * Each imageN is null until its slot has a photo, then holds Base64 JPEG text ending in
     * ".jpg". The click handlers and Done test these for null to decide order and whether anything
     * was captured. imageNumber names the slot that the next camera result fills.
     */
    String imageNumber,image1,image2,image3;
    Button done;
    /**
     * Read only in onCreate; this screen never writes to these preferences.
     */
    SharedPreferences fcodeSP;
    /**
     * startTime must be "HH:mm:ss" text, because Done parses it with that pattern; an empty or
     * differently shaped value makes parse throw, and the catch at the end of Done stops the save.
     */
    String startTime,endTime;
    Date d1 = null;
    Date d2 = null;
    long diff;
    long diffSeconds;
    long diffMinutes;
    long diffHours;
    DatabaseHelper db;
    Boolean isInternetPresent = false;
    Pojo pojo;
    double latitude,longitude;
    /**
     * Each field is copied from preferences once in onCreate, and Done writes the values as they
     * stood then, so later preference changes only show after the activity is re-created.
     */
    String facilityNameDB,add1DB,add2DB,cityDB,contactDB,landmarkDB,phoneDB,pincodeDB,stateDB,emailDB,openingHoursDB,closingHoursDB,closingDaysDB,closingDays1DB,closingDays2DB,parkingAvailableDB,cctvDB,officeFloorDB,shopAreaDB,
            pudoDB,noOfEmpDB,specialRemarksDB,latStr,lonStr,fcodeDB,signageLengthDB,signageBreadthDB,newLocFname;
    /**
     * Joined as "id,name" for the created-by column in both the insert and the update.
     */
    String loginNameFromLoginPage,loginIdFromLoginPage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_new_location);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Used by Done for the lookup by facility name, the insert and the update.
        db=new DatabaseHelper(this);
        fcodeSP=getSharedPreferences(Constant.PREF_NAME,MODE_PRIVATE);
        // The earlier screen's start time; Done measures the clock at the moment it is pressed
        // against this value.
        startTime=fcodeSP.getString("START_TIME_NEW_LOCATION","");
        facilityNameDB=fcodeSP.getString("FACILITY_NAME_NEW_LOCATION","");
        latStr=fcodeSP.getString("LATITUDE_NEW_LOCATION","");
        lonStr=fcodeSP.getString("LONGITUDE_NEW_LOCATION","");
        add1DB=fcodeSP.getString("ADDRESS1_NEW_LOCATION","");
        add2DB=fcodeSP.getString("ADDRESS2_NEW_LOCATION","");
        landmarkDB=fcodeSP.getString("LANDMARKSP_NEW_LOCATION","");
        cityDB=fcodeSP.getString("CITYSP_NEW_LOCATION","");
        stateDB=fcodeSP.getString("STATESP_NEW_LOCATION","");
        pincodeDB=fcodeSP.getString("POSTCODESP_NEW_LOCATION","");
        phoneDB=fcodeSP.getString("PHONESP_NEW_LOCATION","");
        emailDB=fcodeSP.getString("EMAILSP_NEW_LOCATION","");
        contactDB=fcodeSP.getString("CONTACTSP_NEW_LOCATION","");
        openingHoursDB=fcodeSP.getString("OPENING_HOURS_NEW_LOCATION","");
        closingHoursDB=fcodeSP.getString("CLOSING_HOURS_NEW_LOCATION","");
        closingDaysDB=fcodeSP.getString("CLOSING_DAYS","");
        closingDays1DB=fcodeSP.getString("CLOSING_DAYS1_NEW_LOCATION","");
        closingDays2DB=fcodeSP.getString("CLOSING_DAYS2_NEW_LOCATION","");
        parkingAvailableDB=fcodeSP.getString("PARKING_AVAILABLE_NEW_LOCATION","");
        cctvDB=fcodeSP.getString("CCTV_NEW_LOCATION","");
        officeFloorDB=fcodeSP.getString("OFFICE_FLOOR_NEW_LOCATION","");
        shopAreaDB=fcodeSP.getString("SHOP_AREA_NEW_LOCATION","");
        pudoDB=fcodeSP.getString("PUDO_NEW_LOCATION","");
        noOfEmpDB=fcodeSP.getString("NoOfEmp_NEW_LOCATION","");
        specialRemarksDB=fcodeSP.getString("SPECIAL_REMARKS_NEW_LOCATION","");
        signageLengthDB=fcodeSP.getString("SIGNAGE_LENGTH_NEW_LOCATION","");
        signageBreadthDB=fcodeSP.getString("SIGNAGE_BREADTH_NEW_LOCATION","");
        loginIdFromLoginPage=fcodeSP.getString(Constant.LOGIN_ID_STORE,"");
        loginNameFromLoginPage=fcodeSP.getString(Constant.CREATED_BY_NAME,"");

        imageView1 = findViewById(R.id.firstImageNewLocation);
        imageView2 = findViewById(R.id.secondImageNewLocation);
        imageView3 = findViewById(R.id.thirdImageNewLocation);

        // Only the four strings are restored here; the views are filled again only when a new
        // camera result arrives.
        if (savedInstanceState != null) {
            imageNumber = savedInstanceState.getString("imageNumber");
            image1 = savedInstanceState.getString("image1");
            image2 = savedInstanceState.getString("image2");
            image3 = savedInstanceState.getString("image3");
        }
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slot is recorded even when the camera doesn't open, so onActivityResult
                // always fills the slot last tapped.
                imageNumber="imageView1";
                // The first photo can be retaken until a second or third exists; after that,
                // tapping it does nothing and shows no dialog.
                if(image2==null && image3 ==null) {
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                }
            }
        });
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageNumber="imageView2";
                // The second photo needs the first and can be retaken until a third exists. Every
                // other case, including a third already being present, shows the dialog below.
                if (image1 != null && image3==null) {
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                }
                else
                {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);

                    alertDialogBuilder.setTitle("Capture Location");
                    alertDialogBuilder.setMessage("Please Capture First Image");
                    // The OK listener is empty, so the button only closes the dialog;
                    // setCanceledOnTouchOutside(false) stops a tap outside from closing it.
                    alertDialogBuilder.setPositiveButton("OK",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface arg0, int arg1) {
                                }
                            });
                    Dialog alertD = alertDialogBuilder.create();
                    alertD.setCanceledOnTouchOutside(false);
                    alertD.show();
                }
            }
        });
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageNumber="imageView3";
                // Once the first two photos exist, the third can be taken or retaken any number of
                // times.
                if (image1 != null && image2 != null) {
                    Intent camera_intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(camera_intent, CAMERA_REQUEST);
                }
                else
                {
                    // First photo present and second missing asks for the second; any other
                    // failing case means the first is missing and asks for both.
                    if(image1 != null && image2 == null){
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);

                        alertDialogBuilder.setTitle("Capture Location");
                        alertDialogBuilder.setMessage("Please Capture Second Image");
                        alertDialogBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                        Dialog alertD = alertDialogBuilder.create();
                        alertD.setCanceledOnTouchOutside(false);
                        alertD.show();
                    }else{
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);

                        alertDialogBuilder.setTitle("Capture Location");
                        alertDialogBuilder.setMessage("Please Capture First & Second Image");
                        alertDialogBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                    }
                                });
                        Dialog alertD = alertDialogBuilder.create();
                        alertD.setCanceledOnTouchOutside(false);
                        alertD.show();
                    }
                }
            }
        });

       // Everything that is saved happens in this handler; the photos themselves are stored only
       // when Done is tapped.
       done=findViewById(R.id.doneCameraExistingLocation);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar c = Calendar.getInstance();
                // Only time of day is kept, so both parsed Dates fall on the same epoch day and
                // only their clock difference counts; an end before the start is on the next day.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
                endTime = df.format(c.getTime());
                try{

                    d1 = df.parse(startTime);
                    d2 = df.parse(endTime);

                    // Example: start "23:50:00" and end "00:10:00" give 600,000 − 85,800,000 =
                    // −85,200,000 ms; adding 86,400,000 yields 1,200,000 ms, which is 20 minutes.
                    diff = d2.getTime() - d1.getTime();
                    if (diff < 0) {
                        diff += 24 * 60 * 60 * 1000;
                    }
                    // Splits diff into clock parts, so 1,200,000 ms becomes 0 h, 20 min and 0 s.
                    diffSeconds = diff / 1000 % 60;
                    diffMinutes = diff / (60 * 1000) % 60;
                    diffHours = diff / (60 * 60 * 1000) % 24;

                    // Total elapsed minutes, not just the minute component
                    if (diff / (60 * 1000) <= 30) {

                        // Reached only when the truncated total minutes are at most 30. For
                        // example, 30 min 59 s is 1,859,000 ms, which divides to 30 and passes; 31
                        // min divides to 31 and goes to the delay dialog.
                        if(image1==null && image2==null && image3==null){
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);
                            alertDialogBuilder.setTitle("Capture Location");
                            alertDialogBuilder.setMessage("Atleast Capture One Image");
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                        }
                                    });
                            Dialog alertD = alertDialogBuilder.create();
                            alertD.setCanceledOnTouchOutside(false);
                            alertD.show();

                        }else {
                            // A null name on the returned object selects the insert branch; any
                            // other value rewrites the stored record of that facility name.
                            pojo = db.newLocationFacilityNameAlreadyExist(facilityNameDB);
                            newLocFname= pojo.getFname();
                            if(newLocFname == null) {
                                // This local variable hides the field, which keeps the lookup
                                // result.
                                Pojo pojo = new Pojo();
                                // These three literals match the first three arguments of the
                                // update below, so both branches leave the record in the same
                                // state.
                                pojo.setFcode("Newlocation");
                                pojo.setFlag("no");
                                pojo.setEdited("Yes");
                                pojo.setFname(facilityNameDB);
                                pojo.setLatitude(latStr);
                                pojo.setLongitude(lonStr);

                                pojo.setAdd1(add1DB);
                                pojo.setAdd2(add2DB);
                                pojo.setCity(cityDB);
                                pojo.setContact(contactDB);
                                pojo.setLandmark(landmarkDB);
                                pojo.setPhone(phoneDB);
                                pojo.setPostcode(pincodeDB);
                                pojo.setState(stateDB);
                                pojo.setEmail(emailDB);

                                pojo.setOpening_hours(openingHoursDB);
                                pojo.setClosing_hours(closingHoursDB);
                                pojo.setClosing_days1(closingDays1DB);
                                pojo.setClosing_days2(closingDays2DB);
                                pojo.setParking_available(parkingAvailableDB);
                                pojo.setCctv(cctvDB);
                                pojo.setOffice_floor(officeFloorDB);
                                pojo.setShop_area(shopAreaDB);
                                pojo.setPudo_storage(pudoDB);
                                pojo.setNo_of_emp(noOfEmpDB);
                                pojo.setSpecial_remarks(specialRemarksDB);

                                // Slots without a photo are stored as null; with only the first
                                // photo taken, image2 and image3 are null.
                                pojo.setImage1(image1);
                                pojo.setImage2(image2);
                                pojo.setImage3(image3);
                                pojo.setCreated_by(loginIdFromLoginPage + "," + loginNameFromLoginPage);
                                pojo.setSignageLength(signageLengthDB);
                                pojo.setSignageBreadth(signageBreadthDB);
                                // Fixed text on insert; the update branch passes no value for this
                                // column.
                                pojo.setRejectedRemarks("No Remarks");

                                db.createPojo(pojo);

                            } else {

                                // Runs before the full rewrite and is keyed on the same facility
                                // name.
                                db.getUpdateNoRejectedWithFname(facilityNameDB);

                                // The arguments must follow the helper's parameter order exactly;
                                // nearly all are Strings, so a swap still compiles but writes the
                                // wrong column.
                                db.getUpdateAllRecordsNewLocation("Newlocation", "no", "Yes", facilityNameDB, latStr, lonStr, add1DB, add2DB, cityDB, contactDB, landmarkDB, phoneDB, pincodeDB, stateDB, emailDB, openingHoursDB, closingHoursDB, closingDays1DB, closingDays2DB, parkingAvailableDB, cctvDB, officeFloorDB, shopAreaDB, pudoDB, noOfEmpDB, specialRemarksDB, image1, image2, image3, loginIdFromLoginPage + "," + loginNameFromLoginPage, signageLengthDB, signageBreadthDB);
                            }

                            // SyncService starts only when this flag is true; either way the data
                            // stays in the local database.
                            if (isInternetPresent) {
                                Intent intent = new Intent(CameraNewLocationActivity.this, SyncService.class);
                                startService(intent);
                            }

                            // The dialog follows both the insert and the update. OK starts
                            // MainActivity without calling finish, so this activity stays on the
                            // back stack.
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);
                            alertDialogBuilder.setTitle("New Location");
                            alertDialogBuilder.setMessage("Data Saved Successfully");
                            alertDialogBuilder.setPositiveButton("OK",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface arg0, int arg1) {
                                            Intent intent = new Intent(CameraNewLocationActivity.this, MainActivity.class);
                                            startActivity(intent);
                                        }
                                    });
                            Dialog alertD = alertDialogBuilder.create();
                            alertD.setCanceledOnTouchOutside(false);
                            alertD.show();
                        }
                    } else {
                        // Past 30 minutes nothing is written to the database; OK leads to
                        // MainActivity.
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CameraNewLocationActivity.this);
                        alertDialogBuilder.setTitle("Existing Location");
                        alertDialogBuilder.setMessage("Details not Captured Due to Delayed Response");
                        alertDialogBuilder.setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        Intent intent = new Intent(CameraNewLocationActivity.this, MainActivity.class);
                                        startActivity(intent);
                                    }
                                });
                        Dialog alertD = alertDialogBuilder.create();
                        alertD.setCanceledOnTouchOutside(false);
                        alertD.show();
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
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
        // Keys must match the ones read back in onCreate.
        outState.putString("imageNumber", imageNumber);
        outState.putString("image1", image1);
        outState.putString("image2", image2);
        outState.putString("image3", image3);
    }
    /**
     * Results that aren't RESULT_OK, such as a cancelled capture, change nothing, so the slot
     * keeps its earlier photo or stays null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == CAMERA_REQUEST && resultCode == RESULT_OK){
            // The capture intent passes no output location, so the camera returns a small
            // thumbnail under the "data" extra.
            Bitmap photo = (Bitmap) data.getExtras().get("data");
            // imageNumber matches at most one of these three names, so only one slot changes per
            // result.
            if(imageNumber.equals("imageView1")){
                imageView1.setImageBitmap(photo);
                // The return value is ignored; the call sets image1 itself.
                BitMapToStringImage1(photo);
            }if(imageNumber.equals("imageView2")){
                imageView2.setImageBitmap(photo);
                BitMapToStringImage2(photo);
            }if(imageNumber.equals("imageView3")){
                imageView3.setImageBitmap(photo);
                BitMapToStringImage3(photo);
            }

        }
    }
    /**
     * Scales to exactly 300×300 whatever the aspect ratio, with filtering, and encodes it as JPEG
     * at quality 100. The bytes become Base64 with DEFAULT flags, which break lines every 76
     * characters. ".jpg" is then appended, so the stored text is Base64 followed by that suffix.
     */
    public String BitMapToStringImage1(Bitmap userImage1) {
        Bitmap decodedImage = Bitmap.createScaledBitmap(userImage1, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decodedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        image1 = Base64.encodeToString(b, Base64.DEFAULT);
        image1 = image1 + ".jpg";
        return image1;
    }
    /**
     * Same steps as for the first photo, writing image2.
     */
    public String BitMapToStringImage2(Bitmap userImage2) {
        Bitmap decodedImage = Bitmap.createScaledBitmap(userImage2, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decodedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        image2 = Base64.encodeToString(b, Base64.DEFAULT);
        image2 = image2 + ".jpg";
        return image2;
    }
    /**
     * Same steps as for the first photo, writing image3.
     */
    public String BitMapToStringImage3(Bitmap userImage3) {
        Bitmap decodedImage = Bitmap.createScaledBitmap(userImage3, 300, 300, true);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        decodedImage.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] b = baos.toByteArray();
        image3 = Base64.encodeToString(b, Base64.DEFAULT);
        image3 = image3 + ".jpg";
        return image3;
    }
    //Detects back button of mobile
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the details screen as a new activity, and returning true below stops the
        // system from finishing this one.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent switchActivityIntent = new Intent(CameraNewLocationActivity.this, NewLocationAddOnActivity.class);
            startActivity(switchActivityIntent);
        }
        // Only Back is handled here; other keys, such as volume, keep their usual action.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }
}
