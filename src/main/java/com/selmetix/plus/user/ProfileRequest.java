package com.selmetix.plus.user;

public class ProfileRequest {

    public ProfileRequest(String authToken) {
        // no-op
    }

    public void handleResponse(String jsonResponse) {
        // no-op
    }

    public void handleError(String errorMsg) {
        // no-op
    }
}
