/*
 * Holds one promoted-app entry that Gson reads from JSON, matching each field to the snake_case
 * key in its SerializedName, with Expose marking it for Gson setups that include only exposed
 * fields.
 */
package com.fennonix.logix.statussaver.promo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromoItem {

    /**
     * Gson fills these fields by reflection, so the class has no setters; a key missing from the
     * JSON leaves its field null.
     */
    @SerializedName("title")
    @Expose
    private String title;

    @SerializedName("description")
    @Expose
    private String description;

    @SerializedName("banner_image_url")
    @Expose
    private String bannerImageUrl;

    @SerializedName("external_link")
    @Expose
    private String externalLink;

    @SerializedName("button_text")
    @Expose
    private String buttonText;

    @SerializedName("package_name")
    @Expose
    private String packageName;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBannerImageUrl() {
        return bannerImageUrl;
    }

    public String getExternalLink() {
        return externalLink;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getPackageName() {
        return packageName;
    }
}
