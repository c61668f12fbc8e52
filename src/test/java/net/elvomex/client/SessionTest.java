/*
 * Checks per-server session bookkeeping on one shared game, with each test on its own address. A
 * join writes the entry at once: address as typed, name, join times and session count. A rejoin
 * counts as a new session only after the disconnect screen or a gap over two seconds; otherwise it
 * keeps the session and lastJoined. A disconnect adds the elapsed time and lastLeft. A kill
 * reaches the file at the 1200-tick save or when the game stops.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;

import net.minecraft.client.main.Main;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each test plays on a server of its own. */
class SessionTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
    }

    private static int sessions(String address) throws Exception {
        return Game.stats(address).get("sessionCount").getAsInt();
    }

    @Test
    void job05_joiningRecordsServer() throws Exception {
        // before and after bracket the join, so both join times must fall between them.
        long before = System.currentTimeMillis();
        Game.run("join Join.Test Join Server");
        long after = System.currentTimeMillis();
        // The file key is lower case, while serverAddress keeps "Join.Test" as typed.
        JsonObject server = Game.stats("join.test");
        assertEquals("Join.Test", server.get("serverAddress").getAsString());
        assertEquals("Join Server", server.get("serverName").getAsString());
        for (String joined : new String[]{"firstJoinedEpochMs", "lastJoinedEpochMs"}) {
            long at = server.get(joined).getAsLong();
            assertTrue(before <= at && at <= after, joined);
        }
        assertEquals(1, server.get("sessionCount").getAsInt());
        // The disconnect screen in between makes "JOIN.test" a second session on the same entry.
        Game.run("disconnect", "screen disconnected", "join JOIN.test");
        assertEquals(2, sessions("join.test"));
        Game.run("disconnect");
    }

    @Test
    void job06_transferKeepsSession() throws Exception {
        Game.run("join transfer.test");
        long joined = Game.stats("transfer.test").get("lastJoinedEpochMs").getAsLong();
        // The 5 ms pause means a rewritten lastJoined would differ, so the check at 483 can tell.
        Thread.sleep(5);
        Game.run("join transfer.test");
        Game.run("disconnect", "join transfer.test");
        assertEquals(1, sessions("transfer.test"));
        assertEquals(joined, Game.stats("transfer.test").get("lastJoinedEpochMs").getAsLong());
        Game.run("disconnect");
    }

    @Test
    void transferRule_disconnectScreenOrTwoSecondsMakeNewSession() throws Exception {
        Game.run("join screen.test", "disconnect", "screen disconnected", "join screen.test", "disconnect");
        assertEquals(2, sessions("screen.test"));
        Game.run("join late.test", "disconnect");
        // 2100 ms is past the two seconds after which a rejoin is a new session.
        Thread.sleep(2100);
        Game.run("join late.test", "disconnect");
        assertEquals(2, sessions("late.test"));
    }

    @Test
    void job07_disconnectAddsPlayTime() throws Exception {
        Game.run("join leave.test");
        Thread.sleep(50);
        Game.run("disconnect");
        JsonObject server = Game.stats("leave.test");
        assertTrue(server.get("totalPlayTimeMs").getAsLong() >= 50);
        // lastLeft is at least the 50 ms of the pause after lastJoined.
        assertTrue(server.get("lastLeftEpochMs").getAsLong() >= server.get("lastJoinedEpochMs").getAsLong() + 50);
    }

    @Test
    void job11_statsSavedEvery1200Ticks() throws Exception {
        Game.run("join periodic.test", "chat You killed Alex", "tick 1198");
        // After 1198 typed ticks the kill is still unsaved; the next tick writes it.
        assertEquals(0, Game.stats("periodic.test").get("kills").getAsInt());
        Game.run("tick");
        assertEquals(1, Game.stats("periodic.test").get("kills").getAsInt());
        Game.run("disconnect");
    }

    @Test
    void job12_quittingSavesStats() throws Exception {
        Game.run("join quit.test", "chat You killed Alex");
        assertEquals(0, Game.stats("quit.test").get("kills").getAsInt());
        // Stopping the game writes the file while still connected; the disconnect after it ends
        // the session for the tests that follow.
        Main.stop();
        assertEquals(1, Game.stats("quit.test").get("kills").getAsInt());
        Game.run("disconnect");
    }
}
