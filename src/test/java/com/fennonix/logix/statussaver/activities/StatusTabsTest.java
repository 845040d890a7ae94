/*
 * Exercises the pictures and videos tabs under Robolectric. Each test writes small JPEG files into
 * the emulated external storage under the WhatsApp or Business status folder, starts MainActivity
 * and idles the main looper. It then checks row counts, empty messages, refresh, the folder switch
 * and the intents that row buttons start. Picasso loads images off the main thread, so
 * waitForImage polls the looper, and MoreAppsTest reuses it. Files must be written before start
 * unless the test then rescans.
 */
package com.fennonix.logix.statussaver.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.utils.RoundCornerImageView;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatusTabsTest {

    /**
     * These are the status folders under external storage, the same strings MainActivity passes to
     * setPath.
     */
    static final String WHATSAPP = "/WhatsApp/Media/.Statuses";
    static final String BUSINESS = "/WhatsApp Business/Media/.Statuses";

    MainActivity activity;

    @Before
    public void setUp() {
        // the phone starts Picasso's provider before the app
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Writes the same 8 by 8 JPEG bytes whatever the extension, so only the name decides which tab
     * lists a file.
     */
    static File put(String folder, String name) throws IOException {
        File dir = new File(Environment.getExternalStorageDirectory() + folder);
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    void start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idles once so that work posted while the tabs were set up has run before any assertion.
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Fragment fragment) {
        return fragment.getView().findViewById(R.id.recycler_view);
    }

    static TextView empty(Fragment fragment) {
        return fragment.getView().findViewById(R.id.no_data);
    }

    static View row(Fragment fragment, int id) {
        // Always uses row 0, so tests that need another position go through the adapter.
        return list(fragment).findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    // waits for Picasso, which hands its results over in batches
    static void waitForImage(ImageView view, int width) throws InterruptedException {
        // Runs up to 100 rounds of a 10 ms sleep and 50 ms of looper time. On timeout it returns
        // quietly, leaving the caller's assertion to fail.
        for (int i = 0; i < 100; i++) {
            // A negative width accepts any bitmap. Otherwise the bitmap must have exactly that
            // width, which skips an image of another size.
            if (view.getDrawable() instanceof BitmapDrawable && (width < 0
                    || ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width)) return;
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    Intent started() {
        idle();
        // Each call consumes the intent it returns; null means nothing was started.
        return shadowOf(activity.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tabsListTheirFiles() throws IOException {
        // Two pictures; the .mp4 and the .gif count as videos, and the .txt belongs to neither
        // tab, so both lists have two rows.
        put(WHATSAPP, "a.jpg");
        put(WHATSAPP, "b.jpg");
        put(WHATSAPP, "c.mp4");
        put(WHATSAPP, "d.gif");
        put(WHATSAPP, "e.txt");
        start();

        assertEquals(2, list(activity.picturesFragment).getAdapter().getItemCount());
        assertEquals(View.GONE, empty(activity.picturesFragment).getVisibility());
        assertEquals(2, list(activity.videosFragment).getAdapter().getItemCount());
        assertEquals(View.GONE, empty(activity.videosFragment).getVisibility());

        // a recycled video row: binding again makes no new loader, and a .gif hides the row
        File[] listed = new File(Environment.getExternalStorageDirectory() + WHATSAPP).listFiles(
                file -> file.getName().endsWith(".mp4") || file.getName().endsWith(".gif"));
        // Rows run in reverse listing order. If the .gif is listed first, it sits at position 1
        // and the .mp4 at 0, so gif holds the .gif's position and 1 - gif the video's.
        int gif = listed[0].getName().endsWith(".gif") ? 1 : 0;
        RecyclerView.Adapter adapter = list(activity.videosFragment).getAdapter();
        RecyclerView.ViewHolder holder = list(activity.videosFragment).findViewHolderForAdapterPosition(1 - gif);
        // Counts live Picasso-Dispatcher threads, of which each new Picasso instance starts one.
        long loaders = loaders();
        adapter.onBindViewHolder(holder, 1 - gif);
        assertEquals(loaders, loaders());
        adapter.onBindViewHolder(holder, gif);
        assertEquals(View.GONE, holder.itemView.getVisibility());
    }

    static long loaders() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("Picasso-Dispatcher")).count();
    }

    @Test
    public void videoRowsShowAFrameOfTheirVideo() throws Exception {
        File video = put(WHATSAPP, "c.mp4");
        // Registers a 40 by 30 frame at time 1 for that path, for the shadow retriever to hand
        // back for this file.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
        start();

        // the placeholder gives way to the frame, cropped to the row's size
        int width = activity.getResources().getDimensionPixelSize(R.dimen._500sdp);
        ImageView thumbnail = (ImageView) row(activity.videosFragment, R.id.thumbnail);
        waitForImage(thumbnail, width);
        assertEquals(width, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void emptyTabsShowTheirMessages() {
        start();

        assertEquals(View.VISIBLE, empty(activity.picturesFragment).getVisibility());
        assertEquals(activity.getString(R.string.no_picture_found), empty(activity.picturesFragment).getText().toString());
        assertEquals(View.VISIBLE, empty(activity.videosFragment).getVisibility());
        assertEquals(activity.getString(R.string.no_video_found), empty(activity.videosFragment).getText().toString());
    }

    @Test
    public void pullToRefreshRescansBothTabs() throws Exception {
        start();
        // The files appear after start, so the tabs have listed nothing and only a rescan can find
        // them.
        put(WHATSAPP, "a.jpg");
        put(WHATSAPP, "c.mp4");

        // The refresh listener is kept in a private field, so reflection fetches it and onRefresh
        // is called directly, as a pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        for (Fragment fragment : new Fragment[] { activity.picturesFragment, activity.videosFragment }) {
            SwipeRefreshLayout swipe = fragment.getView().findViewById(R.id.swipe_container);
            swipe.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

            assertEquals(1, list(fragment).getAdapter().getItemCount());
            assertEquals(View.GONE, empty(fragment).getVisibility());
            // The refresh handler must also end the spinner that setRefreshing turned on.
            assertFalse(swipe.isRefreshing());
        }
    }

    // the menu item as the action bar shows it, tapped once: WhatsApp Business
    void switchToBusiness() {
        // A PopupMenu supplies a real Menu for the activity's menu to be inflated into. Its item
        // starts unchecked, so one selection switches to Business.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.tabs));
        activity.onCreateOptionsMenu(popup.getMenu());
        activity.onOptionsItemSelected(popup.getMenu().findItem(R.id.action_business));
        // Gives posted work 100 ms of looper time before the lists are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void startsWithThreeTabsAndSwitchesToTheBusinessFolder() throws IOException {
        put(WHATSAPP, "a.mp4");
        put(BUSINESS, "b.jpg");
        start();
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tabs)).getTabCount());

        switchToBusiness();

        // Business holds only b.jpg, so there is one picture. a.mp4 stays in the WhatsApp folder,
        // which leaves the videos tab empty.
        assertEquals(1, list(activity.picturesFragment).getAdapter().getItemCount());
        // The Business message text is checked even though the pictures list is not empty.
        assertEquals(activity.getString(R.string.no_picture_found_b), empty(activity.picturesFragment).getText().toString());
        assertEquals(0, list(activity.videosFragment).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty(activity.videosFragment).getVisibility());
        assertEquals(activity.getString(R.string.no_video_found_b), empty(activity.videosFragment).getText().toString());

        // views made again keep the folder
        for (Fragment fragment : new Fragment[] { activity.picturesFragment, activity.videosFragment })
            activity.getSupportFragmentManager().beginTransaction().detach(fragment).attach(fragment).commitNow();
        assertEquals(1, list(activity.picturesFragment).getAdapter().getItemCount());
        assertEquals(0, list(activity.videosFragment).getAdapter().getItemCount());
    }

    @Test
    public void tappingAPictureOpensItInImageViewer() throws Exception {
        put(WHATSAPP, "a.jpg");
        put(WHATSAPP, "b.jpg");
        start();

        // the first row is the last file listed
        File[] listed = new File(Environment.getExternalStorageDirectory() + WHATSAPP).listFiles();
        row(activity.picturesFragment, R.id.thumbnail).performClick();
        Intent intent = started();
        assertEquals(ImageViewer.class.getName(), intent.getComponent().getClassName());
        // The path extra must be the absolute path of that last listed file.
        assertEquals(listed[listed.length - 1].getAbsolutePath(), intent.getStringExtra("path"));

        // Builds the viewer with the captured intent, so it reads the same path extra.
        ImageViewer viewer = Robolectric.buildActivity(ImageViewer.class, intent).setup().get();
        // The viewer's only view is the ImageView it set as content, which is child 0 of the
        // content frame.
        ImageView image = (ImageView) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        waitForImage(image, -1);
        assertTrue(image.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void tappingAVideoPlaysIt() throws IOException {
        File video = put(WHATSAPP, "c.mp4");
        start();

        row(activity.videosFragment, R.id.thumbnail).performClick();
        Intent intent = started();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The data is a file URI of the status file itself, with a video type that any player can
        // take.
        assertEquals(Uri.fromFile(video), intent.getData());
        assertEquals("video/*", intent.getType());
    }

    @Test
    public void saveCopiesTheFileAndConfirms() throws IOException {
        File file = put(WHATSAPP, "a.jpg");
        start();

        row(activity.picturesFragment, R.id.save).performClick();
        // Idles after the click so the snackbar is shown before it is looked up.
        idle();

        // Saved copies go to /StatusSaver under external storage under the same name, and the
        // bytes must match the source.
        File saved = new File(Environment.getExternalStorageDirectory() + "/StatusSaver/a.jpg");
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(saved.toPath()));
        // The snackbar's text view carries the design library's snackbar_text id.
        TextView snackbar = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.status_saved), snackbar.getText().toString());
    }

    @Test
    public void shareSendsTheFileThroughAChooser() throws IOException {
        File file = put(WHATSAPP, "a.jpg");
        start();

        row(activity.picturesFragment, R.id.share).performClick();
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void repostGoesToTheWhatsAppOfTheCurrentFolder() throws IOException {
        File picture = put(WHATSAPP, "a.jpg");
        File video = put(BUSINESS, "c.mp4");
        start();

        // Before any switch the folder is WhatsApp, so the picture goes to the com.whatsapp
        // package.
        row(activity.picturesFragment, R.id.repost).performClick();
        Intent intent = started();
        assertEquals("com.whatsapp", intent.getPackage());
        assertEquals(Uri.fromFile(picture), intent.getParcelableExtra(Intent.EXTRA_STREAM));

        switchToBusiness();
        // After the switch, the videos tab lists the Business folder, whose only file is c.mp4, so
        // the repost targets com.whatsapp.w4b.
        row(activity.videosFragment, R.id.repost).performClick();
        intent = started();
        assertEquals("com.whatsapp.w4b", intent.getPackage());
        assertEquals(Uri.fromFile(video), intent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void thumbnailsTakeTheirCornersFromTheLayout() throws IOException {
        put(WHATSAPP, "a.jpg");
        start();

        RoundCornerImageView thumbnail = (RoundCornerImageView) row(activity.picturesFragment, R.id.thumbnail);
        // The radius must equal the _5sdp dimension in pixels, and the flag checks pin which
        // corner bits are set.
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen._5sdp), thumbnail.getCornerRadius());
        assertTrue(thumbnail.hasCorner(0x01 | 0x02));
        assertFalse(thumbnail.hasCorner(0x04));
    }
}
