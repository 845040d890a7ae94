package com.fennonix.logix.statussaver.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fennonix.logix.statussaver.R;
import com.fennonix.logix.statussaver.adapter.MoreAppsAdapter;
import com.fennonix.logix.statussaver.api.MoreAppsService;
import com.fennonix.logix.statussaver.api.RetrofitClient;
import com.fennonix.logix.statussaver.promo.PromoItem;
import com.fennonix.logix.statussaver.promo.PromoResponse;
import com.fennonix.logix.statussaver.utils.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Fetches the promo list and shows every entry except this app's own package. A tap opens the app
 * if it is installed and enabled, otherwise its store page.
 */
public class MoreAppsFragment extends Fragment {

    ArrayList<PromoItem> apps;
    RecyclerView recyclerView;
    MoreAppsAdapter adapter;
    ProgressBar progressBar;

    private Context context;

    // creating custom fragment to show more apps in UI
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_more_apps, container, false);

        // A new list is made for each view creation. The response callback appends to this same
        // instance, which the adapter shares.
        apps = new ArrayList<PromoItem>();
        recyclerView = root.findViewById(R.id.recycler_view);
        progressBar = root.findViewById(R.id.progress_bar);

        // setting the recycler view
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MoreAppsAdapter(apps);
        recyclerView.setAdapter(adapter);

        // context is assigned from getContext() here. If it is null, no request is made and no click
        // listener is attached, because both happen inside loadMoreApps.
        context = getContext();

        // if context is not null
        // load all the more apps
        if(context != null)
            loadMoreApps();

        return root;
    }

    // method for loading the list of more apps and showing it in the recycler view
    private void loadMoreApps() {

        // checking for network connectivity
        if (NetworkUtils.isNetworkAvailable(context)) {

            // show progress bar
            progressBar.setVisibility(View.VISIBLE);

            // initiating new service for this call
            MoreAppsService service = RetrofitClient.getRetrofit().create(MoreAppsService.class);

            // creating a new call
            // and requesting the list of more apps
            service.fetchMoreApps()
                    .enqueue(new Callback<PromoResponse>() {
                        @Override
                        public void onResponse(Call<PromoResponse> call, Response<PromoResponse> response) {

                            // hide progress bar
                            progressBar.setVisibility(View.GONE);

                            // response
                            PromoResponse promoResponse;
                            // Any exception while reading the body is treated like a missing body:
                            // nothing is added and the adapter is not notified.
                            try {
                                promoResponse = response.body();
                            } catch (Exception e) {
                                e.printStackTrace();

                                // on failure
                                promoResponse = null;
                            }

                            // A null body leaves the list empty, with the progress bar already
                            // hidden.
                            if (promoResponse != null) {

                                // Entries whose package name matches this app's own are skipped,
                                // so the app never lists itself.
                                for (int i = 0; i < promoResponse.getMoreApps().size(); i++) {
                                    if (!promoResponse.getMoreApps().get(i).getPackageName()
                                            .equals(context.getPackageName()))

                                        // adding every app except this one
                                        apps.add(promoResponse.getMoreApps().get(i));
                                }

                                // notifying adapter
                                adapter.notifyDataSetChanged();
                            }
                        }

                        // On a request failure the progress bar is hidden and the list stays empty.
                        @Override
                        public void onFailure(Call<PromoResponse> call, Throwable t) {
                            // request failed
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(context, "Could not load apps", Toast.LENGTH_SHORT).show();
                        }
                    });
        } else {

            // Offline, only the toast shows and no request is made. The click listener below is
            // still attached.
            Toast.makeText(getContext(), "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        // open the clicked app, or its store page
        adapter.setOnAppClickListener(new MoreAppsAdapter.OnAppClickListener() {
            @Override
            public void onAppClick(PromoItem app) {

                // getApplicationInfo throws NameNotFoundException for a package that is not
                // installed. That sends the tap to the store fallback in the catch block.
                try {

                    // if the app is installed and enabled it will be opened
                    if (context.getPackageManager().getApplicationInfo(app.getPackageName(), 0).enabled) {

                        Intent intent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                        startActivity(intent);
                    } else {

                        // if app is disabled
                        // it will redirect to Google play store
                        String externalLink = app.getExternalLink();
                        try {
                            // The market: URI needs an app that handles it. If none exists,
                            // ActivityNotFoundException falls back to the entry's external link.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink)));
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {

                    // if app not installed
                    // it will redirect to Google play store to install
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        // With no store handler and no external link, the tap does nothing.
                        if (app.getExternalLink() != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getExternalLink())));
                        }
                    }
                }
            }
        });
    }
}
