/*
 * Starts a game on a data.json cut off mid-value. The list is then empty, a session played on top
 * leaves the broken file unchanged byte for byte, and once the file parses again its stats are
 * loaded and saved beside new ones.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class MalformedFileTest {

    @Test
    void job18_malformedFileLeavesStatsEmptyAndGameRunsOn() throws Exception {
        String broken = "{\"broken.test\": {\"kills\": ";
        Game.start(broken);
        Game.click("Server Stats");
        // The empty list draws this message at 213,120.
        assertTrue(Game.run("render").contains("centered \"No servers tracked yet\" 213,120"));
        Game.run("join fresh.test", "disconnect");
        assertEquals(broken, Files.readString(Game.dataFile()));
        // Once the file reads again, its stats are loaded and saved beside the new ones.
        Files.writeString(Game.dataFile(), "{\"broken.test\": {\"kills\": 7}}");
        Game.run("join fresh.test", "disconnect");
        assertEquals(7, Game.stats("broken.test").get("kills").getAsInt());
        assertEquals(1, Game.stats("fresh.test").get("sessionCount").getAsInt());
    }
}
