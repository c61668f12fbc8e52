/*
 * Calls mod classes directly, with no game running. K/D with no deaths equals the kills (5 gives
 * 5.0 and "5.00"), and 5 over 2 gives 2.50. Durations drop days and hours when they are zero, but
 * always show minutes. Addresses that differ only in case or surrounding spaces are one server.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.nio.file.Files;

import net.elvomex.client.data.ServerStatsData;
import net.elvomex.client.data.ServerStatsManager;
import net.elvomex.client.screen.ServerListScreen;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;

class RulesTest {

    @Test
    void kdWithAndWithoutDeaths() {
        ServerStatsData data = new ServerStatsData("kd.test", "KD");
        data.kills = 5;
        assertEquals(5.0, data.kd());
        assertEquals("5.00", data.kdString());
        data.deaths = 2;
        assertEquals(2.5, data.kd());
        assertEquals("2.50", data.kdString());
    }

    @Test
    void formatDurationShowsDaysAndHoursOnlyWhenThere() {
        // 90061000 ms is 1 d, 1 h, 1 min and 1 s; the seconds are dropped.
        assertEquals("1d 1h 1m", ServerListScreen.formatDuration(90_061_000L));
        assertEquals("1h 0m", ServerListScreen.formatDuration(3_600_000L));
        // 59 s rounds down to "0m".
        assertEquals("0m", ServerListScreen.formatDuration(59_000L));
    }

    @Test
    void addressesDifferingInCaseAndSpacesAreOneServer() throws Exception {
        // The manager's config dir resolves under this fresh folder, so no other test's data.json
        // is read or written.
        FabricLoader.getInstance().gameDir = Files.createTempDirectory("serverstats");
        ServerStatsManager manager = ServerStatsManager.get();
        assertSame(manager.getOrCreate(" Mc.Host ", "First"), manager.getOrCreate("mc.host", "Second"));
        // The entry keeps the address as first given, spaces and case included, while lookups
        // ignore both.
        assertEquals(" Mc.Host ", manager.get("MC.HOST").serverAddress);
    }
}
