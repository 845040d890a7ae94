package com.fennonix.logix.statussaver.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import java.io.IOException;

/**
 * Lets Picasso load a frame of a video: a URI "videoScheme:/path/to/video.mp4" gives a frame of the
 * file at that path.
 */
public class VideoThumbnailHandler extends RequestHandler {

    public String videoScheme = "video";

    @Override
    public boolean canHandleRequest(Request data) {
        return videoScheme.equals(data.uri.getScheme());
    }

    @Override
    public Result load(Request request, int networkPolicy) throws IOException {

        // reading a frame from the video file
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(request.uri.getPath());
            Bitmap frame = retriever.getFrameAtTime();
            return new Result(frame, Picasso.LoadedFrom.DISK);
        } finally {
            retriever.release();
        }
    }
}
