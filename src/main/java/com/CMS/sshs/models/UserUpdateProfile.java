package com.CMS.sshs.models;

/**
 * The editable profile fields sent to the server.
 */
public class UserUpdateProfile {
    public String name;
    public String email;
    public String phone;

    public UserUpdateProfile(String name, String email, String phone) {
        this.name = name;
        this.email = email;
        this.phone = phone;
    }
}
