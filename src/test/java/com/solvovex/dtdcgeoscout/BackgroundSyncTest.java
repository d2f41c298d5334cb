package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.Base64;

import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.service.SyncService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;

/** J10 background sync: started by a connectivity change, pushes pending rows, pulls new data. */
public class BackgroundSyncTest extends AppTestBase {

    private static final String BY = USER + ",Asha Verma";

    /** A photo as the camera screens encode it: Base64 of a 300x300 JPEG, then ".jpg". */
    private static String photo() {
        Bitmap b = Bitmap.createScaledBitmap(Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888), 300, 300, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT) + ".jpg";
    }

    /** FC1003 re-tagged with three photos, stored as CameraExistingLocationActivity's Done stores it. */
    private static void storeEditedExisting(DatabaseHelper db) {
        db.getUpdateNoEdited("FC1003");
        db.getUpdateNoFlag("FC1003");
        db.getUpdateNoRejectedWithFcode("FC1003");
        db.getUpdateAllRecords("FC1003", "22.7201", "75.8581", "88 MG Road", "Sector 3", "Beside city library",
                "Indore", "452001", "Madhya Pradesh", "9811112222", "greenleaf@example.org", "Kavita Jain",
                "10:00", "21:00", "", "sunday", "", "yes", "no", "first", "250", "60", "5",
                "Re-tagged", photo(), photo(), photo(), "Yes", USER, "Asha Verma", "8", "4");
    }

    /** A new location with two photos, stored as CameraNewLocationActivity's Done stores it. */
    private static void storeNew(DatabaseHelper db, String name) {
        Pojo p = new Pojo();
        p.setFcode("Newlocation");
        p.setFlag("no");
        p.setEdited("Yes");
        p.setFname(name);
        p.setLatitude("19.0760");
        p.setLongitude("72.8777");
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
        p.setClosing_days2("saturday");
        p.setParking_available("no");
        p.setCctv("yes");
        p.setOffice_floor("ground");
        p.setShop_area("180");
        p.setPudo_storage("30");
        p.setNo_of_emp("2");
        p.setSpecial_remarks("New counter");
        p.setImage1(photo());
        p.setImage2(photo());
        p.setCreated_by(BY);
        p.setSignageLength("5");
        p.setSignageBreadth("2");
        p.setRejectedRemarks("No Remarks");
        db.createPojo(p);
    }

    private static JSONObject location(String code, String name) throws Exception {
        return new JSONObject().put("fc_code", code).put("fc_name", name).put("city", "Pune")
                .put("created_by", BY).put("synced", "yes").put("edited_on_mobile", "No")
                .put("rejected", "No").put("closedys", new JSONArray().put("saturday").put("sunday"));
    }

    /** Sends the connectivity change to the app and returns the service it started, if any. */
    private static Intent connectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the started SyncService as the host would, on this thread (its HTTP calls block). */
    private static void run(Intent started) {
        assertNotNull("no service started", started);
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();
    }

    @Test
    public void connectivityChangeStartsSyncThatPushesAndPulls() throws Exception {
        login(USER);
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        storeEditedExisting(db);
        server.addLocation(location("FC1007", "Deccan Parcel Stop"));
        server.reject("101", "Signboard not visible");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull("offline, nothing starts", connectivityChange());
        shadowOf(cm).setActiveNetworkInfo(online);
        run(connectivityChange());

        assertEquals("9811112222", server.node("103").getString("phone"));
        assertEquals("Re-tagged", server.node("103").getString("remarks"));
        assertTrue(server.attached("103", 0) && server.attached("103", 1) && server.attached("103", 2));
        assertEquals("yes", db.getSyncedData("FC1003").getFlag());

        assertEquals("Deccan Parcel Stop", db.getFacilityName("FC1007").getFname());
        assertEquals("saturday", db.getNewAddOnExistingLocation("FC1007").getClosing_days1());
        assertEquals("sunday", db.getNewAddOnExistingLocation("FC1007").getClosing_days2());
        assertEquals("Signboard not visible", db.getRejectedRemarksFacilityCode("FC1001").getRejectedRemarks());
        boolean rejected = false;
        for (Pojo p : db.getRejectedList(BY)) rejected |= "FC1001".equals(p.getFcode());
        assertTrue("REJECTED 'Yes'", rejected);
    }

    @Test
    public void newRowIsPostedWithPhotosAndThePullSkipsKnownCodes() throws Exception {
        login(USER);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        storeNew(db, "Mehta Courier Hub");
        server.addLocation(location("FC1003", "Renamed On Server"));
        server.addLocation(location("FC1008", "Konkan Drop Point"));

        run(connectivityChange());

        String nid = db.selectByFacilityName("Mehta Courier Hub").getNid();
        assertNotNull(nid);
        assertEquals("Mehta Courier Hub", server.node(nid).getString("fc_name"));
        assertEquals("saturday", server.node(nid).getJSONArray("closedys").getString(1));
        assertTrue(server.attached(nid, 0) && server.attached(nid, 1));
        assertFalse(server.attached(nid, 2));
        assertEquals("flag set by the last photo's attach", "yes", db.getSyncedDataNewLocation("Mehta Courier Hub").getFlag());

        assertEquals("Konkan Drop Point", db.getFacilityName("FC1008").getFname());
        int fc1003 = 0;
        for (Pojo p : db.getAllPojos()) if ("FC1003".equals(p.getFcode())) fc1003++;
        assertEquals("a code the app has is not stored again", 1, fc1003);
        assertEquals("Green Leaf Stationers", db.getFacilityName("FC1003").getFname());
    }
}
