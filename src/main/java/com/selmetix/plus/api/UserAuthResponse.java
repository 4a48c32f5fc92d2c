/*
 * Reply of the user endpoint: the server's id for the user, and an existing_user flag that is
 * false when the key is absent.
 */
package com.selmetix.plus.api;

import com.google.gson.annotations.SerializedName;

public class UserAuthResponse {
    @SerializedName("id")
    private String id;

    @SerializedName("existing_user")
    private boolean existingUser;

    public String getId() {
        return id;
    }

    public boolean getExistingUser() {
        return existingUser;
    }
}
