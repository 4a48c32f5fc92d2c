/*
 * Gson model of a user profile whose fields map to the JSON keys name, gender, id, email and
 * profile_pic through @SerializedName, so renaming a field leaves the JSON form unchanged. email
 * is set only by the constructor and has no setter; the other fields have both getters and
 * setters.
 */
package com.selmetix.plus.user;

import com.google.gson.annotations.SerializedName;

public class UserProfile {

    @SerializedName("name")
    private String name;

    @SerializedName("gender")
    private String gender;

    @SerializedName("id")
    private String id;

    @SerializedName("email")
    private String email;

    public UserProfile(String email) {
        this.email = email;
    }

    @SerializedName("profile_pic")
    private String profilePic;

    public String getEmail() {
        return email;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }
}
