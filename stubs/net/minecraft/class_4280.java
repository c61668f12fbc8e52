// Stand-in for Minecraft's AlwaysSelectedEntryListWidget: rows of itemHeight from 4 px below its top,
// centred at the row width; a click on a row goes to that row's entry, and the selected row is outlined.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_4280<E extends class_4280.class_4281<E>> extends class_339 {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;
    private E selected;

    public class_4280(class_310 client, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.itemHeight = itemHeight;
    }

    public List<E> method_25396() {
        return entries;
    }

    public void method_25313(E entry) {
        selected = entry;
    }

    public E method_25334() {
        return selected;
    }

    protected int method_25321(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    public int method_25322() {
        return 220;
    }

    public class_364 method_25399() {
        return method_25336();
    }

    public E method_25336() {
        return selected;
    }

    private int rowLeft() {
        return x + field_22758 / 2 - method_25322() / 2 + 2;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        int left = rowLeft();
        int width = method_25322();
        for (int i = 0; i < entries.size(); i++) {
            int top = y + 4 + i * itemHeight;
            // Rows that start below the list are skipped, and nothing can scroll them into view,
            // whereas Minecraft's list scrolls its rows.
            if (top >= y + height) break;
            if (entries.get(i) == selected) {
                ctx.method_25294(left - 2, top - 2, left + width - 2, top + itemHeight - 2, 0xFFFFFFFF);
            }
            entries.get(i).method_25343(ctx, i, top, left, width - 4, itemHeight - 4, mouseX, mouseY, false, delta);
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // The row is found with no scroll offset, unlike Minecraft's list, which adds its scroll
        // amount when finding the entry under the mouse.
        int row = (int) Math.floor((mouseY - y - 4) / itemHeight);
        int left = rowLeft();
        if (!method_25405(mouseX, mouseY) || mouseX < left || mouseX >= left + method_25322()
                || row < 0 || row >= entries.size()) return false;
        return entries.get(row).method_25402(mouseX, mouseY, button);
    }

    public abstract static class class_4281<E extends class_4281<E>> implements class_364 {
        public abstract class_2561 method_37006();

        public abstract void method_25343(class_332 ctx, int index, int y, int x, int entryWidth, int entryHeight,
                                          int mouseX, int mouseY, boolean hovered, float tickDelta);
    }
}
