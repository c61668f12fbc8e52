/*
 * Screen that lists every stored server record, most recent activity first, with View, Delete,
 * Refresh and Back buttons. method_25426 places two button rows at the bottom, fits the list
 * widget into the space above them and fills it through refreshEntries, which reads the records
 * from ServerStatsManager again. The list widget holds the selection, and updateButtons sets
 * field_22763 on View and Delete from that selection after each refresh, each click and each
 * frame. Each Entry draws the name and kill/death figures on one line and the address with
 * connection status or last-played date below, trimming text with an ellipsis to fit.
 */
package net.elvomex.client.screen;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_4280;
import net.minecraft.class_437;
import net.elvomex.client.data.ServerStatsData;
import net.elvomex.client.data.ServerStatsManager;
import net.elvomex.client.tracking.StatsTracker;

import org.jetbrains.annotations.Nullable;

public class ServerListScreen extends class_437 {

    /**
     * One shared formatter, using the default time zone and locale.
     */
    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Screen restored on close; null when the list is opened by the key binding.
     */
    private final class_437 parent;

    private ServerEntryListWidget list;
    private class_4185 viewButton;
    private class_4185 deleteButton;

    public ServerListScreen(class_437 parent) {
        super(class_2561.method_43471("serverstats.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        int btnH = 20;
        int spacing = 4;

        // The three buttons share the width less a 40px margin and two 4px gaps, capped at 100 and
        // raised to at least 60; e.g. width 250 gives (250-40-8)/3 = 67, and width 160 gives 37,
        // which is raised to 60.
        int btnWidth = Math.min(100, (this.field_22789 - 40 - spacing * 2) / 3);
        if (btnWidth < 60) btnWidth = 60;

        int totalW = btnWidth * 3 + spacing * 2;
        // Centers the row, e.g. width 300 gives btnWidth 84, totalW 260 and startX 20.
        int startX = (this.field_22789 - totalW) / 2;

        // The Back row sits 8px above the bottom and the action row 24px above that, e.g. height
        // 240 gives row2Y 212 and row1Y 188.
        int row2Y = this.field_22790 - 8 - btnH;
        int row1Y = row2Y - btnH - 4;

        // Row 1 : View Stats - Delete - Refresh

        this.viewButton = class_4185.method_46430(class_2561.method_43471("serverstats.button.view"), b -> openSelected())
                .method_46434(startX, row1Y, btnWidth, btnH)
                .method_46431();
        // field_22763 starts false here, and updateButtons later sets it to whether an entry is
        // selected.
        this.viewButton.field_22763 = false;
        this.method_37063(viewButton);

        this.deleteButton = class_4185.method_46430(class_2561.method_43471("serverstats.button.delete"), b -> deleteSelected())
                .method_46434(startX + btnWidth + spacing, row1Y, btnWidth, btnH)
                .method_46431();
        this.deleteButton.field_22763 = false;
        this.method_37063(deleteButton);

        this.method_37063(class_4185.method_46430(class_2561.method_43471("serverstats.button.refresh"), b -> refreshEntries())
                .method_46434(startX + (btnWidth + spacing) * 2, row1Y, btnWidth, btnH)
                .method_46431());

        // Row 2 : Back

        this.method_37063(class_4185.method_46430(class_2561.method_43471("serverstats.button.back"), b -> this.method_25419())
                .method_46434((this.field_22789 - 100) / 2, row2Y, 100, btnH)
                .method_46431());

        // Server list

        int listTop = 32;
        int listBottom = row1Y - 6;
        // The list ends 6px above the action row and is at least 20px tall, e.g. row1Y 188 gives
        // 188 - 6 - 32 = 150.
        int listHeight = Math.max(20, listBottom - listTop);

        // 26px rows leave room for the two text lines that each Entry draws at y+2 and y+14.
        this.list = new ServerEntryListWidget(this.field_22787, this.field_22789, listHeight, listTop, 26);
        this.method_37063(list);

        // Must run after the list and both buttons exist, because refreshEntries and updateButtons
        // return early while any of them is null.
        refreshEntries();
    }

    private void refreshEntries() {
        if (list == null) return;
        list.method_25396().clear();
        // Clears the selection along with the entries, so no Entry for a removed record stays
        // selected after rebuilding.
        list.method_25313(null);

        List<ServerStatsData> all = ServerStatsManager.get().all();
        // Sorts by the later of last join and last leave, newest first; records with both at zero
        // come last.
        all.sort(Comparator.comparingLong((ServerStatsData d) -> Math.max(d.lastJoinedEpochMs, d.lastLeftEpochMs)).reversed());

        for (ServerStatsData d : all) {
            list.addServerEntry(new Entry(d));
        }

        updateButtons();
    }

    private void updateButtons() {
        if (viewButton == null || deleteButton == null || list == null) return;

        // An entry counts as selected when method_25334 is non-null.
        boolean hasSel = list.method_25334() != null;
        viewButton.field_22763 = hasSel;
        deleteButton.field_22763 = hasSel;
    }

    private void openSelected() {
        Entry e = list.method_25334();
        if (e == null || this.field_22787 == null) return;
        // The detail screen gets this screen as parent, so its Back returns here.
        this.field_22787.method_1507(new ServerStatsScreen(this, e.data));
    }

    private void deleteSelected() {
        Entry e = list.method_25334();
        if (e == null) return;
        // The manager removes and saves the record, and then the list is rebuilt from the records
        // that remain.
        ServerStatsManager.get().delete(e.data.serverAddress);
        refreshEntries();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        // Title drawn at y=12, above the list that starts at y=32.
        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);

        // Center empty message

        if (list.method_25396().isEmpty()) {
            ctx.method_27534(this.field_22793,
                    class_2561.method_43471("serverstats.list.empty"),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFAAAAAA);
        }

        // Runs every frame, so button state always matches the current selection.
        updateButtons();
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(parent);
        }
    }

