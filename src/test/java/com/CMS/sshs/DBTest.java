/*
 * Checks the local database singleton by loading a small library and reading it back through the
 * query methods. Each test first calls loadLibrary, which stores two levels with one sub level
 * each and then five content rows given as one JSON-style string. The tests then look rows up by
 * level, sub level or content id, and check the order of the results. They also check that a
 * second content load replaces the first one, that an unlocked level keeps its new state after
 * init, and how the "my content" list and the clean-up methods behave.
 */
package com.CMS.sshs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.CMS.sshs.DB.ControllerDB;
import com.CMS.sshs.DB.models.Content;
import com.CMS.sshs.DB.models.Levels;
import com.CMS.sshs.DB.models.SubLevels;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The local database through ControllerDB, opened by MyApplication as the app starts. */
@RunWith(RobolectricTestRunner.class)
public class DBTest {
    /**
     * The same singleton the app's screens use: loadLibrary writes into it and every assertion
     * reads back from it.
     */
    private final ControllerDB db = ControllerDB.getInstance();

    /**
     * Level "1" is stored as purchased ("1") and level "2" as not purchased ("0"). Each gets one
     * sub level whose id is the level id followed by "1", giving "11" and "21"; no sub level "12"
     * is ever stored.
     */
    private void loadLibrary() {
        for (String[] row : new String[][]{{"1", "Free", "1"}, {"2", "Paid", "0"}}) {
            Levels level = new Levels();
            level.setLevel_id(row[0]);
            level.setLevel_name(row[1]);
            level.setIs_purchased(row[2]);
            db.loadingLevels(level);
            SubLevels subLevel = new SubLevels();
            subLevel.setSubLevel_id(row[0] + "1");
            subLevel.setMainLevel_id(row[0]);
            db.loadingSubLevels(subLevel);
        }
        // Ids are strings given out of order, so the ordering assertions below show how the
        // queries sort. Content "1" has only a pdf, and the other four have only audio.
        db.loadingContent("[{id:'2',id_level:'1',sub_level_id:'11',audio:'b.wav',pdf:''},"
                + "{id:'10',id_level:'1',sub_level_id:'11',audio:'c.wav',pdf:''},"
                + "{id:'1',id_level:'1',sub_level_id:'11',audio:'',pdf:'a.pdf'},"
                + "{id:'3',id_level:'1',sub_level_id:'12',audio:'d.wav',pdf:''},"
                + "{id:'4',id_level:'2',sub_level_id:'21',audio:'e.wav',pdf:''}]");
    }

    /**
     * Keeps the ids in the order the query returned them, so assertEquals checks order as well as
     * membership.
     */
    private static List<String> ids(List<Content> contents) {
        List<String> ids = new ArrayList<>();
        for (Content content : contents) {
            ids.add(content.getId());
        }
        return ids;
    }

    @Test
    public void levelsAndSubLevelsAreReadBackByLevelId() {
        loadLibrary();
        assertEquals(2, db.getAllLevels().size());
        assertEquals("Paid", db.getLevelById("2").getLevel_name());
        assertEquals(1, db.getSubLevelsByLvlId("2").size());
        assertEquals("21", db.getSubLevelsByLvlId("2").get(0).getSubLevel_id());
        assertEquals("1", db.getSubLevelById("11").getMainLevel_id());
        assertNull(db.getLevelById("3"));
    }

    @Test
    public void contentIsReadByLevelAndSubLevelInIdOrder() {
        loadLibrary();
        // "10" comes before "2" because the ids sort as text, not as numbers. Content "3" is
        // included even though its sub level "12" was never stored, so the level query does not
        // need a matching sub level.
        assertEquals(Arrays.asList("1", "10", "2", "3"), ids(db.getContentByLvlId("1")));
        assertEquals(Arrays.asList("1", "10", "2"), ids(db.getContentBySubLvlId("11")));
        // The audio query leaves out content "1", whose audio is empty.
        assertEquals(Arrays.asList("10", "2"), ids(db.getContentAudioBySubLvlId("11")));
        assertEquals("a.pdf", db.getContentById("1").getPdf());

        // A second loadingContent call replaces the whole content table: only "7" is left, not six
        // rows.
        db.loadingContent("[{id:'7',id_level:'1',sub_level_id:'11',audio:'f.wav',pdf:''}]");
        assertEquals(Arrays.asList("7"), ids(db.getAllContent()));
    }

    @Test
    public void unlockLevelChangesTheStoredLevelForGood() {
        loadLibrary();
        db.getAllLevels().get(1).setIs_purchased("1"); // a detached copy: nothing stored changes
        assertEquals("0", db.getLevelById("2").getIs_purchased());
        // The unlock is written to the stored row. After init re-reads the database, the level
        // still reads "1", and all five content rows are still there.
        db.unlockLevel("2");
        db.init(); // the next start reads the database file again
        assertEquals("1", db.getLevelById("2").getIs_purchased());
        assertEquals(5, db.getAllContent().size());
    }

    @Test
    public void myContentIsAddedListedAndRemoved() {
        loadLibrary();
        // Added as "10" and then "1". The playlist below keeps this insertion order, unlike the
        // content queries, which sort by id.
        db.addToMyContent("10");
        db.addToMyContent("1");
        assertEquals("10", db.getMyContentById("10").getId());
        // Content "1" is returned even though it has only a pdf, so this query does not filter on
        // audio the way getContentAudioBySubLvlId does.
        assertEquals(Arrays.asList("10", "1"), ids(db.getMyPlaylistAudio()));
        db.removeFromMyContent("10");
        assertNull(db.getMyContentById("10"));
        assertEquals(1, db.getAllMyContent().size());
    }

    @Test
    public void cleanLevelsKeepsContentAndRemoveAllContentEmptiesEverything() {
        loadLibrary();
        db.addToMyContent("2");
        // cleanLevels removes levels and sub levels only, so all five content rows stay.
        // removeAllContent then empties both the content table and the my-content list.
        db.cleanLevels();
        assertTrue(db.getAllLevels().isEmpty());
        assertNull(db.getSubLevelById("11"));
        assertEquals(5, db.getAllContent().size());
        db.removeAllContent();
        assertTrue(db.getAllContent().isEmpty());
        assertTrue(db.getAllMyContent().isEmpty());
    }
}
