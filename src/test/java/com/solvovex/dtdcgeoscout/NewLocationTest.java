/*
 * Drives tagging a new facility by name from MainActivity's second tab. A GPS fix enables Save,
 * and then NewLocationAddressFields, NewLocationAddOnActivity and CameraNewLocationActivity
 * follow, each built from the intent the previous screen started. Done on the camera screen writes
 * one local row coded Newlocation with flag no, keyed by the facility name. That row holds the
 * address and add-on fields, the fix and the photo path. The helpers fill each add-on field
 * through its own dialog, so the conversions from picker slots, ticked day indexes and list
 * positions to stored values are checked. Other cases cover add-on validation, re-tagging a known
 * name, GPS removal on leaving the tab and a photo returned to a recreated camera screen.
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
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solvovex.dtdcgeoscout.activities.CameraNewLocationActivity;
import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.activities.NewLocationAddOnActivity;
import com.solvovex.dtdcgeoscout.activities.NewLocationAddressFields;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;
import com.solvovex.dtdcgeoscout.model.Pojo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** Tag a new location, from MainActivity tab 1. */
public class NewLocationTest extends AppTestBase {

    /**
     * The created-by string, user id then name, that the new row should carry and that
     * getRejectedList is queried with.
     */
    private static final String CREATOR = "GS1001,Asha Verma";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String alertText(AlertDialog dialog) {
        // Joins title and message with a colon, so one assertion checks both.
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle();
    }

