/*
 * Holds a token that Gson writes under the JSON key "token"; both handlers ignore their input.
 */
package com.selmetix.plus.user;

import com.google.gson.annotations.SerializedName;

public class ProfileRequest {

    @SerializedName("token")
    private String token;

    public ProfileRequest(String token) {
        this.token = token;
    }

    public void handleResponse(String jsonResponse) {
        // no-op
    }

    public void handleError(String errorMsg) {
        // no-op
    }
}
