/*
 * Keeps per-server play statistics on the client: connection time, session count, kills and
 * deaths, stored in ServerStatsData through ServerStatsManager. register() wires Fabric events
 * that all share static state, and a non-null currentAddress gates every counter. Join and
 * disconnect open and close a session, and each client tick ages a deque of recently attacked
 * entities, counting a kill when one dies. Death screens and game chat lines also add kills and
 * deaths. Per-source debounce windows keep one event that is seen on two channels from counting
 * twice.
 */
package net.elvomex.client.tracking;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.class_642;
import net.elvomex.client.data.ServerStatsData;
import net.elvomex.client.data.ServerStatsManager;

public final class StatsTracker {

    /**
     * Null means not connected; most handlers return early on it, and it is the key for the stored
     * ServerStatsData.
     */
    private static String currentAddress;
    private static String currentName;
    /**
     * Zero means no open session; a transfer join keeps the existing value, so play time spans all
     * transferred servers.
     */
    private static long sessionStartMs;

    /**
     * Counts ticks since the last join and only advances while connected; it drives the attack
     * timeout and the periodic save.
     */
    private static int currentTick;
    private static net.minecraft.class_2960 lastWorldId;
    /**
     * A hit entity that has not died within 100 ticks of the hit is dropped without counting a
     * kill.
     */
    private static final int ATTACK_TIMEOUT_TICKS = 100;
    private static String lastJoinAddress;       // last address we initiated a JOIN to
    private static long lastDisconnectMs = 0L;   // when we last disconnected
    private static boolean sawDisconnectUi = false; // saw a disconnect-related screen
    /**
     * A rejoin to the same address within this many ms of a disconnect, with no disconnect screen
     * seen, is treated as a transfer.
     */
    private static final long TRANSFER_GAP_MS = 2000L;

    // Debounce / dedupe between channels
    private static long lastKillCountedMs = 0L;
    /**
     * These timestamps, together with the sources below, feed the debounce windows; they are
     * updated only when an event is actually counted.
     */
    private static long lastDeathCountedMs = 0L;
    private enum Source { ENTITY, CHAT, SCREEN }
    private static Source lastKillSource = null;
    private static Source lastDeathSource = null;
    /**
     * Held by identity so a re-initialised death screen can be told apart from a new one.
     */
    private static net.minecraft.class_437 deathScreen = null;

    // Slightly permissive patterns
    // Keep a name-cache to avoid recompiling every chat line
    private static String cachedNameLower = null;
    /**
     * Compiled by ensurePatterns on the first chat line and again whenever cachedNameLower no
     * longer matches the player's name.
     */
    private static Pattern pKByMe, pKYou, pKMeKilled, pDYouDied, pDMeVictim, pDKilledMe;

    /**
     * Used only as a cheap pre-filter with find(); the full-line patterns below decide the
     * outcome.
     */
    private static final Pattern KILL_VERB = Pattern.compile(
            "\\b(killed|slain|sniped|shot|burned|drowned|suffocated|impaled|blown\\s*up|exploded|squashed|squished|" +
                    "fireballed|smacked|knocked|eliminated|executed|slaughtered|gored|froze|frozen|skewered|trampled|stung|" +
                    "electrocuted|incinerated|destroyed|finished)\\b"
    );

    // Pattern templates; %s is the quoted lower-case player name
    private static final String K_BY_ME = ".*\\bby\\s+%s\\b.*";
    /**
     * This template has no %s, so it is compiled as is and matches any "you killed ..." line
     * whoever the player is.
     */
    private static final String K_YOU_KILLED = ".*\\byou\\s+(just\\s+)?(killed|slain|knocked|eliminated|finished|smacked|sniped|destroyed|squashed)\\b.*";
    private static final String K_ME_KILLED = "^\\W*%s\\s+(killed|slain|knocked|eliminated|finished|smacked|sniped|burned|exploded|shot|trampled|squashed|squished)\\b.*";
    private static final String D_YOU_DIED = ".*\\byou\\s+(died|were\\s+(killed|slain|sniped)|have\\s+been\\s+(killed|slain|sniped))\\b.*";
    /**
     * Up to three words may sit between the verb and the outcome, so "steve was brutally killed"
     * matches for the player steve.
     */
    private static final String D_ME_VICTIM = "^\\W*%s\\s+(was|got|has\\s+been)\\s+(\\w+\\s+){0,3}(killed|slain|sniped|shot|burned|drowned|impaled|exploded|squashed|squished|trampled|knocked|eliminated|finished|frozen|electrocuted|incinerated|destroyed)\\b.*";
    private static final String D_KILLED_ME = ".*\\b(killed|slain|sniped|knocked|eliminated|finished|destroyed)\\s+%s\\b.*";


