package com.CMS.sshs.DB.models;

import io.realm.RealmObject;

/**
 * One entry of the user's own playlist: the id of a saved Content row.
 */
public class MyCustomContent extends RealmObject {

    public String id;

    public MyCustomContent() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
