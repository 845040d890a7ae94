package com.fennonix.logix.statussaver.activities;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fennonix.logix.statussaver.R;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here, outside the default test run: mvn test -Dtest=Launch -Dstatuses=DIR
 * copies the files of DIR into the WhatsApp status folder, starts MainActivity under Robolectric,
 * prints each tab's rows and writes a screenshot of each tab to target/tab-N.png. The More Apps
 * tab asks the promo server at -Dpromo.url (see README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void launch() throws Exception {
        File statuses = new File(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        File[] files = new File(System.getProperty("statuses", ".")).listFiles();
        for (File file : files == null ? new File[0] : files)
            if (file.isFile()) Files.copy(file.toPath(), new File(statuses, file.getName()).toPath());

        // the phone's part: Picasso's provider starts before the app
        Robolectric.setupContentProvider(PicassoProvider.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.view_pager);

        for (int tab = 0; tab < 3; tab++) {
            pager.setCurrentItem(tab, false);
            // network answers and images arrive meanwhile
            for (int i = 0; i < 40; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            }
            View page = activity.getSupportFragmentManager().getFragments().get(tab).getView();
            RecyclerView list = page.findViewById(R.id.recycler_view);
            System.out.println(pager.getAdapter().getPageTitle(tab) + ": " + list.getAdapter().getItemCount() + " rows");

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/tab-" + tab + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }
}
