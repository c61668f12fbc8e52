/*
 * Process-wide singleton that keeps every ServerStatsData in a concurrent map keyed by address and
 * stores it as pretty-printed JSON in the serverstats folder of the Fabric config directory. Every
 * read path calls loadIfNeeded first, so the file is read lazily on first use. save writes a .tmp
 * sibling and then moves it over data.json. The loaded flag links the two, since save writes only
 * after a load has finished.
 */
package net.elvomex.client.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.fabricmc.loader.api.FabricLoader;

public final class ServerStatsManager {

    private static final ServerStatsManager INSTANCE = new ServerStatsManager();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().serializeNulls().create();

    private static final String FILE_NAME = "data.json";
    private static final String DIR_NAME = "serverstats";

    /**
     * Concurrent map, so callers can read and write entries without holding the monitor that
     * loadIfNeeded synchronizes on.
     */
    private final Map<String, ServerStatsData> servers = new ConcurrentHashMap<>();
    private final ReentrantLock saveLock = new ReentrantLock();

    private boolean loaded = false;

    private ServerStatsManager() {}

    public static ServerStatsManager get() {
        return INSTANCE;
    }

    public Path dataFile() {
        return FabricLoader.getInstance().getConfigDir().resolve(DIR_NAME).resolve(FILE_NAME);
    }

    /**
     * Runs until it succeeds. A missing file counts as loaded; an unreadable or malformed file
     * leaves the map as it is and is read again on the next call.
     */
    public synchronized void loadIfNeeded() {
        if (loaded) return;
        // Set before reading, so a missing file returns as already loaded; the catch below resets
        // it on failure.
        loaded = true;

        Path file = dataFile();
        if (!Files.exists(file)) return;

        try {
            String json = Files.readString(file, StandardCharsets.UTF_8);
            Type type = new TypeToken<LinkedHashMap<String, ServerStatsData>>(){}.getType();
            // Gson returns null for empty input, which leaves the map as it was.
            Map<String, ServerStatsData> loadedMap = GSON.fromJson(json, type);
            if (loadedMap != null) {
                for (Map.Entry<String, ServerStatsData> e : loadedMap.entrySet()) {
                    ServerStatsData data = e.getValue();
                    if (data == null) continue;
                    // A record stored without an address takes its map key, and a missing name
                    // then falls back to that address, so both end up equal to key k when both are
                    // empty.
                    if (data.serverAddress == null || data.serverAddress.isEmpty()) {
                        data.serverAddress = e.getKey();
                    }
                    if (data.serverName == null || data.serverName.isEmpty()) {
                        data.serverName = data.serverAddress;
                    }
                    // Keys are kept as written in the file rather than passed through
                    // normalizeKey, and they overwrite any entry already under the same key.
                    servers.put(e.getKey(), data);
                }
            }
        } catch (IOException | JsonSyntaxException ex) {
            loaded = false;
            System.err.println("[ServerStats] Failed to load data: " + ex.getMessage());
        }
    }

    public ServerStatsData getOrCreate(String address, String displayName) {
        loadIfNeeded();
        String key = normalizeKey(address);
        // computeIfAbsent creates a record only for a new key and stamps firstJoinedEpochMs with
        // the current time; an existing record is returned as it is, even if displayName differs.
        // The record stores the raw address, while the key is normalized.
        return servers.computeIfAbsent(key, k -> {
            ServerStatsData d = new ServerStatsData(address, displayName);
            d.firstJoinedEpochMs = System.currentTimeMillis();
            return d;
        });
    }

    public ServerStatsData get(String address) {
        loadIfNeeded();
        // Returns null when no record exists under the normalized address.
        return servers.get(normalizeKey(address));
    }

    public List<ServerStatsData> all() {
        loadIfNeeded();
        // A new list, so callers can sort it without touching the map; its order is the map's
        // iteration order, not join time.
        return new ArrayList<>(servers.values());
    }

    public void delete(String address) {
        servers.remove(normalizeKey(address));
        // Saves straight away, so a deletion is written to disk even before shutdown.
        save();
    }

    public void save() {
        // Writes nothing while data.json exists and cannot be read, so its stats are not lost.
        loadIfNeeded();
        if (!loaded) return;
        // tryLock does not wait: if another thread is mid-save, this call returns without writing.
        if (!saveLock.tryLock()) return;
        try {
            Path file = dataFile();
            Files.createDirectories(file.getParent());
            String json = GSON.toJson(servers);
            Path tmp = file.resolveSibling(FILE_NAME + ".tmp");
            Files.writeString(tmp, json, StandardCharsets.UTF_8);
            try {
                // Tries an atomic replace first, so data.json is never left half written; if that
                // move throws, a plain replacing move is tried.
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ex) {
                Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException ex) {
            System.err.println("[ServerStats] Failed to save data: " + ex.getMessage());
        } finally {
            saveLock.unlock();
        }
    }

    /**
     * Null maps to "unknown"; otherwise the address is trimmed and lowercased in the default
     * locale, so " Host " and "host" share one key.
     */
    private static String normalizeKey(String address) {
        if (address == null) return "unknown";
        return address.trim().toLowerCase();
    }
}
