/*
 * Exposes two static BundleIds pairs, each built once when the class loads.
 */
package com.CMS.sshs.models;

public class AlbumPurchase {
    public static BundleIds sshs;
    public static BundleIds sshsUltimateLibrary;

    static {
        sshs = new BundleIds("sshs", "1");
        sshsUltimateLibrary = new BundleIds("sshsultimatelibrary", "2");
    }
}
