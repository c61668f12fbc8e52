/*
 * Starts a fresh game on the title screen (class_442). The "Server Stats" button at 323,216 opens
 * the list, and Back returns to the title screen.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class TitleScreenTest {

    @Test
    void job02_titleScreenButtonOpensListAndBackReturns() throws Exception {
        Game.start(null);
        assertTrue(Game.run("render").contains("button \"Server Stats\" 323,216 100x20 active"));
        Game.click("Server Stats");
        assertTrue(Game.run("render").startsWith("screen ServerListScreen"));
        Game.click("Back");
        assertTrue(Game.run("render").startsWith("screen class_442"));
    }
}
