/*
 * Walks the re-tag flow for an existing facility code. The code is looked up on MainActivity's
 * first tab, and a GPS fix accurate enough enables Save. Then AddressFieldsActivity,
 * NewAddOnActivity and CameraExistingLocationActivity follow, each built by hand from the intent
 * the previous screen started. Done on the camera screen saves photos into the row for the code
 * and starts SyncService, which the tests then run against the test server. Tests that open the
 * camera screen directly first set FACILITY_CODE and START_TIME in the MyPref preferences. Other
 * cases cover the re-tag dialog, GPS switched off, the listener removed on a tab change, the
 * thirty-minute limit, photo order and a recreated screen.
 */
package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.activities.AddressFieldsActivity;
import com.solvovex.dtdcgeoscout.activities.CameraExistingLocationActivity;
import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.activities.NewAddOnActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.service.SyncService;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** Re-tag an existing location, from MainActivity tab 0. */
public class ExistingLocationTest extends AppTestBase {

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Clicks a photo slot and answers the camera request it starts with a bitmap. */
    private static void takePhoto(Activity camera, int slot) {
        camera.findViewById(slot).performClick();
        // The slot click must start the camera for a result. Taking the request off the queue lets
        // the next call see the following one.
        ShadowActivity.IntentForResult request = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The bitmap goes back in the data extra, where ACTION_IMAGE_CAPTURE returns its
        // thumbnail.
        shadowOf(camera).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    @Test
    public void seededLocationIsRetaggedAndSynced() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(USER)).setup().get();
        // Drains posted main-thread work so the tab's views exist before they are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        EditText code = main.findViewById(R.id.facilityCodeEditTextLocationForm);
        View gps = main.findViewById(R.id.gpsButtonExistingLocation);
        View save = main.findViewById(R.id.saveLocationForm);

        code.setText("FC9999");
        main.findViewById(R.id.facilityCodeButtonLocationForm).performClick();
        // An unknown code sets an error on the field and leaves the GPS button hidden.
        assertEquals("Enter Valid Facility Code", code.getError().toString());
        assertEquals(View.INVISIBLE, gps.getVisibility());

        // Typed in lower case: the lookup and every later screen use the upper-case code.
        code.setText("fc1002");
        main.findViewById(R.id.facilityCodeButtonLocationForm).performClick();
        assertEquals("Sai Express Counter", text(main, R.id.facilityNameEditTextLocationForm));
        assertEquals(View.VISIBLE, gps.getVisibility());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // The provider is on and the permission granted, so the GPS click registers for updates
        // rather than prompting.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.performClick();
        // A fix with the larger third value, 30, keeps Save hidden and asks the user to move; 5
        // enables Save. The cut-off therefore lies between the two.
        fix(21.1471, 79.0893, 30f);
        assertEquals(View.INVISIBLE, save.getVisibility());
        assertEquals("Move to an Open Area", text(main, R.id.gpsDeviceStatusLocationForm));
        fix(21.1471, 79.0893, 5f);
        assertEquals(View.VISIBLE, save.getVisibility());

