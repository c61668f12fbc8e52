/*
 * Plays under "St.eve+". Read as a regex it would match "Steeve", so the death counting only on
 * me.test shows the name is matched literally.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class RegexNameTest {

    @Test
    void playerNameWithRegexCharactersMatchesOnlyItself() throws Exception {
        Game.start(null, "--username", "St.eve+");
        Game.run("join other.test", "chat Steeve was slain by Zombie", "disconnect");
        Game.run("join me.test", "chat St.eve+ was slain by Zombie", "disconnect");
        assertEquals(0, Game.stats("other.test").get("deaths").getAsInt());
        assertEquals(1, Game.stats("me.test").get("deaths").getAsInt());
    }
}
