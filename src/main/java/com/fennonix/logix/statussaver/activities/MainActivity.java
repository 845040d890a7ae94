/*
 * Builds a three-page pager whose pages are the fragment objects held in this activity's fields,
 * links it to the tab strip, and sends the business menu item to both status fragments. The pager
 * and the menu handler share those same instances, so a folder switch reaches the pages on screen.
 * The menu must be inflated before its item can be toggled.
 */
package com.fennonix.logix.statussaver.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.fragment.MoreAppsFragment;
import com.fennonix.logix.statussaver.fragment.PicturesFragment;
import com.fennonix.logix.statussaver.fragment.VideosFragment;

/**
 * The launcher: pictures, videos and more apps in three tabs, and a menu switch between the
 * WhatsApp and WhatsApp Business status folders.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Made along with the activity and handed to the pager as they are, so the menu handler below
     * can call into the very fragments that are shown.
     */
    PicturesFragment picturesFragment = new PicturesFragment();
    VideosFragment videosFragment = new VideosFragment();
    MoreAppsFragment moreAppsFragment = new MoreAppsFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Both arrays are indexed in tab order: position 1 gives the videos fragment and the
        // videos title.
        final Fragment[] fragments = { picturesFragment, videosFragment, moreAppsFragment };
        final int[] titles = { R.string.pictures, R.string.videos, R.string.more_apps };

        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Returns the stored instance rather than a new one, which keeps the pages the
                // same objects as the fields.
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });

        // keeping all pages alive, so that a switch reaches both status tabs
        viewPager.setOffscreenPageLimit(2);

        TabLayout tabs = findViewById(R.id.tabs);
        tabs.setupWithViewPager(viewPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // switching both status tabs between WhatsApp and WhatsApp Business
        if (item.getItemId() == R.id.action_business) {
            // Flips the check mark before reading it back, so the first tap turns it on and picks
            // the Business folder, and a second tap returns to the WhatsApp folder.
            item.setChecked(!item.isChecked());
            String path = item.isChecked() ? "/WhatsApp Business/Media/.Statuses" : "/WhatsApp/Media/.Statuses";
            picturesFragment.setPath(path);
            videosFragment.setPath(path);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
