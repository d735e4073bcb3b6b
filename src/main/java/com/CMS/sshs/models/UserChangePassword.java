/*
 * Holds a new and an old password; the constructor takes the new one first.
 */
package com.CMS.sshs.models;

public class UserChangePassword {
    public String password;
    public String old_password;

    public UserChangePassword(String password, String old_password) {
        this.old_password = old_password;
        this.password = password;
    }
}
