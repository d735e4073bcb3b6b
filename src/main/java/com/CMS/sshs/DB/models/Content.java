/*
 * Holds one stored content item of a level or sub-level, with its page, media file fields and
 * timestamps, all as strings. `ControllerDB` fills this table from JSON, so the field names must
 * match the JSON keys. It also queries by the names `id`, `id_level`, `sub_level_id` and `audio`,
 * so renaming a field breaks those queries. No primary key is declared, so loading adds rows
 * rather than updating them.
 */
package com.CMS.sshs.DB.models;

import io.realm.RealmObject;

public class Content extends RealmObject {

    /**
     * Compared as a string in queries and sorts, and matched against `MyCustomContent` ids.
     */
    public String id;
    public String id_level;
    public String product_name;
    public String id_page;
    public String image;
    public String pdf;
    /**
     * An empty string here keeps the item out of `getContentAudioBySubLvlId`.
     */
    public String audio;
    public String video;
    public String video_thumbnail;
    public String gif;
    public String created_at;
    public String updated_at;
    /**
     * Links the item to `SubLevels.sub_level_id`.
     */
    public String sub_level_id;

    public Content() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getId_level() {
        return id_level;
    }

    public void setId_level(String id_level) {
        this.id_level = id_level;
    }

    public String getId_page() {
        return id_page;
    }

    public void setId_page(String id_page) {
        this.id_page = id_page;
    }

    public String getProduct_name() {
        return product_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPdf() {
        return pdf;
    }

    public void setPdf(String pdf) {
        this.pdf = pdf;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideo_thumbnail() {
        return video_thumbnail;
    }

    public void setVideo_thumbnail(String video_thumbnail) {
        this.video_thumbnail = video_thumbnail;
    }

    public String getGif() {
        return gif;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * The accessor name differs from the field `sub_level_id`, which is the name queries and JSON
     * use.
     */
    public String getSubLvl_id() {
        return sub_level_id;
    }

    public void setSubLvl_id(String subLvl_id) {
        this.sub_level_id = subLvl_id;
    }
}
