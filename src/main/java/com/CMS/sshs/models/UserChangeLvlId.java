/*
 * Holds a level identifier and a purchase flag, both stored as strings.
 */
package com.CMS.sshs.models;

public class UserChangeLvlId {
    public String level_id;
    public String is_purchased;

    public UserChangeLvlId(String level_id, String is_purchased) {
        this.level_id = level_id;
        this.is_purchased = is_purchased;
    }
}
