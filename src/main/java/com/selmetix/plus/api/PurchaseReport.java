package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

/**
 * The body of save_purchase: which user bought which media, and whether it was purchased.
 */
public class PurchaseReport {
    @SerializedName("media_id")
    private String mediaId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("purchased")
    private boolean purchased;

    public PurchaseReport(String mediaId, String userId) {
        this.mediaId = mediaId;
        this.userId = userId;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }
}
