/*
 * Realm model for one level: an id, a name, an image and a purchase flag. `ControllerDB` looks
 * levels up by `level_id` and unlocks them by writing to the flag.
 */
package com.CMS.sshs.DB.models;

import io.realm.RealmObject;

public class Levels extends RealmObject {

    public String level_id;

    public String level_name;
    public String level_image;
    /**
     * Stored as a string; `unlockLevel` sets it to "1".
     */
    public String is_purchased;

    public Levels() {
    }


    public String getIs_purchased() {
        return is_purchased;
    }

    public void setIs_purchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getLevel_image() {
        return level_image;
    }

    public void setLevel_image(String level_image) {
        this.level_image = level_image;
    }

    public String getLevel_name() {
        return level_name;
    }

    public void setLevel_name(String level_name) {
        this.level_name = level_name;
    }

    /**
     * Reads and writes the same `is_purchased` field as `getIs_purchased` and `setIs_purchased`.
     */
    public String getLevel_isPurchased() {
        return is_purchased;
    }

    public void setLevel_isPurchased(String is_purchased) {
        this.is_purchased = is_purchased;
    }

}
