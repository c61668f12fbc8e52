/*
 * Tests how kills and deaths are counted per server, reading the counts back from data.json after
 * each visit. Every case joins an address no other case has used, types lines through Game.run,
 * then disconnects and reads {kills, deaths}. A count comes from a hit on an entity that is dead
 * on a later tick, from a chat line naming the player Steve, or from the death screen. The cases
 * also check that a pending hit is dropped, and that two counts close together in time count once.
 */
package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import com.google.gson.JsonObject;

import net.minecraft.class_1309;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The player is Steve; each session is on a server of its own, so no count carries over. */
class CombatTest {
    /**
     * Grows by one on each join. The game started once in start() serves every test, so this
     * counter alone keeps their servers apart.
     */
    private static int servers;

    @BeforeAll
    static void start() throws Exception {
        Game.start(null);
    }

    private static String join() {
        // The first call gives combat1.test, the next combat2.test, and so on.
        String address = "combat" + (++servers) + ".test";
        Game.run("join " + address);
        return address;
    }

    /** Disconnects and gives {kills, deaths} from data.json. */
    private static long[] leave(String address) throws Exception {
        // The counts are read only after disconnect, because SessionTest shows that a kill reaches
        // the file only at a 1200-tick save, a stop or a disconnect.
        Game.run("disconnect");
        JsonObject server = Game.stats(address);
        return new long[]{server.get("kills").getAsLong(), server.get("deaths").getAsLong()};
    }

    private static long[] play(String... lines) throws Exception {
        String address = join();
        Game.run(lines);
        return leave(address);
    }

    @Test
    void job08_hitEntityThatDiesCountsKill() throws Exception {
        // Both hits land on a zombie and only one kill is counted. The 50 ticks between them stay
        // short of the 100 ticks that drop a pending hit in the next test.
        assertArrayEquals(new long[]{1, 0}, play("attack zombie 12", "tick 50", "attack zombie 8", "tick"));
    }

    @Test
    void pendingHitDroppedByTimeoutWorldChangeOrOwnDeath() throws Exception {
        // {what comes between the hit and the death, the deaths it counts}
        String[][] cases = {{"tick 100", "0"}, {"world minecraft:the_nether", "0"}, {"screen death", "1"}, {"chat You died", "1"}};
        // Each row is its own server, so a dropped hit from one row cannot carry into the next.
        for (String[] dropping : cases) {
            String address = join();
            Game.run("attack zombie 5");
            class_1309 zombie = Game.entity("zombie");
            Game.run(dropping[0]);
            // The health is set directly, so the zombie dies with no fresh hit and only the old,
            // dropped hit could claim the kill.
            zombie.health = 0.0f;
            Game.run("tick");
            // Kills stay 0 in every row; a death is counted only where the line in between is
            // itself a death (death screen or "You died").
            assertArrayEquals(new long[]{0, Long.parseLong(dropping[1])}, leave(address), dropping[0]);
        }
    }

    @Test
    void job09_chatLinesCountKillsAndDeaths() throws Exception {
        // The same pattern counts a kill or a death depending on which side of "was slain by"
        // Steve stands.
        assertArrayEquals(new long[]{1, 0}, play("chat Zombie was slain by Steve"));
        assertArrayEquals(new long[]{0, 1}, play("chat Steve was slain by Zombie"));
    }

    @Test
    void chatPatterns() throws Exception {
        // Each row is {chat line, kills, deaths}. Colour codes and the upper-case STEVE still
        // count as the player, an unknown verb ("hugged") counts nothing, and neither does a join
        // message.
        String[][] lines = {
                {"You killed Alex", "1", "0"},
                {"Steve sniped Alex", "1", "0"},
                {"You died", "0", "1"},
                {"Alex eliminated Steve", "0", "1"},
                {"§eSTEVE§r was shot by §cSkeleton", "0", "1"},
                {"Zombie was hugged by Steve", "0", "0"},
                {"Steve joined the game", "0", "0"},
        };
        for (String[] line : lines) {
            assertArrayEquals(new long[]{Long.parseLong(line[1]), Long.parseLong(line[2])}, play("chat " + line[0]), line[0]);
        }
    }

    @Test
    void chatDeathByFreezingCounts() throws Exception {
        // A death line that names no killer still counts as a death.
        assertArrayEquals(new long[]{0, 1}, play("chat Steve was frozen to death"));
    }

    @Test
    void job10_deathScreenCountsDeath() throws Exception {
        assertArrayEquals(new long[]{0, 1}, play("screen death"));
    }

    @Test
    void debounceDropsSecondCountInsideWindow() throws Exception {
        // Each play shows two counts of one kind arriving back to back, by chat, by hit or by both
        // mixed, and only one is kept.
        assertArrayEquals(new long[]{1, 0}, play("chat You killed Alex", "chat You killed Bob"));
        assertArrayEquals(new long[]{1, 0}, play("attack zombie 20", "attack skeleton 20", "tick"));
        assertArrayEquals(new long[]{1, 0}, play("attack zombie 20", "tick", "chat You killed Alex"));
        assertArrayEquals(new long[]{1, 0}, play("attack alex 20", "chat Alex was slain by Steve", "tick"));
        assertArrayEquals(new long[]{0, 1}, play("screen death", "chat You died"));
    }

    @Test
    void debounceCountsOutsideWindow() throws Exception {
        String address = join();
        Game.run("attack zombie 20", "tick");
        // A 600 ms pause is enough for both kills to count, so the window is shorter than that.
        Thread.sleep(600);
        Game.run("attack skeleton 20", "tick");
        assertArrayEquals(new long[]{2, 0}, leave(address));
    }
}
