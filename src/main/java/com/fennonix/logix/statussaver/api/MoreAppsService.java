package com.fennonix.logix.statussaver.api;

import com.fennonix.logix.statussaver.promo.PromoResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface MoreAppsService {

    // the promo list file on the promo server
    @GET("more_apps.json")
    Call<PromoResponse> fetchMoreApps();
}