    /**
     * Takes the next started intent, checks its target class and builds that screen from it, as
     * the system would on start.
     */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Logs in, opens tab 1, grants the location permission and turns the GPS provider on. */
    private MainActivity newLocationTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login(USER)).setup().get();
        main.switchTab(1);
        idle();
        // Empties the started-activity queue, so later next(main, ...) calls see only intents the
        // form starts.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // MainActivity's location permission request.
        }
        // With the permission granted and the provider enabled, the GPS button starts updates
        // instead of prompting.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return main;
    }

    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Picks a time in the add-on screen's picker: minuteSlot is the 15-minute slot (0..3). */
    private static void pickTime(Activity addOn, int field, int hour, int minuteSlot) {
        click(addOn, field);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The picker's minute value is a slot index. Hour 10 with slot 2 is stored as 10:30, and
        // hour 21 with slot 3 as 21:45.
        picker.updateTime(hour, minuteSlot);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Ticks the closing days (indexes into None, Monday..Sunday) and presses OK. */
    private static void pickClosingDays(Activity addOn, int... items) {
        click(addOn, R.id.closingDaysEditNewLocation);
        AlertDialog days = latestAlert();
        // Ticking indexes 1 and 6 selects Monday and Saturday, shown as Mon,Sat and stored as
        // monday and saturday.
        for (int item : items) {
            shadowOf(days).clickOnItem(item);
        }
        press(days, DialogInterface.BUTTON_POSITIVE);
    }

    private static void pickFromList(Activity addOn, int field, int item) {
        click(addOn, field);
        AlertDialog list = latestAlert();
        // The field is set only after both the item click and OK.
        shadowOf(list).clickOnItem(item);
        press(list, DialogInterface.BUTTON_POSITIVE);
    }

    /** Fills every add-on field through its own dialog or view and saves. */
    private static void fillAddOnAndSave(Activity addOn) {
        pickTime(addOn, R.id.openinghoursEditNewLoction, 10, 2);
        pickTime(addOn, R.id.closinghoursEditNewLocation, 21, 3);
        pickClosingDays(addOn, 1, 6);
        // Office floor item 1 is stored as ground.
        pickFromList(addOn, R.id.officefloorEditNewLocation, 1);
        // Employees item 3 is stored as 4.
        pickFromList(addOn, R.id.noofemployeesEditNewLocation, 3);
        type(addOn, R.id.shopareaEditNewLocation, "180");
        type(addOn, R.id.pudostoragespaceEditNewLocation, "30");
        // One click turns parking on, stored as yes. CCTV is never touched and stays no.
        click(addOn, R.id.parkingAvailableSwitchNewLocation);
        type(addOn, R.id.signageBoardNewLocationLength, "5");
        type(addOn, R.id.signageBoardNewLocationBreadth, "2");
        type(addOn, R.id.specialRemarksEditNewLocation, "Next to the bakery");
        click(addOn, R.id.saveButtonNewAddOnNewLocation);
    }

    /** Takes the first photo through the camera intent and presses Done. */
    private static void photoAndDone(CameraNewLocationActivity camera) {
        click(camera, R.id.firstImageNewLocation);
        // The capture request for the first slot is answered through the data extra, as in a real
        // camera result.
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        click(camera, R.id.doneCameraExistingLocation);
        assertEquals("New Location: Data Saved Successfully", alertText(latestAlert()));
    }

    /**
     * Expected stored values after fillAddOnAndSave, once every conversion has been applied.
     */
    private static void assertAddOnStored(Pojo addOn) {
        assertEquals("10:30", addOn.getOpening_hours());
        assertEquals("21:45", addOn.getClosing_hours());
        assertEquals("monday", addOn.getClosing_days1());
        assertEquals("saturday", addOn.getClosing_days2());
        assertEquals("ground", addOn.getOffice_floor());
        assertEquals("4", addOn.getNo_of_emp());
        assertEquals("180", addOn.getShop_area());
        assertEquals("30", addOn.getPudo_storage());
        assertEquals("yes", addOn.getParking_available());
        assertEquals("no", addOn.getCctv());
        assertEquals("5", addOn.getSignageLength());
        assertEquals("2", addOn.getSignageBreadth());
        assertEquals("Next to the bakery", addOn.getSpecial_remarks());
    }

    /**
     * True when the rejected list for CREATOR holds a row with this facility name.
     */
    private static boolean isRejected(DatabaseHelper db, String name) {
        for (Pojo rejected : db.getRejectedList(CREATOR)) {
            if (name.equals(rejected.getFname())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void newNameWithAFixIsStoredAsOneNewLocationRow() throws Exception {
        MainActivity main = newLocationTab();
        DatabaseHelper db = new DatabaseHelper(main);

        click(main, R.id.gpsButtonNewLocation);
        // GPS refuses an empty name, and the error text ends in a space.
        assertEquals("Enter Facility Name ", ((EditText) main.findViewById(R.id.facilityNameNewLocation)).getError().toString());

        type(main, R.id.facilityNameNewLocation, "Green Leaf Stores");
        click(main, R.id.gpsButtonNewLocation);
        assertEquals("GPS Started. Move to an Open Area", text(main, R.id.gpsDeviceNewLocaiton));
        // A third value of 40 keeps Save hidden, and 5 shows it.
        fix(12.9716, 77.5946, 40f);
        assertEquals(View.INVISIBLE, main.findViewById(R.id.saveNewLocation).getVisibility());
        fix(12.9716, 77.5946, 5f);
        assertEquals(View.VISIBLE, main.findViewById(R.id.saveNewLocation).getVisibility());
        // Editing the name hides Save again. It needs a new fix even after the name returns to its
        // earlier value.
        type(main, R.id.facilityNameNewLocation, "Green Leaf Store");
        assertEquals("a new name needs a new fix", View.INVISIBLE, main.findViewById(R.id.saveNewLocation).getVisibility());
        type(main, R.id.facilityNameNewLocation, "Green Leaf Stores");
        fix(12.9716, 77.5946, 5f);
        click(main, R.id.saveNewLocation);

        NewLocationAddressFields address = next(main, NewLocationAddressFields.class);
        assertEquals("Green Leaf Stores", text(address, R.id.facilityNameAddressFields));
        type(address, R.id.address1AddressFields, "7 MG Road");
        type(address, R.id.cityAddressFields, "Bengaluru");
        type(address, R.id.stateAddressFields, "Karnataka");
        type(address, R.id.phoneAddressFields, "9800002033");
        click(address, R.id.saveAddressFields);
        // A missing postcode shows an alert, and the screen does not move on.
        assertEquals("Postcode: Enter Postcode", alertText(latestAlert()));
        assertNull(shadowOf(address).getNextStartedActivity());
        type(address, R.id.postcodeAddressFields, "560001");
        type(address, R.id.emailAddressFields, "green.leaf@example.com");
        click(address, R.id.saveAddressFields);

        NewLocationAddOnActivity addOn = next(address, NewLocationAddOnActivity.class);
        fillAddOnAndSave(addOn);
        assertEquals("Mon,Sat", text(addOn, R.id.closingDaysEditNewLocation));

        photoAndDone(next(addOn, CameraNewLocationActivity.class));

        // Exactly one Newlocation row exists after Done.
        assertEquals(1, db.getFcodeNewLocCount());
        Pojo row = db.selectByFacilityName("Green Leaf Stores");
        assertEquals("Newlocation", row.getFcode());
        assertEquals("no", row.getFlag());
        assertEquals("12.9716", row.getLatitude());
        assertEquals("77.5946", row.getLongitude());
        // The first image is stored as a file path ending in .jpg; the second slot was never
        // filled.
        assertTrue(row.getImage1().endsWith(".jpg"));
        assertNull(row.getImage2());
        Pojo stored = db.getAddressFiledsNewLocation("Green Leaf Stores");
        assertEquals("7 MG Road", stored.getAdd1());
        assertEquals("Bengaluru", stored.getCity());
        assertEquals("Karnataka", stored.getState());
        assertEquals("560001", stored.getPostcode());
        assertEquals("9800002033", stored.getPhone());
        assertEquals("green.leaf@example.com", stored.getEmail());
        assertAddOnStored(db.getNewAddOnNewLocation("Green Leaf Stores"));
        assertEquals(CREATOR, db.getNewLocationFacilityNameSearchResults("Green Leaf Stores").getCreated_by());
        // The row is listed as pending for sync.
        List<Pojo> pending = db.getAllNewLocationsNew();
        assertEquals(1, pending.size());
        assertEquals("Green Leaf Stores", pending.get(0).getFname());
    }

    @Test
    public void addOnRefusesTheFirstEmptyFieldHoursOutOfRangeAndThreeClosingDays() {
        // Built without an intent; Save checks the fields in order and reports the first failure.
        NewLocationAddOnActivity addOn = Robolectric.buildActivity(NewLocationAddOnActivity.class).setup().get();

        click(addOn, R.id.saveButtonNewAddOnNewLocation);
        assertEquals("Opening Hours: Select 07:00 to 12:00 Hour", alertText(latestAlert()));

        // Hour 12 with slot 1 is 12:15, outside 07:00 to 12:00, so the alert repeats and the field
        // stays empty. 12:00 is accepted as the upper bound.
        pickTime(addOn, R.id.openinghoursEditNewLoction, 12, 1);
        assertEquals("Opening Hours: Select 07:00 to 12:00 Hour", alertText(latestAlert()));
        assertEquals("", text(addOn, R.id.openinghoursEditNewLoction));
        pickTime(addOn, R.id.openinghoursEditNewLoction, 12, 0);
        assertEquals("12:00", text(addOn, R.id.openinghoursEditNewLoction));

        // 23:30 is refused for closing hours, and 23:00 is accepted.
        pickTime(addOn, R.id.closinghoursEditNewLocation, 23, 2);
        assertEquals("Closing Hours: Select 12:00 to 23:00 Hours", alertText(latestAlert()));
        assertEquals("", text(addOn, R.id.closinghoursEditNewLocation));
        pickTime(addOn, R.id.closinghoursEditNewLocation, 23, 0);
        assertEquals("23:00", text(addOn, R.id.closinghoursEditNewLocation));

        // Three ticked days exceed the maximum of two, and the field is cleared.
        pickClosingDays(addOn, 1, 2, 3);
        assertEquals("Closing Days: Select Max 2 Days", alertText(latestAlert()));
        assertEquals("", text(addOn, R.id.closingDaysEditNewLocation));
        // Ticking None together with Sunday leaves the field empty.
        pickClosingDays(addOn, 0, 7);
        assertEquals("", text(addOn, R.id.closingDaysEditNewLocation));
        // Sunday alone is shown by its full name.
        pickClosingDays(addOn, 7);
        assertEquals("Sunday", text(addOn, R.id.closingDaysEditNewLocation));

        // The next empty field is the office floor, and no screen is started.
        click(addOn, R.id.saveButtonNewAddOnNewLocation);
        assertEquals("Office Floor: Select your Office Floor", alertText(latestAlert()));
        assertNull(shadowOf(addOn).getNextStartedActivity());
    }

    @Test
    public void reTagOfAKnownNameUpdatesItsRowInsteadOfAddingOne() throws Exception {
        MainActivity main = newLocationTab();
        DatabaseHelper db = new DatabaseHelper(main);
        // An earlier rejected Newlocation row with its address and opening hours, which the re-tag
        // must update.
        Pojo old = new Pojo();
        old.setFcode("Newlocation");
        old.setFname("Blue Door Kirana");
        old.setFlag("yes");
        old.setEdited("Yes");
        old.setRejected("Yes");
        old.setAdd1("3 Old Market");
        old.setCity("Mysuru");
        old.setState("Karnataka");
        old.setPostcode("570001");
        old.setPhone("9800003044");
        old.setOpening_hours("08:00");
        old.setCreated_by(CREATOR);
        db.createPojo(old);
        assertTrue(isRejected(db, "Blue Door Kirana"));

        type(main, R.id.facilityNameNewLocation, "Blue Door Kirana");
        // A known name makes the GPS button ask to re-tag; OK lets the fix below enable Save.
        click(main, R.id.gpsButtonNewLocation);
        AlertDialog reTag = latestAlert();
        assertEquals("Facility Name: Do you want to Re-Tag?", alertText(reTag));
        press(reTag, DialogInterface.BUTTON_POSITIVE);
        fix(12.2958, 76.6394, 8f);
        click(main, R.id.saveNewLocation);

        NewLocationAddressFields address = next(main, NewLocationAddressFields.class);
        assertEquals("3 Old Market", text(address, R.id.address1AddressFields));
        assertEquals("570001", text(address, R.id.postcodeAddressFields));
        type(address, R.id.address1AddressFields, "5 New Market");
        click(address, R.id.saveAddressFields);

        NewLocationAddOnActivity addOn = next(address, NewLocationAddOnActivity.class);
        fillAddOnAndSave(addOn);
        photoAndDone(next(addOn, CameraNewLocationActivity.class));

        // The row is updated in place: still one row, flag back to no, the new fix and address
        // line, the city unchanged, and no longer rejected.
        assertEquals(1, db.getFcodeNewLocCount());
        Pojo row = db.selectByFacilityName("Blue Door Kirana");
        assertEquals("no", row.getFlag());
        assertEquals("12.2958", row.getLatitude());
        assertEquals("5 New Market", db.getAddressFiledsNewLocation("Blue Door Kirana").getAdd1());
        assertEquals("Mysuru", db.getAddressFiledsNewLocation("Blue Door Kirana").getCity());
        assertAddOnStored(db.getNewAddOnNewLocation("Blue Door Kirana"));
        assertFalse(isRejected(db, "Blue Door Kirana"));
        assertEquals(1, db.getAllNewLocationsNew().size());
    }

    @Test
    public void leavingTheFormStopsTheGps() throws Exception {
        MainActivity main = newLocationTab();
        type(main, R.id.facilityNameNewLocation, "Hill Top Store");
        click(main, R.id.gpsButtonNewLocation);
        // One listener is registered while the form tracks, and moving to tab 3 must remove it.
        assertEquals(1, shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size());
        main.switchTab(3);
        idle();
        assertTrue(shadowOf(locationManager()).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty());
    }

    @Test
    public void photoReturnedToARecreatedScreenIsKept() throws Exception {
        login(USER);
        Context context = RuntimeEnvironment.getApplication();
        // The camera screen works on this name, with its start time set to now.
        context.getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit().putString("FACILITY_NAME_NEW_LOCATION", "Hill Top Store")
                .putString("START_TIME_NEW_LOCATION", new java.text.SimpleDateFormat("HH:mm:ss").format(new java.util.Date())).commit();
        ActivityController<CameraNewLocationActivity> screen = Robolectric.buildActivity(CameraNewLocationActivity.class).setup();

        // The photo is delivered after the screen is recreated, and Done must still save it to the
        // named row.
        Activity camera = photoAfterRecreation(screen, R.id.firstImageNewLocation);
        click(camera, R.id.doneCameraExistingLocation);
        assertEquals("New Location: Data Saved Successfully", alertText(latestAlert()));
        assertNotNull(new DatabaseHelper(context).selectByFacilityName("Hill Top Store").getImage1());
    }
}
