/*
 * Finds the launcher activity by asking the package manager which activity answers a MAIN/LAUNCHER
 * intent for this package, builds it under Robolectric, checks its title and captures it. It then
 * types USER, clicks login, waits for the activity that login starts, builds that from the started
 * intent and captures it too.
 */
package com.solvovex.dtdcgeoscout;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start: launches what the manifest's MAIN/LAUNCHER resolves to, with the server
 * replacement running, logs the seeded user in and writes screenshots to target/screenshots/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest extends AppTestBase {

    @Test
    public void launcherShowsLoginAndLetsTheSeededUserIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // get(0) takes the first match; if the manifest declares no launcher the list is empty and
        // get(0) throws IndexOutOfBoundsException.
        ResolveInfo info = context.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        Class<? extends Activity> start = Class.forName(info.activityInfo.name).asSubclass(Activity.class);

        AppCompatActivity login = (AppCompatActivity) Robolectric.buildActivity(start).setup().get();
        assertEquals("Login", login.getSupportActionBar().getTitle());
        screenshot(login, "login.png");

        ((EditText) login.findViewById(R.id.editText_user_name_id)).setText(USER);
        login.findViewById(R.id.button_login_enter).performClick();
        Intent[] main = new Intent[1];
        // A one-element array is used because the lambda can only capture effectively final
        // variables; the wait ends once the shadow reports a started activity, and that intent is
        // kept.
        waitFor(() -> (main[0] = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()) != null);
        Activity home = Robolectric.buildActivity(Class.forName(main[0].getComponent().getClassName()).asSubclass(Activity.class), main[0]).setup().get();
        screenshot(home, "main.png");
    }

    private static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has a size only because setup() already laid the window out; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screenshots");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
