package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.solvovex.dtdcgeoscout.activities.LoginActivity;
import com.solvovex.dtdcgeoscout.fragments.ExistingLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.NewLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.RejectedLocationFragment;
import com.solvovex.dtdcgeoscout.service.NetworkChangeReceiver;
import com.solvovex.dtdcgeoscout.util.SharedPreferencesManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