        save.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AddressFieldsActivity.class.getName(), next.getComponent().getClassName());
        Activity address = Robolectric.buildActivity(AddressFieldsActivity.class, next).setup().get();
        assertEquals("Sai Express Counter", text(address, R.id.facilityNameAddressFields));
        // The address screen is pre-filled from the stored FC1002 row. The phone is changed here
        // to check that the edit reaches the push.
        assertEquals("12 Ganesh Peth", text(address, R.id.address1AddressFields));
        assertEquals("9800001022", text(address, R.id.phoneAddressFields));
        ((EditText) address.findViewById(R.id.phoneAddressFields)).setText("9811112222");
        address.findViewById(R.id.saveAddressFields).performClick();

        next = shadowOf(address).getNextStartedActivity();
        assertEquals(NewAddOnActivity.class.getName(), next.getComponent().getClassName());
        Activity addOn = Robolectric.buildActivity(NewAddOnActivity.class, next).setup().get();
        assertEquals("09:00", text(addOn, R.id.openinghoursEditNewLoction));
        // Add-on fields come pre-filled from the stored row, with the closing days shown as short
        // day names joined by a comma.
        assertEquals("Sat,Sun", text(addOn, R.id.closingDaysEditNewLocation));
        assertEquals("First", text(addOn, R.id.officefloorEditNewLocation));
        assertEquals("2", text(addOn, R.id.noofemployeesEditNewLocation));
        addOn.findViewById(R.id.saveButtonNewAddOnNewLocation).performClick();

        next = shadowOf(addOn).getNextStartedActivity();
        assertEquals(CameraExistingLocationActivity.class.getName(), next.getComponent().getClassName());
        Activity camera = Robolectric.buildActivity(CameraExistingLocationActivity.class, next).setup().get();
        // Only two of the photo slots are filled, and Done accepts that.
        takePhoto(camera, R.id.firstImageExistingLocatino);
        takePhoto(camera, R.id.secondImageExistingLocation);
        camera.findViewById(R.id.doneCameraExistingLocation).performClick();
        assertEquals("Data saved Successfully", latestDialogMessage());

        // After Done the row holds the new phone and two image paths and is marked edited. Its
        // flag stays no until the sync pushes it.
        Pojo row = db.selectBy("FC1002");
        assertEquals("9811112222", row.getPhone());
        assertEquals("Yes", db.getFacilityName("FC1002").getEdited());
        assertEquals("no", row.getFlag());
        assertNotNull(row.getImage1());
        assertNotNull(row.getImage2());
        assertNull(row.getImage3());

        // Done started SyncService, and running it here pushes node 102.
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SyncService.class.getName(), sync.getComponent().getClassName());
        Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();

        JSONObject node = server.node("102");
        assertEquals("9811112222", node.getString("phone"));
        // lat is sent as the string of the fix value, 21.1471.
        assertEquals("21.1471", node.getString("lat"));
        assertEquals("Yes", node.getString("edited_on_mobile"));
        assertEquals("No", node.getString("rejected"));
        assertTrue(server.attached("102", 0));
        assertTrue(server.attached("102", 1));
        assertFalse(server.attached("102", 2));
        assertEquals("yes", db.getSyncedData("FC1002").getFlag());
    }

    @Test
    public void editedCodeAsksToRetagGpsOffAsksToEnableItAndLeavingStopsIt() throws Exception {
        // A server location this user already edited on mobile. After login, looking its code up
        // brings the re-tag question.
        server.addLocation(new JSONObject().put("fc_code", "FC1007").put("fc_name", "Retag Point")
                .put("created_by", "GS1001,Asha Verma").put("synced", "yes").put("edited_on_mobile", "Yes"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(USER)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) main.findViewById(R.id.facilityCodeEditTextLocationForm)).setText("FC1007");
        View gps = main.findViewById(R.id.gpsButtonExistingLocation);

        main.findViewById(R.id.facilityCodeButtonLocationForm).performClick();
        assertEquals("Do you want to Re-Tag?", latestDialogMessage());
        AlertDialog reTag = ShadowAlertDialog.getLatestAlertDialog();
        // Back does not close the dialog, so only its buttons can answer it.
        reTag.onBackPressed();
        assertTrue("only OK or CANCEL answers it", reTag.isShowing());
        reTag.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel clears the looked-up name and keeps GPS hidden.
        assertEquals("", text(main, R.id.facilityNameEditTextLocationForm));
        assertEquals(View.INVISIBLE, gps.getVisibility());

        main.findViewById(R.id.facilityCodeButtonLocationForm).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK fills the name from the row and shows the GPS button.
        assertEquals("Retag Point", text(main, R.id.facilityNameEditTextLocationForm));
        assertEquals(View.VISIBLE, gps.getVisibility());

        LocationManager lm = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        gps.performClick();
        // With the provider off, the click asks the user to enable GPS. OK opens the location
        // settings screen, and Save stays hidden.
        assertEquals("Please enable GPS in your Device", latestDialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.saveLocationForm).getVisibility());

        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gps.performClick();
        // Exactly one GPS listener is registered after a click with the provider on. Moving to tab
        // 3 must remove it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        main.switchTab(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the form is gone", shadowOf(lm).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void doneNeedsPhotosInOrderWithinThirtyMinutesAndSyncWaitsForTheServer() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(context);
        login(USER);
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        // Sets the code the camera screen works on, as the earlier screens would.
        pref.edit().putString("FACILITY_CODE", "FC1003").commit();

        TimeZone zone = TimeZone.getDefault();
        try {
            // START_TIME is a time of day: the local clock is set near noon, so that 45 minutes
            // ago falls on the same day.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(12 - LocalTime.now(ZoneOffset.UTC).getHour())));
            // 45 minutes before now is outside the thirty minutes, so Done must refuse.
            long ago = System.currentTimeMillis() - 45 * 60 * 1000;
            // SimpleDateFormat uses the default zone set above, so the stored time matches the
            // shifted clock.
            pref.edit().putString("START_TIME", new SimpleDateFormat("HH:mm:ss").format(new Date(ago))).commit();
            Activity late = Robolectric.buildActivity(CameraExistingLocationActivity.class).setup().get();
            // The second slot refuses while the first is empty.
            late.findViewById(R.id.secondImageExistingLocation).performClick();
            assertEquals("Please Capture First Image", latestDialogMessage());
            takePhoto(late, R.id.firstImageExistingLocatino);
            late.findViewById(R.id.doneCameraExistingLocation).performClick();
            assertEquals("Details not Captured Due to Delayed Response", latestDialogMessage());
        } finally {
            // The zone is restored even when an assertion fails, so later tests see the real one.
            TimeZone.setDefault(zone);
        }
        // A late Done stores nothing. The row stays unedited with no image, and no sync is
        // started.
        assertEquals("No", db.getFacilityName("FC1003").getEdited());
        assertNull(db.selectBy("FC1003").getImage1());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // A start time of now is within the limit. Done with no photo then asks for at least one.
        pref.edit().putString("START_TIME", new SimpleDateFormat("HH:mm:ss").format(new Date())).commit();
        Activity camera = Robolectric.buildActivity(CameraExistingLocationActivity.class).setup().get();
        camera.findViewById(R.id.doneCameraExistingLocation).performClick();
        assertEquals("Atleast Capture One Image", latestDialogMessage());
        takePhoto(camera, R.id.firstImageExistingLocatino);
        camera.findViewById(R.id.doneCameraExistingLocation).performClick();
        assertEquals("Data saved Successfully", latestDialogMessage());

        // With the server stopped the push fails. The row stays edited and its flag stays no.
        server.stop();
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildIntentService(SyncService.class, sync).create().handleIntent();
        assertEquals("Yes", db.getFacilityName("FC1003").getEdited());
        assertEquals("no", db.getSyncedData("FC1003").getFlag());
    }

    @Test
    public void photoReturnedToARecreatedScreenIsKept() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        login(USER);
        // A start time of now keeps Done within the time limit.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("FACILITY_CODE", "FC1003")
                .putString("START_TIME", new SimpleDateFormat("HH:mm:ss").format(new Date())).commit();
        ActivityController<CameraExistingLocationActivity> screen = Robolectric.buildActivity(CameraExistingLocationActivity.class).setup();
        takePhoto(screen.get(), R.id.firstImageExistingLocatino);

        // The first photo, taken before the screen is recreated, must still be saved alongside the
        // second photo after Done.
        Activity camera = photoAfterRecreation(screen, R.id.secondImageExistingLocation);
        camera.findViewById(R.id.doneCameraExistingLocation).performClick();
        assertEquals("Data saved Successfully", latestDialogMessage());
        Pojo row = new DatabaseHelper(context).selectBy("FC1003");
        assertNotNull(row.getImage1());
        assertNotNull(row.getImage2());
    }
}
