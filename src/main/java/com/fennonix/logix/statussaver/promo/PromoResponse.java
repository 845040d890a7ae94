/*
 * Wraps the promo JSON, turning its more_apps array into a PromoItem list.
 */
package com.fennonix.logix.statussaver.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PromoResponse {

    /**
     * Stays null when the JSON lacks more_apps, so callers must check first.
     */
    @SerializedName("more_apps")
    @Expose
    private ArrayList<PromoItem> moreApps = null;

    public ArrayList<PromoItem> getMoreApps() {
        return moreApps;
    }
}
