/*
 * Holds an email paired with a social identifier, both plain strings.
 */
package com.CMS.sshs.models;

public class UserSocialLogin {
    public String email;
    public String social_id;

    public UserSocialLogin(String email, String social_id) {
        this.email = email;
        this.social_id = social_id;
    }
}
