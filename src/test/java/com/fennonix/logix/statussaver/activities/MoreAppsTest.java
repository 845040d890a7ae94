/*
 * Runs the More Apps tab against a local MockWebServer. setUp points the promo.url property at
 * that server before any activity exists, so the Retrofit client built while the tab loads asks
 * it. serve installs a dispatcher that answers the list and the banner, and start builds
 * MainActivity and pumps the main looper until the tab's progress bar hides. Tests then check
 * rows, clicks, toasts and the server's request count, and tearDown clears the property so later
 * tests fall back to the default URL.
 */
package com.fennonix.logix.statussaver.activities;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennonix.logix.statussaver.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    MockWebServer server = new MockWebServer();
    MainActivity activity;

    @Before
    public void setUp() throws IOException {
        // Picasso's provider has to exist before the app loads a banner, as on a phone where
        // providers start first.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server.start();
        System.setProperty("promo.url", server.url("/").toString());
    }

    @After
    public void tearDown() throws IOException {
        System.clearProperty("promo.url");
        server.shutdown();
    }

    /**
     * Builds one JSON item. Its banner URL points back at this server, so the dispatcher's image
     * branch answers it.
     */
    String item(String title, String packageName) {
        return "{\"title\":\"" + title + "\",\"description\":\"About " + title + "\",\"button_text\":\"Get " + title
                + "\",\"package_name\":\"" + packageName + "\",\"banner_image_url\":\"" + server.url("/banner.png")
                + "\",\"external_link\":\"https://example.org/" + packageName + "\"}";
    }

    // serves the promo list and a banner image
    void serve(final String... items) {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Every path other than the list, the banner included, gets a 20 by 10 PNG.
                if (!request.getPath().equals("/more_apps.json")) {
                    ByteArrayOutputStream png = new ByteArrayOutputStream();
                    Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
                    return new MockResponse().setBody(new Buffer().write(png.toByteArray()));
                }
                // With no items, the list comes back as an empty array.
                return new MockResponse().setBody("{\"more_apps\":[" + String.join(",", items) + "]}");
            }
        });
    }

    // starts the app and waits for the promo list's answer, which hides the progress bar
    RecyclerView start() throws InterruptedException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View progressBar = activity.moreAppsFragment.getView().findViewById(R.id.progress_bar);
        // The loop runs at most 300 rounds of a 10 ms sleep plus an idle, about three seconds, to
        // wait for the answer from the server thread. It stops as soon as the bar is hidden.
        for (int i = 0; i < 300 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs any work posted during the last round.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.moreAppsFragment.getView().findViewById(R.id.recycler_view);
    }

    static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    static View row(RecyclerView list, int position, int id) {
        // Yields null, and so throws, when the row at that position has not been laid out.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void listsEveryAppButItsOwn() throws Exception {
        // The second item carries this app's own package, so only one of the two rows is expected.
        serve(item("Notes", "com.example.notes"), item("Saver", application().getPackageName()));
        RecyclerView list = start();

        assertEquals("/more_apps.json", server.takeRequest().getPath());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) row(list, 0, R.id.title)).getText().toString());
        assertEquals("About Notes", ((TextView) row(list, 0, R.id.description)).getText().toString());
        assertEquals("Get Notes", ((TextView) row(list, 0, R.id.button)).getText().toString());

        // the banner comes from its URL, and its progress bar goes
        ImageView banner = (ImageView) row(list, 0, R.id.banner);
        // A width of -1 accepts a bitmap of any size.
        StatusTabsTest.waitForImage(banner, -1);
        assertTrue(banner.getDrawable() instanceof BitmapDrawable);
        assertEquals(View.GONE, row(list, 0, R.id.progress_bar).getVisibility());
    }

    @Test
    public void tapOpensAnInstalledAppElseItsStorePage() throws Exception {
        ComponentName notes = new ComponentName("com.example.notes", "com.example.notes.Main");
        // Registers a launcher activity for the notes package so the tab treats it as installed,
        // while maps stays unknown.
        shadowOf(application().getPackageManager()).addActivityIfNotPresent(notes);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(application().getPackageManager()).addIntentFilterForActivity(notes, launcher);
        serve(item("Notes", "com.example.notes"), item("Maps", "com.example.maps"));
        RecyclerView list = start();

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(notes, shadowOf(activity).getNextStartedActivity().getComponent());

        row(list, 1, R.id.button).performClick();
        // An app that is not installed goes to its store page through a market URI.
        assertEquals(Uri.parse("market://details?id=com.example.maps"), shadowOf(activity).getNextStartedActivity().getData());

        // with no store on the phone, the app's external link opens in a browser
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/com.example.maps"));
        // Only the external link resolves, and checkActivities makes starting an unresolved intent
        // throw. The market intent therefore fails, and the tap falls back to the link.
        shadowOf(application().getPackageManager()).addResolveInfoForIntent(link, new ResolveInfo());
        shadowOf(application()).checkActivities(true);
        row(list, 1, R.id.button).performClick();
        assertEquals(link.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void offlineShowsAToastAndMakesNoRequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) application().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes isNetworkAvailable return false.
        shadowOf(manager).setActiveNetworkInfo(null);
        serve(item("Notes", "com.example.notes"));
        RecyclerView list = start();

        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void anErrorAnswerLeavesTheListEmpty() throws Exception {
        // No dispatcher is set here, so the server's queue answers the single request with a 500.
        server.enqueue(new MockResponse().setResponseCode(500));
        RecyclerView list = start();

        assertEquals(1, server.getRequestCount());
        // The failed call must still hide the progress bar, which is also what ends start's wait
        // early.
        assertEquals(View.GONE, activity.moreAppsFragment.getView().findViewById(R.id.progress_bar).getVisibility());
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
