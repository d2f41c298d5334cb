/*
 * Exercises MainActivity's four-tab ViewPager and its rejected-locations tab. open builds the
 * activity from a login intent and drains the main looper, and switchTab drains it after changing
 * pages, so page views exist before findViewById runs. Picking a rejected row shows its remarks,
 * and OK moves the pager to the matching form. An existing code goes to tab 0 with the code filled
 * in, and a row coded Newlocation goes to tab 1 with the name filled in. The permission test
 * checks that a denied result in the second position shows a toast.
 */
package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's tabs and permission, and the rejected list switching tabs. */
public class MainTest extends AppTestBase {

    private static MainActivity open(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void switchTab(MainActivity main, int index) {
        main.switchTab(index);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the row of the rejected list and answers its remarks dialog with OK. */
    private static String pickRejected(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.rejectedListView);
        // performItemClick needs a row view, so one is built from the adapter because the list may
        // not have been laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        String remarks = shadowOf(dialog).getMessage().toString();
        // OK is what switches the tab; idling lets the new page's fields be filled.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return remarks;
    }

    @Test
    public void tabsSwitchAndPermissionAnswerIsChecked() throws Exception {
        MainActivity main = open(login(USER));
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("Existing Location", pager.getAdapter().getPageTitle(0));
        assertEquals("New Location", pager.getAdapter().getPageTitle(1));
        assertEquals("Tagged Locations", pager.getAdapter().getPageTitle(2));
        assertEquals("Rejected Locations", pager.getAdapter().getPageTitle(3));
        // isShown checks the whole parent chain, so it tells which page is on screen.
        assertTrue(main.findViewById(R.id.facilityCodeEditTextLocationForm).isShown());

        switchTab(main, 1);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(main.findViewById(R.id.facilityNameNewLocation).isShown());
        switchTab(main, 0);
        assertTrue(main.findViewById(R.id.facilityCodeEditTextLocationForm).isShown());

        // The request asks for fine location first.
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        int request = shadowOf(main).getLastRequestedPermission().requestCode;
        // Results are replayed twice, first with both granted and then with the second denied.
        main.onRequestPermissionsResult(request, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // With every permission granted, no toast is shown.
        assertNull(ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(request, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // A single denied result is enough for the toast.
        assertEquals("Location permission is needed to tag locations", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rejectedRowsShowRemarksAndOpenTheirForm() throws Exception {
        MainActivity main = open(login(USER));
        // A new location of this user that the office rejected, as SyncService's pull marks it.
        DatabaseHelper db = new DatabaseHelper(main);
        Pojo tagged = new Pojo();
        // Newlocation is the code new locations carry.
        tagged.setFcode("Newlocation");
        tagged.setFname("Riverside Kiosk");
        tagged.setCreated_by(USER + ",Asha Verma");
        db.createPojo(tagged);
        // Marks the row rejected by its name, with the remark shown later.
        db.getUpdateRejectedListBasedOnFname("Riverside Kiosk", "Wrong pin code");

        switchTab(main, 3);
        ListView list = main.findViewById(R.id.rejectedListView);
        // One seeded rejected code for USER plus the row added above.
        assertEquals(2, list.getAdapter().getCount());
        // Items read as the code, a comma and space, then the name.
        assertEquals("FC1002, Sai Express Counter", list.getAdapter().getItem(0));
        assertEquals("Signboard photo missing", pickRejected(main, 0));
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals("FC1002", ((TextView) main.findViewById(R.id.facilityCodeEditTextLocationForm)).getText().toString());

        switchTab(main, 3);
        // The list is looked up again because the page may be rebuilt after the switch.
        list = main.findViewById(R.id.rejectedListView);
        assertEquals("Newlocation, Riverside Kiosk", list.getAdapter().getItem(1));
        assertEquals("Wrong pin code", pickRejected(main, 1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Riverside Kiosk", ((TextView) main.findViewById(R.id.facilityNameNewLocation)).getText().toString());

        // A user with nothing rejected.
        MainActivity other = open(login("GS1003"));
        switchTab(other, 3);
        list = other.findViewById(R.id.rejectedListView);
        // With nothing rejected, the list holds a single placeholder item.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("No Rejected Locations", list.getAdapter().getItem(0));
    }
}
