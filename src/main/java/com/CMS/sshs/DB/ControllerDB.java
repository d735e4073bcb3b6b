/*
 * Keeps the app's local data in one Realm file: levels, sub-levels, content items and the user's
 * saved content ids. One shared instance holds one Realm handle, and `init` must run before any
 * other method because it opens that handle. Loaders write rows inside transactions. The list
 * getters return detached copies. The single-item getters return live rows, which must only be
 * changed inside a transaction.
 */
package com.CMS.sshs.DB;

import com.CMS.sshs.DB.models.Content;
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.DB.models.MyCustomContent;
import com.CMS.sshs.DB.models.SubLevels;
import com.CMS.sshs.MyApplication;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class ControllerDB {

    private static ControllerDB instance;
    /**
     * Stays null until `init` runs. `removeAllContent` swaps it for a fresh default instance
     * opened on the same file.
     */
    private Realm realm;

    protected ControllerDB(){ }
    public static ControllerDB getInstance(){
        if(instance==null){
            instance=new ControllerDB();
        }

        return instance;
    }


    public void init(){

        Realm.init(MyApplication.getAppContext());
        // The named file is made the default so that `Realm.getDefaultInstance` here and in
        // `removeAllContent` both open it.
        RealmConfiguration config = new RealmConfiguration.Builder().name("myrealm.realm").build();
        Realm.setDefaultConfiguration(config);
        realm = Realm.getDefaultInstance();

    }

    /**
     * Both deletes commit together, so levels and sub-levels are cleared as one step.
     */
    public void cleanLevels(){
        realm.beginTransaction();
        realm.where(Levels.class).findAll().deleteAllFromRealm();
        realm.where(SubLevels.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
    }

    /**
     * `executeTransaction` commits when `execute` returns and cancels if it throws. With no
     * primary key on `Levels`, each call adds a new row.
     */
    public void loadingLevels(final Levels levels){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insert(levels);
            }
        });
    }

    public void loadingSubLevels(final SubLevels subLevels){
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.insert(subLevels);
            }
        });
    }


    /**
     * Runs as two transactions: the first empties the `Content` table and the second parses
     * `json`. The second expects a JSON array whose keys match `Content`'s field names.
     */
    public void loadingContent(final String json){
        realm.beginTransaction();
        realm.where(Content.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();

        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.createAllFromJson(Content.class,json);
            }
        });
    }

    /**
     * Stores only the content id. Calling this twice with one id stores two rows.
     */
    public void addToMyContent(final String id){
        realm.beginTransaction();
        realm.createObject(MyCustomContent.class).setId(id);
        realm.commitTransaction();
    }

    /**
     * `findFirst` deletes just one row, so one duplicate id is removed per call.
     */
    public void removeFromMyContent(final String id){
        realm.beginTransaction();
        realm.where(MyCustomContent.class).equalTo("id",id).findFirst().deleteFromRealm();
        realm.commitTransaction();
    }

    /**
     * `deleteAll` clears every model class in the file, including saved `MyCustomContent` rows,
     * not only `Content`.
     */
    public void removeAllContent() {
        realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.deleteAll();
        realm.commitTransaction();
    }

    /**
     * `copyFromRealm` detaches the rows, so edits to the returned objects are not saved. An empty
     * table gives an empty list.
     */
    public List<Content> getAllContent() {

        RealmResults<Content> contentList = realm.where(Content.class).findAll();
        List<Content> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }

    public List<MyCustomContent> getAllMyContent() {

        RealmResults<MyCustomContent> contentList = realm.where(MyCustomContent.class).findAll();
        List<MyCustomContent> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }

    public List<Levels> getAllLevels() {

        RealmResults<Levels> levelsList = realm.where(Levels.class).findAll();
        List<Levels> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(levelsList));
        return resultUnManaged;
    }

    public List<SubLevels> getSubLevelsByLvlId(String levelId) {

        RealmResults<SubLevels> contentList = realm.where(SubLevels.class).equalTo("level_id",levelId).findAll();
        List<SubLevels> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }


    /**
     * The `id` field is a string, so the sort is lexicographic: ids "2", "10", "9" come back as
     * "10", "2", "9".
     */
    public List<Content> getContentByLvlId(String levelId) {

        RealmResults<Content> contentList = realm.where(Content.class).equalTo("id_level",levelId).findAll().sort("id");
        List<Content> resultUnManaged = new ArrayList<>();

        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }


    public List<Content> getContentBySubLvlId(String subLevelId) {

        RealmResults<Content> contentList = realm.where(Content.class).equalTo("sub_level_id",subLevelId).findAll().sort("id");
        List<Content> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }

    public List<Content> getContentAudioBySubLvlId(String subLevelId) {

        // Same filter and order as `getContentBySubLvlId`, but rows whose `audio` is an empty
        // string are also dropped.
        RealmResults<Content> contentList = realm.where(Content.class).equalTo("sub_level_id",subLevelId).notEqualTo("audio","").findAll().sort("id");
        List<Content> resultUnManaged = new ArrayList<>();
        resultUnManaged.addAll(realm.copyFromRealm(contentList));
        return resultUnManaged;
    }

    /**
     * Returns the live managed row, or null when no row matches. Changing the returned row needs a
     * transaction, as `unlockLevel` does.
     */
    public Levels getLevelById(String id) {
        return realm.where(Levels.class).equalTo("level_id",id).findFirst();
    }

    public SubLevels getSubLevelById(String id) {
        return realm.where(SubLevels.class).equalTo("sub_level_id",id).findFirst();
    }

    public Content getContentById(String id) {
        return realm.where(Content.class).equalTo("id",id).findFirst();
    }

    /**
     * The query runs outside the transaction, but the write to the managed row must happen inside
     * one, so the `begin`/`commit` calls wrap only the setter.
     */
    public void unlockLevel(String idLevel)
    {
        Levels level = realm.where(Levels.class).equalTo("level_id",idLevel).findFirst();
        realm.beginTransaction();
        level.setIs_purchased("1");
        realm.commitTransaction();
    }

    public MyCustomContent getMyContentById(String id_content)
    {
        return realm.where(MyCustomContent.class).equalTo("id",id_content).findFirst();
    }

    /**
     * Follows each saved id to the first `Content` row with that id, keeping the order `findAll`
     * gives the saved rows. The results are live rows, not copies. A saved id with no `Content`
     * row puts null in the list.
     */
    public List<Content> getMyPlaylistAudio()
    {
        RealmResults<MyCustomContent> myCustomContents = realm.where(MyCustomContent.class).findAll();
        List<Content> contents = new ArrayList<Content>();

        for (MyCustomContent c : myCustomContents)
        {
            Content content = realm.where(Content.class).equalTo("id",c.getId()).findFirst();
            contents.add(content);
        }
        return contents;
    }
}
