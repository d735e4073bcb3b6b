/*
 * Holds an email and password; the constructor takes email first.
 */
package com.CMS.sshs.models;

public class UserLogin {
    public String password;
    public String email;

    public UserLogin(String email, String password){
        this.password = password;
        this.email = email;
    }
}
