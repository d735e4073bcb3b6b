/*
 * Realm model for one sub-level under a level. `ControllerDB` finds sub-levels by `sub_level_id`,
 * or lists every sub-level of a level by `level_id`.
 */
package com.CMS.sshs.DB.models;

import io.realm.RealmObject;

public class SubLevels extends RealmObject {

    public String sub_level_id;

    /**
     * Holds the parent's `Levels.level_id`; `getSubLevelsByLvlId` filters on this field.
     */
    public String level_id;
    public String sub_level_image;
    public String sub_level_name;

    public SubLevels() {
    }

    public String getSubLevel_id() {
        return sub_level_id;
    }

    public void setSubLevel_id(String sub_level_id) {
        this.sub_level_id = sub_level_id;
    }

    public String getSubLevel_image() {
        return sub_level_image;
    }

    public void setSubLevel_image(String sub_level_image) {
        this.sub_level_image = sub_level_image;
    }

    public String getSubLevel_name() {
        return sub_level_name;
    }

    public void setSubLevel_name(String sub_level_name) {
        this.sub_level_name = sub_level_name;
    }

    /**
     * Named for the parent level; it returns the `level_id` field.
     */
    public String getMainLevel_id() {
        return level_id;
    }

    public void setMainLevel_id(String level_id) {
        this.level_id = level_id;
    }

}
