/*
 * Reply of check_purchase for one media item and one user. Each flag is false when its key is
 * absent, because primitive booleans keep their default.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

public class PaymentStatus {
    @SerializedName("eligibility")
    private boolean eligibility;

    @SerializedName("free")
    private boolean free;

    @SerializedName("purchased")
    private boolean purchased;

    public boolean getEligibility() {
        return eligibility;
    }

    public boolean getFree() {
        return free;
    }

    public boolean getPurchased() {
        return purchased;
    }
}
