/*
 * Sets up the main tab screen. A ViewPager's adapter takes its page count and tab labels from
 * TITLES and builds a fresh fragment for each position. The same onCreate then requests fine and
 * coarse location. The outcome arrives later in onRequestPermissionsResult, where a denial only
 * shows a toast. switchTab is the public way to jump to a tab by index.
 */
package com.solvovex.dtdcgeoscout.activities;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import com.solvovex.dtdcgeoscout.R;
import com.solvovex.dtdcgeoscout.fragments.ExistingLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.NewLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.RejectedLocationFragment;
import com.solvovex.dtdcgeoscout.fragments.TagsFragment;
import com.solvovex.dtdcgeoscout.util.Permission;

/**
 * Hosts the four screens as tabs: 0 existing location, 1 new location, 2 tagged locations and
 * 3 rejected locations. Asks for the location permission that the GPS screens check.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code matched in onRequestPermissionsResult, so that this request is told apart from
     * other permission results delivered to the activity.
     */
    private static final int REQUEST_LOCATION = 1;
    /**
     * Order must match the getItem switch: index 2 labels the TagsFragment page. Adding a title
     * without a matching case would give that page a RejectedLocationFragment.
     */
    private static final String[] TITLES = {"Existing Location", "New Location", "Tagged Locations", "Rejected Locations"};

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new ExistingLocationFragment();
                    case 1:
                        return new NewLocationFragment();
                    case 2:
                        return new TagsFragment();
                    // Position 3, and any position not listed above, falls through to the rejected
                    // list.
                    default:
                        return new RejectedLocationFragment();
                }
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });

        // Asked on every onCreate, including after a rotation; the system shows no dialog again
        // for permissions already granted.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code check keeps results of other requests from showing this toast.
        if (requestCode == REQUEST_LOCATION && !Permission.verifyPermissions(grantResults)) {
            Toast.makeText(this, "Location permission is needed to tag locations", Toast.LENGTH_LONG).show();
        }
    }

    public void switchTab(int index) {
        // Passing false jumps without the slide animation; ViewPager clamps an index outside 0 to
        // 3 to the nearest tab.
        viewPager.setCurrentItem(index, false);
    }
}
