/*
 * Drives the tagged-locations tab, the details screen and the map screen under Robolectric,
 * against the StubServer held in the inherited server field. Each test logs in through
 * AppTestBase, seeds rows with its store helpers, and builds MainActivity from the intent that
 * login returns. tagsTab then switches to tab 2 and idles the main looper so that the list is
 * filled before it is read. Clicks that open a screen are caught as the shadow's next started
 * intent, and that intent is then built into the next activity. Sync tests wait on the sync
 * button's visibility and on the server's node and attachment records, then read flags back
 * through DatabaseHelper.
 */
package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.activities.GoogleMapActivity;
import com.solvovex.dtdcgeoscout.activities.LocationDetailsActivity;
import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.fragments.TagsFragment;
import com.solvovex.dtdcgeoscout.model.Pojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import stubserver.StubServer;

/** Tagged locations and search, location details and manual sync, and the map view. */
public class TaggedLocationsTest extends AppTestBase {

    /**
     * Name of the row that storeNew adds. Tests look it up by name, and the details screen shows
     * "Newlocation" as its facility code.
     */
    private static final String NEW_NAME = "Mehta Courier Hub";

    /**
     * Runs the tasks queued on the main looper, so that work posted by a tab switch or a spinner
     * selection has reached the list before the test reads it.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in, stores the rows and shows MainActivity's tagged-locations tab. */
    private MainActivity tagsTab(boolean withCoordinates) throws Exception {
        Intent main = login(USER);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Per the details test, this gives FC1003, node 103, with MONDAY among its closing days
        // and photos at attachment indexes 0 and 1.
        storeEditedExisting(db, "monday", 2);
        // With withCoordinates false the new row gets null latitude and longitude, which the map
        // test needs to reach the toast.
        storeNew(db, NEW_NAME, withCoordinates ? "19.0760" : null, withCoordinates ? "72.8777" : null, "", 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        // Without this, openDetails would read the permission request instead of the details
        // intent.
        shadowOf(activity).clearNextStartedActivities(); // its permission request
        activity.switchTab(2);
        idle();
        return activity;
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.locationList);
        // Makes the ListView create its child views from the adapter, since no layout pass has
        // run; getChildAt would otherwise return null. Child positions match adapter positions
        // only while the list is unscrolled.
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.tv)).getText().toString();
    }

    private static int icon(View row) {
        // Returns the resource id that the drawable was inflated from, so it can be compared with
        // an R.drawable constant.
        return shadowOf(((ImageView) row.findViewById(R.id.imageSyncStatus)).getDrawable()).getCreatedFromResId();
    }

    /** Picks the search mode, clicks the first row and opens the details screen it starts. */
    private static LocationDetailsActivity openDetails(MainActivity activity, int mode) {
        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(mode);
        // Spinner position 0 searches by ID and position 1 by name; in these tests each mode lists
        // a single row, so row 0 is the one wanted.
        idle();
        ListView list = activity.findViewById(R.id.locationList);
        list.performItemClick(row(activity, 0), 0, 0);
        // This also removes the intent from the shadow's queue, so the next call sees only later
        // starts.
        Intent details = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(LocationDetailsActivity.class, details).setup().get();
    }

    @Test
    public void tagsListSearchesAndOpensDetails() throws Exception {
        MainActivity activity = tagsTab(true);
        // Stored after the tab has been filled, under another creator, to give the search a code
        // that exists but is not this user's.
        Pojo others = new Pojo(); // another user's location, stored as a login stores one
        others.setFcode("FC1005");
        others.setFname("Coastal Book House");
        others.setFlag("yes");
        others.setEdited("No");
        others.setCreated_by("GS1002,Nikhil Rao");
        new DatabaseHelper(activity).createPojo(others);
        EditText search = activity.findViewById(R.id.filterSearch);
        ListView list = activity.findViewById(R.id.locationList);
        View searchIcon = activity.findViewById(R.id.newLocationSelectOptions);

        assertEquals("Search By ID", search.getHint().toString());
        // Both seeded rows are stored, yet ID mode lists only FC1003 and name mode only NEW_NAME.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("FC1003 Green Leaf Stationers", text(row(activity, 0)));
        assertEquals(R.drawable.ic_action_cancel, icon(row(activity, 0)));

        search.setText("FC9999");
        searchIcon.performClick();
        // FC9999 matches no stored row, while FC1005 matches only the other user's row; the two
        // cases give different errors.
        assertEquals("Enter Valid Facility Code", search.getError().toString());
        search.setText("FC1005");
        searchIcon.performClick();
        assertEquals("Enter Correct Facility Code", search.getError().toString());
        search.setText("FC1003");
        searchIcon.performClick();
        // A code from this user's list clears the error and keeps the row.
        assertNull(search.getError());
        assertEquals("FC1003 Green Leaf Stationers", text(row(activity, 0)));

        list.performItemClick(row(activity, 0), 0, 0);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationDetailsActivity.class.getName(), details.getComponent().getClassName());
        // In ID mode RESULT carries the facility code; in name mode it carries the name.
        assertEquals("FC1003", details.getStringExtra("RESULT"));

        search.setText("");
        ((Spinner) activity.findViewById(R.id.filterSpinner)).setSelection(1);
        idle();
        assertEquals("Search By Name", search.getHint().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(NEW_NAME, text(row(activity, 0)));
        assertEquals(R.drawable.ic_action_cancel, icon(row(activity, 0)));
        search.setText(NEW_NAME);
        searchIcon.performClick();
        assertNull(search.getError());
        assertEquals(NEW_NAME, text(row(activity, 0)));
        list.performItemClick(row(activity, 0), 0, 0);
        assertEquals(NEW_NAME, shadowOf(activity).getNextStartedActivity().getStringExtra("RESULT"));
    }

    @Test
    public void detailsShowStoredFieldsAndSyncUpdatesTheEditedNode() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        LocationDetailsActivity details = openDetails(tagsTab(true), 0);
        assertEquals("FC1003", textOf(details, R.id.facilityCodeLocationDetails));
        assertEquals("Green Leaf Stationers", textOf(details, R.id.facilityNameLocationDetails));
        assertEquals("9811112222", textOf(details, R.id.mobileLocationDetails));
        assertEquals("SUNDAY\nMONDAY", textOf(details, R.id.closingDaysLocationDetailsAnswer));
        assertEquals("250 Sqft", textOf(details, R.id.shopAreaLocationDetailsAnswer));
        assertEquals("60 Cubic Feet", textOf(details, R.id.pudoStorageSpaceLocationDetailsAnswer));
        // The signage answer is shown exactly as stored, a comma-separated string.
        assertEquals("8,4", textOf(details, R.id.signageBoardLocationDetailsAnswer));
        View sync = details.findViewById(R.id.syncButton);
        assertEquals(View.VISIBLE, sync.getVisibility());

        sync.performClick();
        // Both conditions are needed: the button hides when the sync finishes, and photo 0 must
        // already be attached to node 103 on the server.
        waitFor(() -> sync.getVisibility() == View.INVISIBLE && server.attached("103", 0));
        assertEquals("yes", db.getSyncedData("FC1003").getFlag());
        assertEquals("9811112222", server.node("103").getString("phone"));
        assertEquals("Re-tagged", server.node("103").getString("remarks"));
        // Index 1 of closedys holds "monday", the edited closing day stored by
        // storeEditedExisting, so the edited value reached the server.
        assertEquals("monday", server.node("103").getJSONArray("closedys").getString(1));
        assertTrue(server.attached("103", 1));
        // No photo at index 2 is sent, because only two are stored.
        assertFalse(server.attached("103", 2));
    }

    @Test
    public void syncOfNewRowCreatesNodeAndStoresItsNid() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        LocationDetailsActivity details = openDetails(tagsTab(true), 1);
        assertEquals("Newlocation", textOf(details, R.id.facilityCodeLocationDetails));
        View sync = details.findViewById(R.id.syncButton);

        sync.performClick();
        waitFor(() -> sync.getVisibility() == View.INVISIBLE);
        // The nid is assigned by the server when it creates the node and is then written back into
        // the local row; a null here means that step failed.
        String nid = db.selectByFacilityName(NEW_NAME).getNid();
        assertNotNull(nid);
        assertEquals(NEW_NAME, server.node(nid).getString("fc_name"));
        // created_by is USER, a comma, then the logged-in user's name.
        assertEquals(USER + ",Asha Verma", server.node(nid).getString("created_by"));
        assertEquals("19.0760", server.node(nid).getString("lat"));
        assertTrue(server.attached(nid, 0));
        assertEquals("yes", db.getSyncedDataNewLocation(NEW_NAME).getFlag());
    }

    @Test
    public void syncOfARowWithoutPhotosFlagsItOnceSent() throws Exception {
        login(USER);
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // The final 0, against 1 in tagsTab, leaves this row with no photos, so the flag has to be
        // set as soon as the node is sent.
        storeNew(db, NEW_NAME, "19.0760", "72.8777", "", 0);
        // Set directly because no MainActivity spinner runs here. With "1", as in name mode,
        // RESULT is taken as a facility name.
        TagsFragment.locationChoice = "1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationDetailsActivity.class).putExtra("RESULT", NEW_NAME);
        View sync = Robolectric.buildActivity(LocationDetailsActivity.class, intent).setup().get().findViewById(R.id.syncButton);

        sync.performClick();
        waitFor(() -> sync.getVisibility() == View.INVISIBLE);
        assertNotNull(server.node(db.selectByFacilityName(NEW_NAME).getNid()));
        assertEquals("yes", db.getSyncedDataNewLocation(NEW_NAME).getFlag());
    }

    @Test
    public void attachOfTheLastPhotoAloneLeavesTheRowUnsynced() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        LocationDetailsActivity details = openDetails(tagsTab(true), 0);
        // The baseline count, so the wait below counts only the dialogs that this call opens.
        int dialogs = ShadowDialog.getShownDialogs().size();

        // The second photo's upload and attach succeed; the first photo never reached the server.
        details.callServerURLImage2("12", "FC1003_2", db.selectBy("FC1003").getImage2(), "FC1003", "103");
        // Two new dialogs must have appeared and the latest must be closed, so the upload and the
        // attach have both finished before the flag is checked.
        waitFor(() -> ShadowDialog.getShownDialogs().size() == dialogs + 2 && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(server.attached("103", 1));
        // The flag stays "no" because photo 0 was never attached, even though photo 1 now is.
        assertEquals("no", db.getSyncedData("FC1003").getFlag());
        assertEquals(View.VISIBLE, details.findViewById(R.id.syncButton).getVisibility());
    }

    @Test
    public void syncWithoutServerOrNetworkShowsDialogAndKeepsFlag() throws Exception {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        LocationDetailsActivity details = openDetails(tagsTab(true), 0);
        View sync = details.findViewById(R.id.syncButton);

        // With the server down the request fails, which leads to the retry dialog.
        server.stop();
        sync.performClick();
        waitFor(() -> "Please Try Again".equals(latestDialogMessage()));
        assertEquals("no", db.getSyncedData("FC1003").getFlag());
        assertEquals(View.VISIBLE, sync.getVisibility());
        // Restarted on port 8089 and reassigned, so server again refers to a running instance for
        // the rest of the test.
        server = StubServer.start(8089);

        ConnectivityManager cm = (ConnectivityManager) details.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app's connectivity check fails before any request is made.
        shadowOf(cm).setActiveNetworkInfo(null);
        sync.performClick();
        // No wait is needed here, since this dialog is shown while the click is handled.
        assertEquals("Please Connect to Internet", latestDialogMessage());
        assertEquals("no", db.getSyncedData("FC1003").getFlag());
    }

    @Test
    public void viewOpensTheMapOnlyWithCoordinates() throws Exception {
        // With false, FC1003 still has coordinates (22.7201, 75.8581) while the new row has none,
        // so one test covers both branches.
        MainActivity activity = tagsTab(false);
        LocationDetailsActivity withFix = openDetails(activity, 0);
        withFix.findViewById(R.id.viewGoogleMap).performClick();
        Intent map = shadowOf(withFix).getNextStartedActivity();
        assertEquals(GoogleMapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("22.7201", map.getStringExtra("LAT"));
        assertEquals("75.8581", map.getStringExtra("LON"));
        GoogleMapActivity screen = Robolectric.buildActivity(GoogleMapActivity.class, map).setup().get();
        assertTrue(screen.findViewById(R.id.toolbar) instanceof Toolbar);
        assertNotNull("the Toolbar is the action bar", screen.getSupportActionBar());

        LocationDetailsActivity withoutFix = openDetails(activity, 1);
        withoutFix.findViewById(R.id.viewGoogleMap).performClick();
        // No activity is started without coordinates; a toast is shown instead.
        assertNull(shadowOf(withoutFix).getNextStartedActivity());
        assertEquals("Choose Lat, Long", ShadowToast.getTextOfLatestToast());
    }

    private static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String latestDialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // String.valueOf turns the CharSequence message into a String; a missing dialog gives null
        // rather than throwing.
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }
}
