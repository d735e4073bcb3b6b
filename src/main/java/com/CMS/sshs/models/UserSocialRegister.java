/*
 * Holds an email and social identifier, mirroring the social login holder's fields.
 */
package com.CMS.sshs.models;

public class UserSocialRegister {
    public String email;
    public String social_id;

    public UserSocialRegister(String email, String social_id) {
        this.email = email;
        this.social_id = social_id;
    }
}
