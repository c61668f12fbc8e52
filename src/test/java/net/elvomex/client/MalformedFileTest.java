package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class MalformedFileTest {

    @Test
    void job18_malformedFileLeavesStatsEmptyAndGameRunsOn() throws Exception {
        Game.start("{\"broken.test\": {\"kills\": ");
        Game.click("Server Stats");
        assertTrue(Game.run("render").contains("centered \"No servers tracked yet\" 213,120"));
        Game.run("join fresh.test", "disconnect");
        assertEquals(1, Game.stats("fresh.test").get("sessionCount").getAsInt());
        assertEquals(null, Game.stats("broken.test"));
    }
}