    /**
     * Bounded to 16 entries: the oldest hit is dropped first, so a burst of attacks only tracks
     * the latest targets.
     */
    private static final Deque<TrackedAttack> attackedTargets = new ArrayDeque<>();

    /** An entity hit by the player and the tick of the hit. */
    private record TrackedAttack(class_1297 entity, int tickHit) {}

    private StatsTracker() {}

    public static String currentAddress() { return currentAddress; }

    public static String currentName() { return currentName; }

    /**
     * Each call adds another full set of listeners, so it is meant to run once.
     */
    public static void register() {
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> onJoin(client));
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> onDisconnect());

        ClientTickEvents.END_CLIENT_TICK.register(StatsTracker::onClientTick);

        // Remember attacked entities (last 16) to detect kills on later ticks
        AttackEntityCallback.EVENT.register((player, world, hand, entity, hitResult) -> {
            if (currentAddress != null && entity != null) {
                // Attacks are only recorded while connected, and the current tick is stored for
                // the timeout check.
                attackedTargets.addLast(new TrackedAttack(entity, currentTick));
                while (attackedTargets.size() > 16) attackedTargets.removeFirst();
            }
            return class_1269.field_5811;
        });


        // SCREEN-based death
        ScreenEvents.AFTER_INIT.register((client, screen, w, h) -> {
            if (screen == null) return;

            // classic DeathScreen
            if (currentAddress != null && screen instanceof net.minecraft.class_418) {
                // A resize initialises the same death screen again; only a new one is a new death.
                if (screen == deathScreen) return;
                // Stored before counting so a later re-init of the same screen returns above.
                deathScreen = screen;
                // Pending targets are dropped so entities still marked as attacked cannot turn
                // into kills after the player's own death.
                attackedTargets.clear();
                registerDeath(Source.SCREEN);
                return;
            }

            // transfer UI hints while disconnected
            if (currentAddress == null && lastDisconnectMs > 0L) {
                // Seeing one of these screens while disconnected sets sawDisconnectUi, which stops
                // a quick rejoin from counting as a transfer.
                if (screen instanceof net.minecraft.class_419 || screen instanceof net.minecraft.class_442 || screen instanceof net.minecraft.class_500) {
                    sawDisconnectUi = true;
                }
            }
        });

        // GAME messages (overlay messages ignored)
        net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents.GAME
                .register((message, overlay) -> {
                    if (currentAddress == null || overlay) return;
                    // Any exception from parsing or matching is printed and swallowed, so it never
                    // reaches the event dispatcher.
                    try {
                        String s = message.getString();
                        if (s == null || s.isEmpty()) return;
                        handleChatMessage(s);
                    } catch (Throwable t) {
                        System.err.println("[ServerStats] chat handler error: " + t);
                    }
                });
    }

    private static void onJoin(class_310 client) {
        class_642 info = (client == null ? null : client.method_1558());
        if (info == null) {
            currentAddress = null;
            currentName = null;
            return;
        }
        String newAddress = info.field_3761;
        // An empty or null server name falls back to the address.
        String newName = (info.field_3752 != null && !info.field_3752.isEmpty()) ? info.field_3752 : info.field_3761;

        long now = System.currentTimeMillis();
        boolean isTransfer = false;

        // Classic server→server transfers
        if (lastJoinAddress != null && lastJoinAddress.equalsIgnoreCase(newAddress)) {
            // For example, after a disconnect at time t, a rejoin to the same address at t+1500 ms
            // with no disconnect screen is a transfer, while the same rejoin at t+2500 ms starts a
            // new session.
            if (currentAddress != null) {
                isTransfer = true;
            } else if (!sawDisconnectUi && lastDisconnectMs > 0L && (now - lastDisconnectMs) < TRANSFER_GAP_MS) {
                isTransfer = true;
            }
        }

        currentAddress = newAddress;
        currentName = newName;
        lastJoinAddress = newAddress;
        // Transfer hints are cleared once used, so they cannot affect a later join.
        lastDisconnectMs = 0L;
        sawDisconnectUi = false;

        ServerStatsData data = ServerStatsManager.get().getOrCreate(currentAddress, currentName);
        data.serverName = currentName;

        // Set only once per server; later joins leave the first join time unchanged.
        if (data.firstJoinedEpochMs == 0L) data.firstJoinedEpochMs = now;

        if (!isTransfer) {
            // Real first-time connection (or non-transfer re-connection)
            sessionStartMs = now;
            data.lastJoinedEpochMs = now;
            data.sessionCount += 1;
        } else {
            // Transfer: keep original session basis
            if (sessionStartMs == 0L) sessionStartMs = now; // safety if we joined very first time
            // Do NOT update lastJoinedEpochMs or sessionCount for transfers
        }

        // Reset per-connection tracking state
        attackedTargets.clear();
        // Zeroing the timestamps and sources means the first kill or death on the new connection
        // always passes debounce.
        lastKillCountedMs = 0L;
        lastDeathCountedMs = 0L;
        lastKillSource = null;
        lastDeathSource = null;

        // Resetting the tick restarts the 1200-tick save cadence from the join.
        currentTick = 0;
        lastWorldId = null;

        cachedNameLower = null;

        ServerStatsManager.get().save();
    }

    private static void onDisconnect() {
        // Also covers joins where no server info was found, since those leave currentAddress null.
        if (currentAddress == null) return;
        long now = System.currentTimeMillis();

        ServerStatsData data = currentData();
        // Only positive spans are added, so a clock step backwards cannot lower the total.
        if (data != null && sessionStartMs > 0L) {
            long sessionMs = now - sessionStartMs;
            if (sessionMs > 0) data.totalPlayTimeMs += sessionMs;
            data.lastLeftEpochMs = now;
        }
        ServerStatsManager.get().save();
        currentAddress = null;
        currentName = null;
        sessionStartMs = 0L;
        // Read by onJoin for the transfer gap and by the screen listener for the disconnect-UI
        // hint.
        lastDisconnectMs = now;
        sawDisconnectUi = false;
        attackedTargets.clear();
        lastWorldId = null;
        cachedNameLower = null;
    }

    private static void onClientTick(class_310 client) {
        if (currentAddress == null) return;

        currentTick++;

        if (client.field_1687 != null) {
            var worldId = client.field_1687.method_27983().method_29177();
            // A dimension or world change empties the deque, so entities from the previous world
            // are never counted.
            if (!java.util.Objects.equals(worldId, lastWorldId)) {
                attackedTargets.clear();
                lastWorldId = worldId;
            }
        } else if (lastWorldId != null) {
            attackedTargets.clear();
            lastWorldId = null;
        }

        // Evaluate deaths for entities (clear on despawn/world change/time out)
        if (!attackedTargets.isEmpty() && client.field_1687 != null) {
            var it = attackedTargets.iterator();
            while (it.hasNext()) {
                var t = it.next();
                // For example, an entity hit at tick 50 is dropped at tick 151, when the
                // difference first exceeds 100.
                if (currentTick - t.tickHit > ATTACK_TIMEOUT_TICKS) { it.remove(); continue; }

                var e = t.entity;
                if (e == null) { it.remove(); continue; }

                if (e instanceof class_1309 le) {
                    // An entity that is no longer in the client's current world is removed without
                    // counting.
                    if (le.method_37908() != client.field_1687) { it.remove(); continue; }
                    // Counted once when method_5805 returns false or method_6032 returns 0 or
                    // less; the entry is removed first, so later ticks cannot count it again.
                    if (!le.method_5805() || le.method_6032() <= 0.0f) { it.remove(); registerKill(Source.ENTITY); }
                } else {
                    it.remove();
                }
            }
        }

        // periodic save (~every 60s)
        if (currentTick % 1200 == 0) {
            // With the tick reset on join, this saves every 1200 ticks of a connection.
            ServerStatsManager.get().save();
        }
    }

    /* ============================ CHAT: KILL/DEATH ============================ */

    private static void handleChatMessage(String text) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return; // guard
        GameProfile profile = client.field_1724.method_7334();
        if (profile == null) return;
        String myName = profile.getName();
        if (myName == null || myName.isEmpty()) return;

        ensurePatterns(myName.toLowerCase(Locale.ROOT));

        // Removes each section sign together with the character after it, then lower-cases the
        // line so the lower-case patterns can match.
        String lower = text.replaceAll("§.", "").toLowerCase(Locale.ROOT);

        // fast gate
        // Lines with no kill verb and no "died" return here before the six full-line matches run.
        if (!KILL_VERB.matcher(lower).find() && !lower.contains("died")) return;

        // Kills
        if (pKByMe.matcher(lower).matches()) { registerKill(Source.CHAT); return; }
        // Kill patterns are tried before death patterns and the first match returns. For example,
        // with player steve, "steve killed alex" counts a kill, while for alex the same line
        // counts a death.
        if (pKYou.matcher(lower).matches())  { registerKill(Source.CHAT); return; }
        if (pKMeKilled.matcher(lower).matches()) { registerKill(Source.CHAT); return; }

        // Deaths
        if (pDYouDied.matcher(lower).matches())  { onOwnDeathDetected(); return; }
        if (pDMeVictim.matcher(lower).matches()) { onOwnDeathDetected(); return; }
        if (pDKilledMe.matcher(lower).matches()) { onOwnDeathDetected(); return; }
    }

    private static void ensurePatterns(String me) {
        // Patterns are recompiled only when the player's lower-cased name changes.
        if (me.equals(cachedNameLower)) return; // already compiled
        cachedNameLower = me;
        // Quoting makes regex characters in the name match literally.
        String quoted = Pattern.quote(me);

        pKByMe     = Pattern.compile(String.format(K_BY_ME, quoted));
        pKYou      = Pattern.compile(K_YOU_KILLED);
        pKMeKilled = Pattern.compile(String.format(K_ME_KILLED, quoted));
        pDYouDied  = Pattern.compile(D_YOU_DIED);
        pDMeVictim = Pattern.compile(String.format(D_ME_VICTIM, quoted));
        pDKilledMe = Pattern.compile(String.format(D_KILLED_ME, quoted));
    }


    private static void onOwnDeathDetected() {
        // We died (via chat). Clear pending entity attacks; they don't count as kills anymore.
        attackedTargets.clear();
        registerDeath(Source.CHAT);
    }

    /* ============================ COUNTERS ============================ */

    private static long debounceForKill(Source incoming) {
        // With no previous kill the gap is 0, so any kill is counted.
        if (lastKillSource == null) return 0;
        return switch (lastKillSource) {
            // Minimum gap in ms since the last counted kill. For example, after an ENTITY kill at
            // 0 ms, a CHAT kill before 10000 ms is dropped, and a second ENTITY kill before 500 ms
            // is dropped. After a CHAT kill, an ENTITY kill before 10000 ms is dropped too, as the
            // victim's health update can arrive after its death line.
            case ENTITY -> (incoming == Source.ENTITY) ? 500 : 10000;
            case CHAT   -> (incoming == Source.ENTITY) ? 10000 : 4000;
            // Nothing here registers a kill from SCREEN, so this case only satisfies the
            // exhaustive switch.
            case SCREEN -> 0;
        };
    }

    private static long debounceForDeath(Source incoming) {
        if (lastDeathSource == null) return 0;
        return switch (lastDeathSource) {
            // For example, after a screen death at 0 ms, a chat death before 10000 ms is dropped,
            // and another screen death before 1000 ms is dropped.
            case SCREEN -> (incoming == Source.SCREEN) ? 1000 : 10000;
            // After a chat death, a death screen has no gap and is counted as well.
            case CHAT   -> (incoming == Source.SCREEN) ? 0    : 4000;
            case ENTITY -> 0;
        };
    }

    private static void registerKill(Source src) {
        long now = System.currentTimeMillis();
        if (now - lastKillCountedMs < debounceForKill(src)) return;
        // Dropped events leave the timestamp alone, so repeats do not extend the window.
        lastKillCountedMs = now;
        lastKillSource = src;

        ServerStatsData data = currentData();
        // The counter is only changed in memory; it is persisted by the next periodic save, join
        // or disconnect.
        if (data != null) data.kills += 1;

    }

    private static void registerDeath(Source src) {
        long now = System.currentTimeMillis();
        if (now - lastDeathCountedMs < debounceForDeath(src)) return;
        lastDeathCountedMs = now;
        lastDeathSource = src;

        ServerStatsData data = currentData();
        if (data != null) data.deaths += 1;

    }

    /* ============================ HELPERS ============================ */

    private static ServerStatsData currentData() {
        if (currentAddress == null) return null;
        return ServerStatsManager.get().get(currentAddress);
    }

    /**
     * After a transfer this includes time spent on earlier servers, since sessionStartMs was kept.
     */
    public static long currentSessionMs() {
        if (currentAddress == null || sessionStartMs == 0L) return 0L;
        return System.currentTimeMillis() - sessionStartMs;
    }
}
