package com.fennonix.logix.statussaver.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.widget.Toast;

import com.fennonix.logix.statussaver.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * Saves, shares, reposts and plays status files. The context need not be an Activity, so every
 * intent is started in a new task.
 */
public class StatusMediaUtils {

    // folder under external storage that saved statuses are copied to
    private static final String SAVED_PATH = "/StatusSaver";

    // copy the status into the saved folder and confirm on the given view
    public static void saveStatus(View view, Context context, File file) {

        File folder = new File(Environment.getExternalStorageDirectory().toString() + SAVED_PATH);
        folder.mkdirs();
        File saved = new File(folder, file.getName());

        try (FileChannel source = new FileInputStream(file).getChannel();
             FileChannel destination = new FileOutputStream(saved).getChannel()) {
            destination.transferFrom(source, 0, source.size());
        } catch (IOException e) {
            Snackbar.make(view, R.string.status_not_saved, Snackbar.LENGTH_SHORT).show();
            return;
        }

        // letting the gallery find the saved file
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saved)));
        Snackbar.make(view, R.string.status_saved, Snackbar.LENGTH_SHORT).show();
    }

    // share the file through the app that the user picks
    public static void shareFile(Context context, File file, String type) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

        Intent chooser = Intent.createChooser(intent, context.getString(R.string.share_via));
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    // send the file straight to the WhatsApp app that the status folder belongs to
    public static void shareToWhatsApp(File file, Context context, String path) {

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        intent.setPackage(path.equals("/WhatsApp Business/Media/.Statuses") ? "com.whatsapp.w4b" : "com.whatsapp");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.whatsapp_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    // play the video in the app that the user picks
    public static void playVideo(Context context, String path) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "video/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
