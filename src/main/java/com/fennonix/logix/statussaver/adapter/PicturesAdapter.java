package com.fennonix.logix.statussaver.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.activities.ImageViewer;
import com.fennonix.logix.statussaver.utils.InterstitialAdHelper;
import com.fennonix.logix.statussaver.utils.RoundCornerImageView;
import com.fennonix.logix.statussaver.utils.StatusMediaUtils;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows image files as thumbnails with save, share and repost actions. Tapping the thumbnail opens
 * ImageViewer on the file.
 */
public class PicturesAdapter extends RecyclerView.Adapter<PicturesAdapter.PictureViewHolder> {

    /**
     * This is the fragment's list, not a copy. The fragment clears and refills it in place before
     * notifying, so both must share the instance.
     */
    private ArrayList<File> files;
    private Context context;
    private OnRepostListener listener;

    public PicturesAdapter(ArrayList<File> files, Context context) {

        this.files = files;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public PictureViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_picture_layout, parent, false);

        // creating view holder
        return new PictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PictureViewHolder holder, int position) {

        // binding the files
        bindPicture(holder, position);
    }

    // method for binding pictures data in the UI
    public void bindPicture(final PictureViewHolder holder, int position) {

        // getting the file object
        final File file = files.get(position);

        // The card is set visible on every bind, whatever state the recycled holder had.
        holder.cardView.setVisibility(View.VISIBLE);

        // getting the image's width and height
        int height = context.getResources().getDimensionPixelSize(R.dimen._200sdp);
        // Both sizes are whole pixels for the current density.
        int width = context.getResources().getDimensionPixelSize(R.dimen._500sdp);

        // loading thumbnails in list using Picasso
        Picasso.get().load(file)
                .centerCrop()
                .resize(width, height)
                .placeholder(R.drawable.ic_insert_photo_grey_500_48dp)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(holder.thumbnail);

        // save the file, showing the interstitial ad first when it is ready
        holder.save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {

                // The ad path is taken only when the helper returns an ad and its isLoaded() check
                // passes. In every other case the file is saved at once in the else branch.
                if (InterstitialAdHelper.getInterstitialAd(context) != null && InterstitialAdHelper.getInterstitialAd(context).isLoaded()) {

                    InterstitialAdHelper.getInterstitialAd(context).show();
                    // Here the save waits for this listener's onAdClosed() callback and does not run in the
                    // click handler.
                    InterstitialAdHelper.getInterstitialAd(context).setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdClosed() {
                            StatusMediaUtils.saveStatus(view, context, file);
                            InterstitialAdHelper.getInterstitialAd(context);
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

        // full view of the picture
        holder.thumbnail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // create intent
                Intent intent = new Intent(context, ImageViewer.class);
                // The stored context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The receiving screen must read the same "path" key to find the file.
                intent.putExtra("path", file.getAbsolutePath());
                context.startActivity(intent);
            }
        });
    }


    public void setOnRepostListener(OnRepostListener listener) {
        this.listener = listener;
    }

    public interface OnRepostListener {
        void onRepost(File file);
    }


    /**
     * Caches the row's views by id from item_picture_layout.
     */
    class PictureViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView thumbnail;
        CardView cardView;
        ImageView save;
        ImageView share;
        ImageView repost;

        private PictureViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.thumbnail);
            cardView = itemView.findViewById(R.id.card_view);
            save = itemView.findViewById(R.id.save);
            share = itemView.findViewById(R.id.share);
            repost = itemView.findViewById(R.id.repost);

        }
    }

}
