/*
 * Holds a bundle identifier string paired with an album identifier string.
 */
package com.CMS.sshs.models;

public class BundleIds {
    public String bundle_id;
    public String album_id;

    public BundleIds(String bundle_id, String album_id){
        this.bundle_id = bundle_id;
        this.album_id = album_id;
    }
}
