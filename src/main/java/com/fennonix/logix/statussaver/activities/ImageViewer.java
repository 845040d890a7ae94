package com.fennonix.logix.statussaver.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Shows the picture whose path comes in the "path" extra, filling the screen.
 */
public class ImageViewer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        setContentView(imageView);

        // loading the picture scaled to the screen
        Picasso.get().load(new File(getIntent().getStringExtra("path")))
                .fit()
                .centerInside()
                .into(imageView);
    }
}
