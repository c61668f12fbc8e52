/*
 * Checks the list and detail screens against five saved servers written into data.json before the
 * game starts. Fields missing from a saved entry show as 0 or "never". openList reopens the list
 * from the title screen, so each test starts from a freshly built list whatever the last one left
 * open.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ListScreenTest {
    /**
     * The pattern and the JVM's time zone match what the screens draw, so the expected strings
     * hold in any zone.
     */
    private static final SimpleDateFormat DATE = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @BeforeAll
    static void start() throws Exception {
        // Worked numbers: 90061000 ms is 86400 s + 3600 s + 60 s + 1 s, shown as "1d 1h 1m". Kills
        // 3 and deaths 2 give K/D 1.50. new.test has kills 5 and no deaths, giving "K 5 D 0 K/D
        // 5.00".
        Game.start("""
                {"old.test": {"serverAddress": "old.test", "serverName": "Old", "firstJoinedEpochMs": 900000000000,
                              "lastJoinedEpochMs": 1000000000000, "sessionCount": 4, "totalPlayTimeMs": 90061000,
                              "kills": 3, "deaths": 2},
                 "new.test": {"serverAddress": "new.test", "serverName": "New", "lastLeftEpochMs": 1700000000000, "kills": 5},
                 "gone.test": {"serverAddress": "gone.test", "serverName": "Gone"},
                 "long.test": {"serverAddress": "long.test", "serverName": "A very long server name that does not fit beside its stats"},
                 "live.test": {"serverAddress": "live.test", "serverName": "Live", "totalPlayTimeMs": 59990}}
                """);
    }

    private static String openList() {
        Game.run("screen title");
        Game.click("Server Stats");
        return Game.run("render");
    }

    @Test
    void job13_listShowsNewestFirstWithStatsAndLastPlayed() {
        String list = openList();
        // New, whose last leave is later than Old's last join, is drawn above Old. The long name
        // is cut short with "..." and drawn at x 36.
        assertTrue(list.matches("(?s).*\"New\".*\"Old\".*\"A very long server name that does no\\.\\.\\.\" 36,.*"), list);
        assertTrue(list.contains("text \"K 5  D 0  K/D 5.00\""), list);
        assertTrue(list.contains("text \"K 3  D 2  K/D 1.50\""), list);
        assertTrue(list.contains("\"new.test  -  last played " + DATE.format(new Date(1700000000000L)) + "\""), list);
        // long.test has no timestamps, so its last-played text is "never".
        assertTrue(list.contains("\"long.test  -  last played never\""), list);
    }

    @Test
    void job14_selectingRowEnablesViewAndDeleteThenViewOrDoubleClickOpens() {
        openList();
        Game.click("Old");
        String selected = Game.run("render");
        // View and Delete become active only once a row is selected.
        assertTrue(selected.contains("button \"View\" 59,188 100x20 active"), selected);
        assertTrue(selected.contains("button \"Delete\" 163,188 100x20 active"), selected);
        Game.click("View");
        assertTrue(Game.run("render").contains("centered \"Stats for Old\""));
        Game.click("Back");
        Game.click("Old");
        // The first click at 293 selects the row; clicking it again opens the detail screen as
        // View does.
        Game.click("Old");
        assertTrue(Game.run("render").contains("centered \"Stats for Old\""));
    }

    @Test
    void job15_deleteRemovesServerFromListAndFile() throws Exception {
        openList();
        Game.click("Gone");
        Game.click("Delete");
        assertFalse(Game.run("render").contains("\"Gone\""));
        // stats returns null because the key is gone from the file, not just hidden from the list.
        assertEquals(null, Game.stats("gone.test"));
    }

    @Test
    void job16_refreshRebuildsList() {
        openList();
        Game.click("Old");
        Game.click("Refresh");
        String list = Game.run("render");
        // Refresh clears the selection, so View is inactive again while the rows are rebuilt.
        assertTrue(list.contains("button \"View\" 59,188 100x20 inactive"), list);
        assertTrue(list.contains("text \"Old\""), list);
    }

    @Test
    void job17_detailScreenShowsStats() {
        openList();
        Game.click("Old");
        Game.click("View");
        String detail = Game.run("render");
        for (String drawn : new String[]{"\"Kills\"", "\"3\"", "\"Deaths\"", "\"2\"", "\"K/D\"", "\"1.50\"",
                "\"Server Address:  old.test\"", "\"Sessions:  4\"", "\"Total Play Time:  1d 1h 1m\"",
                "\"First Joined:  " + DATE.format(new Date(900000000000L)) + "\"",
                "\"Last Joined:  " + DATE.format(new Date(1000000000000L)) + "\""}) {
            assertTrue(detail.contains(drawn), drawn + " in\n" + detail);
        }
        Game.click("Back");
        assertTrue(Game.run("render").startsWith("screen ServerListScreen"));
    }

    @Test
    void detailAddsLiveSessionWhileConnected() throws Exception {
        Game.run("join live.test Live");
        // The saved 59990 ms plus at least 20 ms of live session passes 60000 ms, which is what
        // turns the total into "1m".
        Thread.sleep(20);
        Game.run("key h");
        // While connected, the row shows "(connected)" in place of the last-played text.
        assertTrue(Game.run("render").contains("\"live.test  (connected)\""));
        Game.click("Live");
        Game.click("View");
        String detail = Game.run("render");
        // The screens are closed and the server left before the assert, so a failure does not
        // leave this shared game connected.
        Game.run("esc", "esc", "disconnect");
        assertTrue(detail.contains("\"Total Play Time:  1m\""), detail);
    }
}