    // Server list widget

    private class ServerEntryListWidget extends class_4280<Entry> {

        public ServerEntryListWidget(class_310 client, int width, int height, int top, int itemHeight) {
            super(client, width, height, top, itemHeight);
        }

        public void addServerEntry(Entry entry) {
            this.method_25321(entry);
        }

        @Override
        public int method_25322() {
            // Rows are field_22758 minus 60 wide, capped at 380, e.g. 300 gives 240 and 500 gives
            // 380.
            return Math.min(380, this.field_22758 - 60);
        }

        @Nullable
        @Override
        public class_364 method_25399() {
            return super.method_25336();
        }
    }

    // Entry

    public class Entry extends class_4280.class_4281<Entry> {
        /**
         * Refers to the manager's record itself, so later changes to it show on the next frame
         * without a refresh.
         */
        final ServerStatsData data;

        public Entry(ServerStatsData data) {
            this.data = data;
        }

        @Override
        public class_2561 method_37006() {
            // Falls back to the address only when serverName is null, not when it is empty.
            return class_2561.method_43470(data.serverName == null ? data.serverAddress : data.serverName);
        }

        @Override
        public boolean method_25402(double mouseX, double mouseY, int button) {
            // Selects this entry and updates the buttons before the double-click check, so a
            // single click is enough to enable View and Delete.
            list.method_25313(this);
            updateButtons();

            // Open on double click (LMB)

            if (button == 0 && System.currentTimeMillis() - lastClick < 350) {
                openSelected();
            }
            lastClick = System.currentTimeMillis();
            return true;
        }

        private long lastClick = 0L;

        @Override
        public void method_25343(class_332 ctx, int index, int y, int x, int entryWidth,
                           int entryHeight, int mouseX, int mouseY, boolean hovered, float tickDelta) {
            // The name falls back to the address when it is null or empty, and to an empty string
            // when both are null.
            String name = (data.serverName == null || data.serverName.isEmpty()) ? (data.serverAddress == null ? "" : data.serverAddress) : data.serverName;
            String address = (data.serverAddress == null) ? "" : data.serverAddress;

            // Connection status or last played date
            String suffix;
            // equalsIgnoreCase returns false for a null argument, so when there is no current
            // address the last-played branch is taken.
            if (data.serverAddress != null && data.serverAddress.equalsIgnoreCase(StatsTracker.currentAddress())) {
                suffix = "  (" + class_2561.method_43471("serverstats.list.connected").getString() + ")";
            } else {
                long ts = Math.max(data.lastJoinedEpochMs, data.lastLeftEpochMs);
                // A timestamp of zero means the record has no join or leave time yet.
                String lastPlayed = ts == 0L ? class_2561.method_43471("serverstats.list.never").getString() : DATE_FMT.format(new Date(ts));
                suffix = "  -  " + class_2561.method_43469("serverstats.list.last_played", lastPlayed).getString();
            }

            String right = "K " + data.kills + "  D " + data.deaths + "  K/D " + data.kdString();
            int rw = field_22793.method_1727(right);
            // Stats are right-aligned with a 6px inset; the name gets the space to their left,
            // less 4px of left padding and an 8px gap.
            int rightX = x + entryWidth - rw - 6;

            // Draw name
            int maxNameW = rightX - (x + 4) - 8;
            String trimmedName = trimToWidth(name, maxNameW);
            ctx.method_27535(field_22793, class_2561.method_43470(trimmedName), x + 4, y + 2, 0xFFFFFFFF);

            // Draw right-side stats
            ctx.method_27535(field_22793, class_2561.method_43470(right), rightX, y + 2, 0xFFCCCCCC);

            // Draw subtitle (address + suffix)
            String bottom = address + suffix;
            // The subtitle has nothing beside it, so it may use the full row width less 8px.
            int maxBottomW = entryWidth - 8;
            ctx.method_27535(field_22793, class_2561.method_43470(trimToWidth(bottom, maxBottomW)), x + 4, y + 14, 0xFFAAAAAA);
        }

        /**
         * Returns s unchanged if it fits; otherwise it drops one trailing character at a time
         * until the text plus "..." fits, and returns only "..." when not even one character fits.
         */
        private String trimToWidth(String s, int maxW) {
            if (s == null || s.isEmpty()) return "";
            if (field_22793.method_1727(s) <= maxW) return s;
            String ellipsis = "...";
            int ellipsisW = field_22793.method_1727(ellipsis);
            String trimmed = s;
            while (!trimmed.isEmpty() && field_22793.method_1727(trimmed) + ellipsisW > maxW) {
                trimmed = trimmed.substring(0, trimmed.length() - 1);
            }
            return trimmed + ellipsis;
        }
    }

    // Utils

    public static String formatDuration(long ms) {
        // Zero or negative gives "0m", and seconds are truncated, so 59999 gives "0m". Hours
        // appear whenever days do: 90061000 ms is 90061 s, giving "1d 1h 1m", and 86400000 gives
        // "1d 0h 0m".
        if (ms <= 0) return "0m";
        long seconds = ms / 1000L;
        long days = seconds / 86400L; seconds %= 86400L;
        long hours = seconds / 3600L; seconds %= 3600L;
        long minutes = seconds / 60L;
        StringBuilder sb = new StringBuilder();
        if (days > 0) sb.append(days).append("d ");
        if (hours > 0 || days > 0) sb.append(hours).append("h ");
        sb.append(minutes).append("m");
        return sb.toString();
    }
}
