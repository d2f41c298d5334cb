/*
 * Checks the background sync path from start to end. A connectivity broadcast must start
 * SyncService only when a network is active. Running that service pushes locally edited or new
 * rows, with their fields and photos, to the test server, and pulls server rows into the local
 * database. connectivityChange sends the broadcast and drains the main looper so the receiver has
 * run before the started-service queue is read. run then drives the service's intent handling on
 * the test thread. Each test calls login first, so the pushes and pulls act for USER.
 */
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;
import com.solvovex.dtdcgeoscout.service.NetworkChangeReceiver;
import com.solvovex.dtdcgeoscout.service.SyncService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;


/** Background sync: started by a connectivity change, pushes pending rows, pulls new data. */
public class BackgroundSyncTest extends AppTestBase {

    /**
     * Created-by value in the form user id, comma, display name. The same string is passed to
     * getRejectedList, so the pulled rows and that query share this key.
     */
    private static final String BY = USER + ",Asha Verma";

    /**
     * Builds a server location in the shape the pull reads. closedys is a two-element array, and
     * the assertions expect its elements to land in closing_days1 and closing_days2 as saturday
     * and sunday.
     */
    private static JSONObject location(String code, String name) throws Exception {
        return new JSONObject().put("fc_code", code).put("fc_name", name).put("city", "Pune")
                .put("created_by", BY).put("synced", "yes").put("edited_on_mobile", "No")
                .put("rejected", "No").put("closedys", new JSONArray().put("saturday").put("sunday"));
    }

    /** Sends the connectivity change to the app and returns the service it started, if any. */
    private static Intent connectivityChange() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper. Without idling, the receiver would not
        // have run yet, and the started-service queue would be empty even when online.
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the receiver started nothing, which the offline case relies on.
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the started SyncService as the host would, on this thread (its HTTP calls block). */
    private static void run(Intent started) {
        assertNotNull("no service started", started);
        assertEquals(SyncService.class.getName(), started.getComponent().getClassName());
        // handleIntent runs the service's work synchronously, so every sync effect is visible when
        // this returns.
        Robolectric.buildIntentService(SyncService.class, started).create().handleIntent();
    }

    @Test
    public void connectivityChangeStartsSyncThatPushesAndPulls() throws Exception {
        login(USER);
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        // FC1003 becomes an edited existing row with three pending photos, matching the attach
        // checks for slots 0 to 2 below.
        storeEditedExisting(db, "", 3);
        server.addLocation(location("FC1007", "Deccan Parcel Stop"));
        // Server node 101 is rejected with a remark; the pull must copy it onto local FC1001.
        server.reject("101", "Signboard not visible");

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so it can be restored after the offline check.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // With no active network the receiver must start nothing.
        assertNull("offline, nothing starts", connectivityChange());
        shadowOf(cm).setActiveNetworkInfo(online);
        run(connectivityChange());

        // Push: node 103 carries the edited phone, the remarks and all three photos, and the local
        // row is flagged yes.
        assertEquals("9811112222", server.node("103").getString("phone"));
        assertEquals("Re-tagged", server.node("103").getString("remarks"));
        assertTrue(server.attached("103", 0) && server.attached("103", 1) && server.attached("103", 2));
        assertEquals("yes", db.getSyncedData("FC1003").getFlag());

        // Pull: the new server code FC1007 is stored, with its closing days split across two
        // columns.
        assertEquals("Deccan Parcel Stop", db.getFacilityName("FC1007").getFname());
        assertEquals("saturday", db.getNewAddOnExistingLocation("FC1007").getClosing_days1());
        assertEquals("sunday", db.getNewAddOnExistingLocation("FC1007").getClosing_days2());
        // The rejection on node 101 reaches FC1001 both as remarks and as an entry in the rejected
        // list for BY.
        assertEquals("Signboard not visible", db.getRejectedRemarksFacilityCode("FC1001").getRejectedRemarks());
        boolean rejected = false;
        for (Pojo p : db.getRejectedList(BY)) rejected |= "FC1001".equals(p.getFcode());
        assertTrue("REJECTED 'Yes'", rejected);
    }

    @Test
    public void newRowIsPostedWithPhotosAndThePullSkipsKnownCodes() throws Exception {
        login(USER);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The first row has one closing day and two photos; the second has none of either, so its
        // flag must be set without any attach call.
        storeNew(db, "Mehta Courier Hub", "19.0760", "72.8777", "saturday", 2);
        storeNew(db, "Quiet Corner", "19.0800", "72.8800", "", 0);
        server.addLocation(location("FC1003", "Renamed On Server"));
        server.addLocation(location("FC1008", "Konkan Drop Point"));

        run(connectivityChange());

        // The nid is written back onto the local row after the POST, and it keys the server node
        // checked below.
        String nid = db.selectByFacilityName("Mehta Courier Hub").getNid();
        assertNotNull(nid);
        assertEquals("Mehta Courier Hub", server.node(nid).getString("fc_name"));
        // The single closing day is expected at index 1 of the posted closedys array.
        assertEquals("saturday", server.node(nid).getJSONArray("closedys").getString(1));
        assertTrue(server.attached(nid, 0) && server.attached(nid, 1));
        // Only the two stored photos are attached; slot 2 stays empty.
        assertFalse(server.attached(nid, 2));
        assertEquals("flag set by the last photo's attach", "yes", db.getSyncedDataNewLocation("Mehta Courier Hub").getFlag());
        assertNotNull(server.node(db.selectByFacilityName("Quiet Corner").getNid()));
        assertEquals("a row without photos is flagged once sent", "yes", db.getSyncedDataNewLocation("Quiet Corner").getFlag());

        assertEquals("Konkan Drop Point", db.getFacilityName("FC1008").getFname());
        // FC1003 already exists locally, so the pull must neither insert a second row nor
        // overwrite the local name with the server's Renamed On Server.
        int fc1003 = 0;
        for (Pojo p : db.getAllPojos()) if ("FC1003".equals(p.getFcode())) fc1003++;
        assertEquals("a code the app has is not stored again", 1, fc1003);
        assertEquals("Green Leaf Stationers", db.getFacilityName("FC1003").getFname());
    }

    @Test
    public void aRunningServiceReadsTheReconnectFlagForEachIntent() throws Exception {
        login(USER);
        Application app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = new DatabaseHelper(app);
        server.addLocation(location("FC1009", "Lake View Depot"));
        // One service instance handles two intents in turn, as an IntentService does while its
        // queue is not empty.
        IntentServiceController<SyncService> service =
                Robolectric.buildIntentService(SyncService.class, new Intent(app, SyncService.class)).create();
        // Before the flag is set, a handled intent does not pull FC1009.
        service.handleIntent();
        assertNull(db.getFacilityName("FC1009").getFname());

        // The network comes back while the same instance still has intents to handle.
        NetworkChangeReceiver.netDetected = true;
        // The static flag is changed between intents and must take effect for the next one. A
        // value cached once in onCreate would leave FC1009 unpulled.
        service.handleIntent();
        assertEquals("Lake View Depot", db.getFacilityName("FC1009").getFname());
    }
}
