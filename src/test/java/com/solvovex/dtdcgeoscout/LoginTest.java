/*
 * Covers LoginActivity. A known user id logs in, and the id is stored in MyPref in upper case.
 * That user's server locations are copied into the local database, and another user's are not.
 * Unknown, empty and offline attempts are refused, each with its own message. The share icon mails
 * the device's ANDROID_ID. A user stored by an earlier login can log in again with the server
 * stopped.
 */
package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.EditText;

import com.solvovex.dtdcgeoscout.activities.LoginActivity;
import com.solvovex.dtdcgeoscout.activities.MainActivity;
import com.solvovex.dtdcgeoscout.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Log in, and mail the device id. */
public class LoginTest extends AppTestBase {

    private static String errorOf(LoginActivity activity) {
        // Returns null when the field has no error, so a caller can wait for an error to appear.
        CharSequence error = ((EditText) activity.findViewById(R.id.editText_user_name_id)).getError();
        return error == null ? null : error.toString();
    }

    @Test
    public void seededUserLogsInAndStoresLocations() throws Exception {
        // The id is typed in lower case; the stored login id and the user row are in upper case.
        Intent started = login("gs1001");
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences pref = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
        assertEquals("GS1001", pref.getString("LOGIN_ID_STORE", null));
        assertEquals("Asha Verma", pref.getString("CREATED_BY_NAME", null));
        DatabaseHelper db = new DatabaseHelper(context);
        assertEquals("Sai Express Counter", db.getFacilityName("FC1002").getFname());
        assertEquals("saturday", db.getNewAddOnExistingLocation("FC1002").getClosing_days1());
        assertEquals("sunday", db.getNewAddOnExistingLocation("FC1002").getClosing_days2());
        // FC1005 belongs to another user and is not copied.
        assertNull("another user's location", db.getFacilityName("FC1005").getFname());
        assertEquals("GS1001", db.selectByUserDetails("GS1001").getUsername());

        // Stored now: the next login needs no server.
        server.stop();
        assertEquals(MainActivity.class.getName(), login("GS1001").getComponent().getClassName());
    }

    @Test
    public void unknownEmptyAndOfflineLoginsAreRefused() throws Exception {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // An empty id sets the field error and starts nothing.
        activity.findViewById(R.id.button_login_enter).performClick();
        assertEquals("Enter User Name/ID", errorOf(activity));

        DatabaseHelper db = new DatabaseHelper(activity);
        // One pending new-location row, used to check that a refused login leaves it in place.
        storeNew(db, "Pending Kiosk", "19.0760", "72.8777", "", 1);
        ((EditText) activity.findViewById(R.id.editText_user_name_id)).setText("NOBODY");
        activity.findViewById(R.id.button_login_enter).performClick();
        // The refusal arrives asynchronously, so the test polls until the error is set.
        waitFor(() -> errorOf(activity) != null);
        assertEquals("Invalid credentials", errorOf(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("a refused login keeps the unsynced rows", 1, db.getFcodeNewLocCount());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network a toast is shown instead of an attempt.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.findViewById(R.id.button_login_enter).performClick();
        assertEquals("Please Connect to the Internet", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareMailsTheDeviceId() {
        // A fixed ANDROID_ID lets the mail body be compared exactly.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Without an id, share sets the error and opens no mail.
        activity.findViewById(R.id.img_share).performClick();
        assertEquals("Enter User Name/ID", errorOf(activity));
        assertNull(shadowOf(activity).getNextStartedActivity());

        ((EditText) activity.findViewById(R.id.editText_user_name_id)).setText("GS1001");
        activity.findViewById(R.id.img_share).performClick();
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertNotNull(mail);
        // The result is a mailto intent whose subject contains the typed id and whose body is the
        // device id.
        assertEquals("mailto:", mail.getDataString());
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).contains("GS1001"));
        assertEquals("a1b2c3d4", mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}
