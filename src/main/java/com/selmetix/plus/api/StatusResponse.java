/*
 * Reply type shared by the POST endpoints, carrying a single status string.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

public class StatusResponse {
    @SerializedName("status")
    private String status;

    public String getStatus() {
        return status;
    }
}
