package com.fennonix.logix.statussaver.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.utils.InterstitialAdHelper;
import com.fennonix.logix.statussaver.utils.RoundCornerImageView;
import com.fennonix.logix.statussaver.utils.StatusMediaUtils;
import com.fennonix.logix.statussaver.utils.VideoThumbnailHandler;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Like the pictures adapter, but it binds only .mp4 files and also gates playback behind the same
 * ad check.
 */
public class VideosAdapter extends RecyclerView.Adapter<VideosAdapter.VideoViewHolder> {

    private ArrayList<File> files;
    private Context context;
    private OnRepostListener listener;
    // the loader with the thumbnail handler, built on the first bind and shared by every row
    private static Picasso picasso;

    public VideosAdapter(ArrayList<File> files, Context context) {

        this.files = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_video_layout, parent, false);

        // creating view holder
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {

        // binding the files
        bindVideo(holder, position);
    }

    // method for binding videos data in the UI
    public void bindVideo(final VideoViewHolder holder, int position) {

        // getting the file object
        final File file = files.get(position);

        String filePath = file.getAbsolutePath();

        // Only paths ending in ".mp4" are bound. Any other file, such as the .gif files the
        // fragment also lists, hides the row.
        if (filePath.endsWith(".mp4")) {

            holder.cardView.setVisibility(View.VISIBLE);

            // getting the image's width and height
            int height = context.getResources().getDimensionPixelSize(R.dimen._200sdp);
            int width = context.getResources().getDimensionPixelSize(R.dimen._500sdp);

            // using video scheme to create uri from the provided video path
            VideoThumbnailHandler videoThumbnailHandler = new VideoThumbnailHandler();
            // The thumbnail handler is added to the Picasso instance built here, and that instance
            // loads the scheme URI below. It is built once and kept.
            if (picasso == null)
                picasso = new Picasso.Builder(context).addRequestHandler(videoThumbnailHandler).build();
            // The URI is videoScheme + ":" + absolute path. For /sdcard/s/a.mp4 that gives
            // "<videoScheme>:/sdcard/s/a.mp4".
            picasso.load(videoThumbnailHandler.videoScheme + ":" + file.getAbsolutePath())
                    .centerCrop()
                    .resize(width, height)
                    .placeholder(R.drawable.ic_videocam_grey_500_48dp)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.thumbnail);

            // save the file, showing the interstitial ad first when it is ready
            holder.save.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {

                    // This is the same gate as the pictures adapter. Without an ad, or when isLoaded()
                    // fails, the file is saved at once.
                    if (InterstitialAdHelper.getInterstitialAd(context) != null && InterstitialAdHelper.getInterstitialAd(context).isLoaded()) {

                        InterstitialAdHelper.getInterstitialAd(context).show();
                        // When the ad path is taken, the save runs only from this listener's onAdClosed()
                        // callback.
                        InterstitialAdHelper.getInterstitialAd(context).setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {
                                InterstitialAdHelper.getInterstitialAd(context);
                                StatusMediaUtils.saveStatus(view, context, file);
                            }

                        });

                    } else {

                        StatusMediaUtils.saveStatus(view, context, file);
                    }
                }
            });

            // share the file
            holder.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    StatusMediaUtils.shareFile(context, file, "*/*");
                }
            });

            // repost the file through the listener
            holder.repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Reposts are ignored while no listener is set.
                    if(listener != null) {
                        listener.onRepost(file);
                    }
                }
            });

            // play the video
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Playback sits behind the same ad gate as saving. On the ad path the video
                    // starts only from the onAdClosed() callback.
                    if (InterstitialAdHelper.getInterstitialAd(context) != null && InterstitialAdHelper.getInterstitialAd(context).isLoaded()) {

                        InterstitialAdHelper.getInterstitialAd(context).show();
                        InterstitialAdHelper.getInterstitialAd(context).setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdClosed() {

                                InterstitialAdHelper.getInterstitialAd(context);
                                StatusMediaUtils.playVideo(context, file.getAbsolutePath());
                            }

                        });

                    } else {

                        // Without an ad, or when isLoaded() fails, the video plays straight away.
                        StatusMediaUtils.playVideo(context, file.getAbsolutePath());
                    }
                }
            });

        } else {
            holder.cardView.setVisibility(View.GONE);
        }
    }

    public void setOnRepostListener(OnRepostListener listener) {
        this.listener = listener;
    }

    public interface OnRepostListener {
        void onRepost(File file);
    }


    /**
     * Caches the row's views by id from item_video_layout.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView thumbnail;
        CardView cardView;
        ImageView save;
        ImageView share;
        ImageView repost;

        VideoViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            cardView = itemView.findViewById(R.id.card_view);
            save = itemView.findViewById(R.id.save);
            share = itemView.findViewById(R.id.share);
            repost = itemView.findViewById(R.id.repost);

        }
    }

}
