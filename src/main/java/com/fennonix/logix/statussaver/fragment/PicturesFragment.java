package com.fennonix.logix.statussaver.fragment;

import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.adapter.PicturesAdapter;
import com.fennonix.logix.statussaver.utils.InterstitialAdHelper;
import com.fennonix.logix.statussaver.utils.StatusMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists .jpg files from a status folder under external storage. They are shown in the reverse of
 * listFiles order, which the platform does not guarantee.
 */
public class PicturesFragment extends Fragment {

    RecyclerView recyclerView;
    PicturesAdapter adapter;
    private ArrayList<File> files;
    TextView emptyView;
    /**
     * The path is relative and appended straight to the external storage root. updateEmptyState
     * compares it by exact string to pick the message.
     */
    String path = "/WhatsApp/Media/.Statuses";
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_picture, container, false);

        // getting views from XML file using view id
        recyclerView = root.findViewById(R.id.recycler_view);

        // getting the interstitial ad ready
        InterstitialAdHelper.getInterstitialAd(getActivity());

        files = new ArrayList<>();
        // This first scan runs before swipeRefresh is looked up, so the refresh reset inside
        // scanFiles is skipped.
        files.addAll(scanFiles(path));
        emptyView = root.findViewById(R.id.no_data);

        // setting the recycler view adapter
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Up to 200 off-screen rows are kept for reuse without rebinding.
        recyclerView.setItemViewCacheSize(200);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        swipeRefresh = root.findViewById(R.id.swipe_container);

        // setting color for swipe refresh layout
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                android.R.color.holo_green_dark,
                android.R.color.holo_orange_dark,
                android.R.color.holo_blue_dark);

        // on refreshing rescan the current path
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is refilled in place because the adapter holds this same instance.
                // Assigning a new list would leave the adapter showing the old one.
                files.clear();
                files.addAll(scanFiles(path));
                adapter.notifyDataSetChanged();

                updateEmptyState();
            }
        });

        // setting the adapter
        adapter = new PicturesAdapter(files, getContext());
        recyclerView.setAdapter(adapter);

        // This must run after emptyView is found above, since it sets that view's text.
        updateEmptyState();

        adapter.setOnRepostListener(new PicturesAdapter.OnRepostListener() {
            @Override
            public void onRepost(File file) {

                // The current path is passed along, so a repost follows any later setPath.
                StatusMediaUtils.shareToWhatsApp(file, getContext(), path);
            }
        });

        return root;
    }

    // updating empty state if no media found
    private void updateEmptyState() {

        // Only this exact string gets the alternate message. Every other path gets the default.
        if (path.equals("/WhatsApp Business/Media/.Statuses"))
            emptyView.setText(getString(R.string.no_picture_found_b));
        else
            emptyView.setText(getString(R.string.no_picture_found));

        // if not file found showing show empty view
        if (files.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    // method for setting WhatsApp path
    public void setPath(String path) {

        // onCreateView must have run first. Before that, files, adapter and emptyView are null.
        this.path = path;
        files.clear();
        files.addAll(scanFiles(path));
        adapter.notifyDataSetChanged();

        updateEmptyState();
    }

    // method for scanning all files in a path
    // get all the pictures in status folder
    private ArrayList<File> scanFiles(String path) {

        // Plain concatenation means the path must start with "/". For example,
        // "/storage/emulated/0" + "/a/b" gives "/storage/emulated/0/a/b".
        File status = new File(Environment.getExternalStorageDirectory().toString() + path);
        ArrayList<File> list = new ArrayList<>();

        // getting all files and folders in status pictures folder
        File[] allFiles = status.listFiles();

        if (allFiles != null) {
            for (File file : allFiles) {

                // only adding those files which end with .jpg
                if (file.getName().endsWith(".jpg")) {

                    if (!list.contains(file)) {
                        list.add(file);
                    }
                }
            }
        }

        // remove refresh symbol after refresh is done
        if (swipeRefresh != null) {
            // The indicator is reset on every scan, including scans from setPath.
            swipeRefresh.setRefreshing(false);
        }

        // Reverses whatever order listFiles returned. No sort is applied.
        Collections.reverse(list);
        return list;
    }

}
