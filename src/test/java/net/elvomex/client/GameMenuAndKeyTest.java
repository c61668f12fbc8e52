/*
 * Checks the two ways into the stats list from inside a world: the "Server Stats" button on the
 * game menu opened by esc, and the key h. Back returns to whatever was showing before the list,
 * and h does nothing while another screen is open. Both tests share the game started in start().
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class GameMenuAndKeyTest {

    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
    }

    @Test
    void job03_gameMenuButtonOpensListAndBackReturns() {
        Game.run("join menu.test", "esc");
        assertTrue(Game.run("render").contains("button \"Server Stats\" 323,4 100x20 active"));
        Game.click("Server Stats");
        assertTrue(Game.run("render").startsWith("screen ServerListScreen"));
        Game.click("Back");
        assertTrue(Game.run("render").startsWith("screen class_433"));
    }

    @Test
    void job04_keyHOpensListOnlyWithNoScreenOpen() {
        Game.run("join key.test", "key h");
        assertTrue(Game.run("render").startsWith("screen ServerListScreen"));
        // Esc closes the list to no screen at all, since it was opened from none.
        assertEquals("no screen\n", Game.run("esc", "render"));
        Game.run("key h");
        Game.click("Back");
        assertEquals("no screen\n", Game.run("render"));
        // With the game menu (class_433) open, h leaves that menu in place.
        assertTrue(Game.run("esc", "key h", "render").startsWith("screen class_433"));
    }
}
