/*
 * Shows a list of promoted apps as rows, each with a banner, title, description and a button.
 * onCreateViewHolder inflates a row, and its holder looks up the views once. onBindViewHolder
 * hands each row to bindApp, which fills the text, starts the banner load and wires the clicks.
 * The list is held by reference, so a caller can add items to that same list and call
 * notifyDataSetChanged to show them. Both the row and its button report the same PromoItem to one
 * shared listener.
 */
package com.fennonix.logix.statussaver.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.promo.PromoItem;
import com.fennonix.logix.statussaver.utils.RoundCornerImageView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MoreAppsAdapter extends RecyclerView.Adapter<MoreAppsAdapter.MoreAppsViewHolder> {

    /**
     * The caller's own list, not a copy. Its size is the row count, so an empty list shows no
     * rows.
     */
    private ArrayList<PromoItem> apps;
    /**
     * Null until setOnAppClickListener is called, and clicks before that do nothing.
     */
    private OnAppClickListener listener;

    public MoreAppsAdapter(ArrayList<PromoItem> apps) {
        this.apps = apps;
    }

    @Override
    public int getItemCount() {

        return apps.size();
    }

    @Override
    public MoreAppsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // inflate the layout
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_more_apps, parent, false);

        // creating view holder
        return new MoreAppsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MoreAppsViewHolder holder, int position) {

        // binding the app
        bindApp(holder, position);
    }

    // method for binding app data in the UI
    public void bindApp(final MoreAppsViewHolder holder, int position) {

        // getting the app object
        final PromoItem app = apps.get(holder.getAdapterPosition());

        holder.title.setText(app.getTitle());
        holder.description.setText(app.getDescription());
        holder.button.setText(app.getButtonText());

        // load the app banner
        Picasso.get().load(app.getBannerImageUrl()).into(holder.banner, new Callback() {
            @Override
            public void onSuccess() {
                // banner loaded
                // hide the progress bar
                holder.progressBar.setVisibility(View.GONE);
            }

            // The progress bar is hidden only on success. onError does nothing, so when a banner
            // fails to load the row keeps its progress bar visible.
            @Override
            public void onError(Exception e) {
                // error
            }
        });

        // clicking the item notifies the listener
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, not at bind time, so a listener set
                // after the rows are bound still receives clicks. app is the item captured when
                // this row was bound.
                if(listener != null) {
                    listener.onAppClick(app);
                }
            }
        });

        // The button repeats the row's action, so a tap on either one gives the listener the same
        // PromoItem.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null) {
                    listener.onAppClick(app);
                }
            }
        });
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    public interface OnAppClickListener {
        void onAppClick(PromoItem app);
    }


    class MoreAppsViewHolder extends RecyclerView.ViewHolder {

        RoundCornerImageView banner;
        TextView title;
        TextView description;
        Button button;
        ProgressBar progressBar;

        MoreAppsViewHolder(View itemView) {
            super(itemView);

            // The five views are looked up once per holder, so each later bind reuses them and
            // does not search the layout again.
            banner = itemView.findViewById(R.id.banner);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            button = itemView.findViewById(R.id.button);
            progressBar = itemView.findViewById(R.id.progress_bar);

        }
    }

}
