/*
 * Sets up the stats feature when the client starts. It loads stored stats, registers the tracker
 * and binds a key (default H) whose presses open ServerListScreen when field_1755 is null. It also
 * adds an open button to class_442 and class_433 screens each time one initializes, and saves
 * stats when the client stops. Loading runs first here, though the manager also loads on demand
 * when it is later read.
 */
package net.elvomex.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.elvomex.client.data.ServerStatsManager;
import net.elvomex.client.screen.ServerListScreen;
import net.elvomex.client.tracking.StatsTracker;

import org.lwjgl.glfw.GLFW;

public class ServerStatsClient implements ClientModInitializer {

    public static final String MOD_ID = "serverstats";

    /**
     * Assigned in onInitializeClient before the tick callback that reads it is registered.
     */
    private static class_304 openMenuKey;

    @Override
    public void onInitializeClient() {
        // Initialize data

        ServerStatsManager.get().loadIfNeeded();

        // Register stats tracker

        StatsTracker.register();

        // Keybind

        openMenuKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "serverstats.key.open_menu",
                class_3675.class_307.field_1668,
                GLFW.GLFW_KEY_H,
                "serverstats.key.category"
        ));

        // Runs at the end of each client tick and handles each true result from method_1436 in
        // turn; when field_1755 is not null, the press does nothing.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openMenuKey.method_1436()) {
                if (client.field_1755 == null) {
                    // The parent passed is null, so closing the list hands null to method_1507.
                    client.method_1507(new ServerListScreen(null));
                }
            }
        });

        // Menu button injection

        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (screen instanceof class_442) {
                // The 100x20 button keeps a 4px margin from the right edge and here also from the
                // bottom: x = width - 104, y = height - 24.
                addOpenButton(screen, screen.field_22789 - 104, screen.field_22790 - 24);
            } else if (screen instanceof class_433) {
                // On class_433 screens the same button sits 4px from the top right instead.
                addOpenButton(screen, screen.field_22789 - 104, 4);
            }
        });

        // Save on shutdown

        ClientLifecycleEvents.CLIENT_STOPPING.register(client -> ServerStatsManager.get().save());
    }

    private static void addOpenButton(class_437 screen, int x, int y) {
        Screens.getButtons(screen).add(
                class_4185.method_46430(class_2561.method_43471("serverstats.button.title_screen"),
                                b -> {
                                    // The client is looked up only when the button is clicked, and
                                    // the hosting screen is passed as parent so Back returns to
                                    // it.
                                    class_310 mc = class_310.method_1551();
                                    if (mc != null) {
                                        mc.method_1507(new ServerListScreen(screen));
                                    }
                                })
                        .method_46434(x, y, 100, 20)
                        .method_46431()
        );
    }
}
