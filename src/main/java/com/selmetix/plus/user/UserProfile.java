package com.selmetix.plus.user;

import com.google.gson.u.c_2;

public class UserProfile {

    @c_2("name")
    private String name;

    @c_2("gender")
    private String gender;

    @c_2("id")
    private String id;

    @c_2("email")
    private String email;

    public UserProfile(String email) {
        this.email = email;
    }

    @c_2("profile_pic")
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
