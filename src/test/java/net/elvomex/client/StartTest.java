/*
 * Runs the game the way a player would, through Main.main, reading typed lines from standard input
 * until "quit". Everything printed is kept in printed, and the tests inspect only that output and
 * data.json. The saved file holds only kills 7 for saved.test. The typed lines render the title
 * screen, click into the list and render it, then play one session on mc.test.net with one kill by
 * hit and one death by chat.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The start as a player runs it: typed lines on standard input, until quit. */
class StartTest {
    /**
     * Shared by every test here; it is filled once, in play().
     */
    private static String printed;

    @BeforeAll
    static void play() throws Exception {
        Game.newDir("{\"saved.test\": {\"kills\": 7}}");
        // 324 217 is one pixel inside the "Server Stats" button that TitleScreenTest finds at
        // 323,216.
        String typed = "render\nclick 324 217\nrender\nclick 164 213\n"
                + "join mc.test.net Test Server\nattack zombie 20\ntick\nchat Steve was slain by Zombie\ndisconnect\nquit\n";
        // Set before Main.main runs, because the game reads the typed lines from this stream until
        // "quit".
        System.setIn(new ByteArrayInputStream(typed.getBytes(StandardCharsets.UTF_8)));
        printed = Game.printed(() -> {
            Main.main(new String[]{"--username", "Steve", "--gameDir", Game.dir.toString()});
            return null;
        });
    }

    @Test
    void job01_startLoadsSavedStats() {
        assertTrue(printed.contains("screen ServerListScreen"), printed);
        // 7 kills and no deaths give K/D 7.00.
        assertTrue(printed.contains("text \"K 7  D 0  K/D 7.00\""), printed);
    }

    @Test
    void job18_loadingFillsMissingAddressAndName() throws Exception {
        // With no name saved, the row draws the address as the name, at 36,38.
        assertTrue(printed.contains("text \"saved.test\" 36,38"), printed);
        JsonObject saved = Game.stats("saved.test");
        // Loading fills both the missing address and the missing name from the entry's key, and
        // the filled entry is written back.
        assertEquals("saved.test", saved.get("serverAddress").getAsString());
        assertEquals("saved.test", saved.get("serverName").getAsString());
    }

    @Test
    void typedSessionIsSaved() throws Exception {
        JsonObject server = Game.stats("mc.test.net");
        assertEquals("Test Server", server.get("serverName").getAsString());
        assertEquals(1, server.get("kills").getAsInt());
        assertEquals(1, server.get("deaths").getAsInt());
        assertEquals(1, server.get("sessionCount").getAsInt());
        assertTrue(server.get("lastLeftEpochMs").getAsLong() >= server.get("lastJoinedEpochMs").getAsLong());
        // With a single session, the total play time is exactly lastLeft minus lastJoined.
        assertEquals(server.get("lastLeftEpochMs").getAsLong() - server.get("lastJoinedEpochMs").getAsLong(),
                server.get("totalPlayTimeMs").getAsLong());
    }
}
