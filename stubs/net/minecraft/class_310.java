// Stand-in for Minecraft's MinecraftClient: the screen, world, player and server entry of the running game,
// and its way of setting a screen (with no world open, no screen means the title screen).
package net.minecraft;

import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;

public class class_310 {
    private static class_310 instance;

    public class_437 field_1755;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_642 serverEntry;
    public final int width;
    public final int height;
    public final class_327 textRenderer = new class_327();

    public class_310(int width, int height) {
        this.width = width;
        this.height = height;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    public void method_1507(class_437 screen) {
        if (screen == null && field_1687 == null) screen = new class_442();
        field_1755 = screen;
        if (screen == null) return;
        screen.method_25423(this, width, height);
        ScreenEvents.AFTER_INIT.invoker().afterInit(this, screen, width, height);
    }
}
