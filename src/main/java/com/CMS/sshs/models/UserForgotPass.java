/*
 * Carries an email; the constructor leaves the password field null.
 */
package com.CMS.sshs.models;

public class UserForgotPass {
    public String password;
    public String email;

    public UserForgotPass(String email){
        this.email = email;
    }
}
