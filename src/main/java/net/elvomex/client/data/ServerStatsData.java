/*
 * Mutable per-server record that Gson reads and writes, holding join and leave timestamps, session
 * count, play time and kill and death counts, with kill/death ratio helpers.
 */
package net.elvomex.client.data;

public class ServerStatsData {

    public String serverAddress = "";
    public String serverName = "";

    public long firstJoinedEpochMs = 0L;
    public long lastJoinedEpochMs = 0L;
    public long lastLeftEpochMs = 0L;

    public int sessionCount = 0;
    public long totalPlayTimeMs = 0L;

    public long kills = 0L;
    public long deaths = 0L;

    public ServerStatsData() {}

    public ServerStatsData(String address, String displayName) {
        this.serverAddress = address;
        this.serverName = displayName;
    }

    public double kd() {
        // With zero deaths the ratio is the kill count, e.g. 5 kills and 0 deaths gives 5.0
        // instead of a division by zero.
        if (deaths == 0L) return kills;
        return (double) kills / deaths;
    }

    public String kdString() {
        if (deaths == 0L) return Long.toString(kills) + ".00";
        // Rounds to two decimals in the default locale, e.g. 7 kills over 2 deaths gives 3.50.
        return String.format("%.2f", (double) kills / deaths);
    }
}
