package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.widget.EditText;

import com.solvovex.dtdcgeoscout.activities.LoginActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.fragments.ExistingLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.NewLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.RejectedLocationFragment;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.service.NetworkChangeReceiver;
import com.solvovex.dtdcgeoscout.util.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Runs the server replacement on the port that serverURL names, and logs a seeded user in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static final String USER = "GS1001";
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The app keeps these in static fields; the sandbox outlives one test.
        SharedPreferencesManager.instance = null;
        NetworkChangeReceiver.netDetected = false;
        RejectedLocationFragment.newLocationClicked = false;
        NewLocationFragment.newLocationClickedNew = false;
        NewLocationFragment.rejectedClickedNew = false;
        ExistingLocationFragment.rejectedClicked = false;
        server = StubServer.start(8089);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A photo as the camera screens encode it: Base64 of a 300x300 JPEG, then ".jpg". */
    protected static String photo() {
        Bitmap b = Bitmap.createScaledBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888), 300, 300, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT) + ".jpg";
    }

    /** FC1003 re-tagged with 1 to 3 photos, stored as CameraExistingLocationActivity's Done stores it. */
    protected static void storeEditedExisting(DatabaseHelper db, String closingDay2, int photos) {
        db.getUpdateNoEdited("FC1003");
        db.getUpdateNoFlag("FC1003");
        db.getUpdateNoRejectedWithFcode("FC1003");
        db.getUpdateAllRecords("FC1003", "22.7201", "75.8581", "88 MG Road", "Sector 3", "Beside city library",
                "Indore", "452001", "Madhya Pradesh", "9811112222", "greenleaf@example.org", "Kavita Jain",
                "10:00", "21:00", "", "sunday", closingDay2, "yes", "no", "first", "250", "60", "5", "Re-tagged",
                photo(), photos > 1 ? photo() : null, photos > 2 ? photo() : null, "Yes", USER, "Asha Verma", "8", "4");
    }

    /** A new location with 0 to 2 photos, stored as CameraNewLocationActivity's Done stores it. */
    protected static void storeNew(DatabaseHelper db, String name, String lat, String lon, String closingDay2, int photos) {
        Pojo p = new Pojo();
        p.setFcode("Newlocation");
        p.setFlag("no");
        p.setEdited("Yes");
        p.setFname(name);
        p.setLatitude(lat);
        p.setLongitude(lon);
        p.setAdd1("7 Link Road");
        p.setAdd2("Andheri West");
        p.setCity("Mumbai");
        p.setContact("Rohit Mehta");
        p.setLandmark("Near metro gate 2");
        p.setPhone("9822223333");
        p.setPostcode("400053");
        p.setState("Maharashtra");
        p.setEmail("mehta.hub@example.com");
        p.setOpening_hours("09:00");
        p.setClosing_hours("20:00");
        p.setClosing_days1("friday");
        p.setClosing_days2(closingDay2);
        p.setParking_available("no");
        p.setCctv("yes");
        p.setOffice_floor("ground");
        p.setShop_area("180");
        p.setPudo_storage("30");
        p.setNo_of_emp("2");
        p.setSpecial_remarks("New counter");
        p.setImage1(photos > 0 ? photo() : null);
        p.setImage2(photos > 1 ? photo() : null);
        p.setCreated_by(USER + ",Asha Verma");
        p.setSignageLength("5");
        p.setSignageBreadth("2");
        p.setRejectedRemarks("No Remarks");
        db.createPojo(p);
    }

    /**
     * Starts a capture from a photo slot, re-creates the screen as the system may while the camera
     * app is in front, and returns the photo to the new screen, which it returns.
     */
    protected static Activity photoAfterRecreation(ActivityController<? extends Activity> screen, int slot) {
        screen.get().findViewById(slot).performClick();
        Intent capture = shadowOf(screen.get()).getNextStartedActivityForResult().intent;
        screen.recreate();
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(screen.get()).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        return screen.get();
    }

    /** Delivers a GPS fix one second after the last, as the app asks for one a second. */
    protected static void fix(double lat, double lon, float accuracy) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setAccuracy(accuracy);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, as replies of loopj arrive there. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Logs in through LoginActivity and returns the intent it starts. */
    protected static Intent login(String id) throws InterruptedException {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editText_user_name_id)).setText(id);
        login.findViewById(R.id.button_login_enter).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
                || ((EditText) login.findViewById(R.id.editText_user_name_id)).getError() != null);
        return started[0];
    }
}
