/*
 * Lists the status videos in a folder under external storage and shows them through VideosAdapter.
 * onCreateView scans the folder into files, builds the list and an adapter over that same list,
 * and wires swipe-to-refresh and repost. Refresh and setPath both clear and refill files, notify
 * the adapter, then update the empty view. The folder is kept in path, relative to the external
 * storage root, and scanning, the empty text and reposting all read it. setPath must run only
 * after onCreateView, because it uses files and adapter.
 */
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
import com.fennonix.logix.statussaver.adapter.VideosAdapter;
import com.fennonix.logix.statussaver.utils.StatusMediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class VideosFragment extends Fragment {

    RecyclerView recyclerView;
    VideosAdapter adapter;
    private ArrayList<File> files;
    TextView emptyView;
    /**
     * Relative to the external storage root. The default is the WhatsApp status folder, and
     * setPath replaces it.
     */
    private String path = "/WhatsApp/Media/.Statuses";
    SwipeRefreshLayout swipeRefresh;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_picture, container, false);

        // getting views from XML file using view id
        files = new ArrayList<>();
        // The scan runs before swipeRefresh is looked up, so on this first call the field is still
        // null and scanFiles skips setRefreshing.
        files.addAll(scanFiles(path));
        emptyView = root.findViewById(R.id.no_data);
        recyclerView = root.findViewById(R.id.recycler_view);

        // setting the recycler view adapter
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(manager);
        recyclerView.setHasFixedSize(true);
        // Keeps up to 20 off-screen rows bound, so they are not bound again when they scroll back.
        recyclerView.setItemViewCacheSize(20);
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

                // files is cleared and refilled in place, not replaced, because the adapter holds
                // this same list object.
                files.clear();
                files.addAll(scanFiles(path));
                adapter.notifyDataSetChanged();

                updateEmptyState();
            }
        });

        // setting the adapter
        adapter = new VideosAdapter(files, getContext());
        recyclerView.setAdapter(adapter);

        adapter.setOnRepostListener(new VideosAdapter.OnRepostListener() {
            @Override
            public void onRepost(File file) {

                // path is read when repost is tapped, so after setPath the file is shared with the
                // folder in use at that moment.
                StatusMediaUtils.shareToWhatsApp(file, getContext(), path);
            }
        });

        updateEmptyState();

        return root;
    }

    // updating empty state if no media found
    private void updateEmptyState() {

        // Only this exact Business folder string picks the business message, and any other path
        // gets the default text.
        if (path.equals("/WhatsApp Business/Media/.Statuses"))
            emptyView.setText(getString(R.string.no_video_found_b));
        else
            emptyView.setText(getString(R.string.no_video_found));

        if (files.size() == 0) {

            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    public void setPath(String path) {

        this.path = path;
        files.clear();
        files.addAll(scanFiles(path));
        adapter.notifyDataSetChanged();
        updateEmptyState();
    }

    // method for scanning all files in a path
    // get all the videos in status folder
    private ArrayList<File> scanFiles(String path) {

        File status = new File(Environment.getExternalStorageDirectory().toString() + path);
        ArrayList<File> list = new ArrayList<>();

        // getting all files and folders in status videos folder
        File[] allFiles = status.listFiles();
        // listFiles returns null when the folder is missing or cannot be read, which leaves the
        // list empty and brings up the empty view.
        if (allFiles != null) {

            for (File file : allFiles) {

                // Names are matched by a case-sensitive suffix, and both .gif and .mp4 are kept;
                // for example a.mp4, b.gif and c.jpg give [a.mp4, b.gif].
                if (file.getName().endsWith(".gif") || file.getName().endsWith(".mp4")) {
                    if (!list.contains(file)) {
                        list.add(file);
                    }
                }
            }
        }

        // remove refresh symbol after refresh is done
        if(swipeRefresh != null) {
            swipeRefresh.setRefreshing(false);
        }


        // Reverses the order listFiles returned, which Java does not sort, so the example above
        // becomes [b.gif, a.mp4].
        Collections.reverse(list);
        return list;
    }

}
