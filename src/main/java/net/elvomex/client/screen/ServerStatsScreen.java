/*
 * Detail screen for one ServerStatsData record. It draws three framed tiles for kills, deaths and
 * ratio, then label and value lines for address, sessions, total play time and join dates, with a
 * Back button at the bottom. All layout is computed in method_25394 on every frame from the
 * current size and reads the record as it stands each frame. Play time adds the tracker's running
 * session when the tracker's current address matches this record, and lines that would reach the
 * Back button are left out.
 */
package net.elvomex.client.screen;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.elvomex.client.data.ServerStatsData;
import net.elvomex.client.tracking.StatsTracker;

public class ServerStatsScreen extends class_437 {

    private static final SimpleDateFormat DATE_FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final int BUTTON_H = 20;
    private static final int BUTTON_BOTTOM_PAD = 8;
    /**
     * Vertical step between footer lines.
     */
    private static final int LINE_H = 11;

    private final class_437 parent;
    private final ServerStatsData data;

    public ServerStatsScreen(class_437 parent, ServerStatsData data) {
        // Only a null serverName falls back to the address, and then to an empty string.
        super(class_2561.method_43469("serverstats.detail.header",
                data.serverName == null ? (data.serverAddress == null ? "" : data.serverAddress) : data.serverName));
        this.parent = parent;
        this.data = data;
    }

    @Override
    protected void method_25426() {
        this.method_37063(class_4185.method_46430(class_2561.method_43471("serverstats.button.back"), (class_4185 b) -> this.method_25419())
                .method_46434((this.field_22789 - 100) / 2, this.field_22790 - BUTTON_BOTTOM_PAD - BUTTON_H, 100, BUTTON_H)
                .method_46431());
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        ctx.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 10, 0xFFFFFFFF);

        // Stat boxes

        int boxY = 28;
        // The box height is a third of the height less 100, kept between 46 and 60, e.g. height
        // 240 gives 46, and height 300 gives 66, which is capped to 60.
        int boxH = Math.min(60, Math.max(46, (this.field_22790 - 100) / 3));
        int gap = 8;
        // Three boxes and two 8px gaps fill the width less 40, capped at 420, e.g. width 300 gives
        // (260-16)/3 = 81 and startX (300-259)/2 = 20.
        int boxW = (Math.min(420, this.field_22789 - 40) - gap * 2) / 3;
        int startX = (this.field_22789 - (boxW * 3 + gap * 2)) / 2;

        drawStatBox(ctx, startX, boxY, boxW, boxH, class_2561.method_43471("serverstats.stat.kills"), Long.toString(data.kills), 0xFF55FF55);
        drawStatBox(ctx, startX + (boxW + gap), boxY, boxW, boxH, class_2561.method_43471("serverstats.stat.deaths"), Long.toString(data.deaths), 0xFFFF5555);
        drawStatBox(ctx, startX + (boxW + gap) * 2, boxY, boxW, boxH, class_2561.method_43471("serverstats.stat.kd"), data.kdString(), 0xFFFFD080);

        // Footer info

        int footerStartY = boxY + boxH + 14;
        // Footer lines must end 6px above the Back button.
        int footerBottomLimit = this.field_22790 - BUTTON_BOTTOM_PAD - BUTTON_H - 6;

        // The running session counts only for the connected server, and the null check comes first
        // because that address is dereferenced.
        long totalMs = data.totalPlayTimeMs + (StatsTracker.currentAddress() != null
                && StatsTracker.currentAddress().equalsIgnoreCase(data.serverAddress)
                ? StatsTracker.currentSessionMs() : 0L);

        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{class_2561.method_43471("serverstats.stat.server_address").getString(), data.serverAddress == null ? "" : data.serverAddress});
        rows.add(new String[]{class_2561.method_43471("serverstats.stat.sessions").getString(), Integer.toString(data.sessionCount)});
        rows.add(new String[]{class_2561.method_43471("serverstats.stat.total_play_time").getString(), ServerListScreen.formatDuration(totalMs)});
        rows.add(new String[]{class_2561.method_43471("serverstats.stat.first_joined").getString(), formatDate(data.firstJoinedEpochMs)});
        rows.add(new String[]{class_2561.method_43471("serverstats.stat.last_joined").getString(), formatDate(data.lastJoinedEpochMs)});

        int lineY = footerStartY;
        for (String[] row : rows) {
            // Stops at the first row that would cross the limit, so on short screens rows drop
            // from the end, last joined first.
            if (lineY + LINE_H > footerBottomLimit) break;
            drawCenteredKV(ctx, this.field_22789 / 2, lineY, row[0], row[1], 0xFFAAAAAA, this.field_22789 - 40);
            lineY += LINE_H;
        }
    }

    private void drawStatBox(class_332 ctx, int x, int y, int w, int h, class_2561 label, String value, int valueColor) {
        // A translucent fill, then four 1px edges that form the frame.
        ctx.method_25294(x, y, x + w, y + h, 0xAA000000);
        ctx.method_25294(x, y, x + w, y + 1, 0xFF555555);
        ctx.method_25294(x, y + h - 1, x + w, y + h, 0xFF555555);
        ctx.method_25294(x, y, x + 1, y + h, 0xFF555555);
        ctx.method_25294(x + w - 1, y, x + w, y + h, 0xFF555555);

        int lw = this.field_22793.method_27525(label);
        // The label is centered but starts at least 2px inside the left edge when it is wider than
        // the box.
        ctx.method_27535(this.field_22793, label, x + Math.max(2, (w - lw) / 2), y + 6, 0xFFCFCFCF);

        class_2561 valueText = class_2561.method_43470(value);
        int vw = this.field_22793.method_27525(valueText);
        // The value sits 14px above the box bottom, e.g. h 46 puts it at y+32.
        int vy = y + h - 14;
        ctx.method_27535(this.field_22793, valueText, x + Math.max(2, (w - vw) / 2), vy, valueColor);
    }

    private void drawCenteredKV(class_332 ctx, int cx, int y, String label, String value, int color, int maxW) {
        // Joined before trimming, so an over-long value loses its tail first; the trimmed line is
        // then centered on cx.
        String line = label + ":  " + value;
        if (this.field_22793.method_1727(line) > maxW) {
            String ellipsis = "...";
            int ellW = this.field_22793.method_1727(ellipsis);
            while (!line.isEmpty() && this.field_22793.method_1727(line) + ellW > maxW) {
                line = line.substring(0, line.length() - 1);
            }
            line = line + ellipsis;
        }
        int w = this.field_22793.method_1727(line);
        ctx.method_27535(this.field_22793, class_2561.method_43470(line), cx - w / 2, y, color);
    }

    private static String formatDate(long ms) {
        // Zero or negative timestamps show the same never text as the list screen.
        if (ms <= 0) return class_2561.method_43471("serverstats.list.never").getString();
        return DATE_FMT.format(new Date(ms));
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            // Returns to the parent, which is the list screen when opened from it.
            this.field_22787.method_1507(parent);
        }
    }
}
