// Stand-in for the game and its loader (Minecraft with Fabric Loader). It reads fabric.mod.json from the
// class path, creates each class under entrypoints.client and calls its onInitializeClient, shows the
// title screen, then does what the game would do for each typed command, one a line, until `quit` or the
// end of input; then it fires CLIENT_STOPPING. The commands are listed in the README.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import com.mojang.authlib.GameProfile;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientLifecycleEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_418;
import net.minecraft.class_419;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_500;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_746;

public final class Main {
    private static class_310 client;
    private static String username = "Player";

    public static void main(String[] args) throws Exception {
        start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
            run(line);
        }
        stop();
    }

    public static void start(String... args) throws ReflectiveOperationException {
        int width = 427;
        int height = 240;
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "--username" -> username = args[i + 1];
                case "--gameDir" -> FabricLoader.getInstance().gameDir = Path.of(args[i + 1]);
                case "--width" -> width = Integer.parseInt(args[i + 1]);
                case "--height" -> height = Integer.parseInt(args[i + 1]);
                default -> System.out.println("unknown option: " + args[i]);
            }
        }
        client = new class_310(width, height);
        for (JsonObject mod : FabricLoader.getInstance().modJsons()) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("client")) continue;
            // Each client entrypoint must be a plain class name with a public no-argument
            // constructor; Fabric Loader also accepts adapter objects and method or field
            // references, which this loop does not.
            for (JsonElement entrypoint : entrypoints.getAsJsonArray("client")) {
                ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance())
                        .onInitializeClient();
            }
        }
        client.method_1507(new class_442());
    }

    public static void stop() {
        ClientLifecycleEvents.CLIENT_STOPPING.invoker().onClientStopping(client);
    }

    public static void run(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = line.trim().substring(words[0].length()).trim();
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> join(words[1], words.length > 2 ? rest.substring(words[1].length()).trim() : words[1]);
                case "disconnect" -> disconnect();
                case "world" -> enterWorld(new class_638(new class_2960(words[1])));
                case "attack" -> attack(words[1], Float.parseFloat(words[2]));
                case "chat" -> ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(class_2561.method_43470(rest), false);
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "key" -> key(words[1]);
                case "esc" -> {
                    // Closes whatever screen is open, the death screen too, though Minecraft's
                    // death screen does not close on Escape.
                    if (client.field_1755 != null) client.field_1755.method_25419();
                    else if (client.field_1687 != null) client.method_1507(new class_433());
                }
                case "screen" -> client.method_1507(switch (words[1]) {
                    case "title" -> new class_442();
                    case "multiplayer" -> new class_500();
                    case "disconnected" -> new class_419();
                    case "death" -> new class_418();
                    default -> throw new IllegalArgumentException("unknown screen: " + words[1]);
                });
                case "click" -> {
                    if (client.field_1755 != null) {
                        client.field_1755.method_25402(Double.parseDouble(words[1]), Double.parseDouble(words[2]), 0);
                    }
                }
                case "render" -> render();
                default -> System.out.println("unknown command: " + words[0]);
            }
        } catch (NumberFormatException ex) {
            System.out.println("bad number: " + line);
        } catch (ArrayIndexOutOfBoundsException ex) {
            System.out.println("missing argument: " + line);
        } catch (IllegalArgumentException | IllegalStateException ex) {
            System.out.println(ex.getMessage());
        }
    }

    private static void join(String address, String name) {
        client.serverEntry = new class_642(name, address);
        enterWorld(new class_638(new class_2960("minecraft:overworld")));
        client.method_1507(null);
        // The network handler and packet sender are passed as null, where Fabric passes the real
        // ones.
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(null, null, client);
        // The game handles the join inside a client tick, which then ends.
        tick(1);
    }

    private static void enterWorld(class_638 world) {
        if (client.serverEntry == null) throw new IllegalStateException("not connected");
        client.field_1687 = world;
        client.field_1724 = new class_746(world, new GameProfile(username));
    }

    private static void disconnect() {
        if (client.serverEntry == null) throw new IllegalStateException("not connected");
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(null, client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.serverEntry = null;
    }

    private static void attack(String name, float damage) {
        if (client.field_1687 == null) throw new IllegalStateException("not in a world");
        class_1309 entity = client.field_1687.entities.computeIfAbsent(name, n -> new class_1309(client.field_1687));
        // The callback's result is ignored and the damage below is always applied, whereas Fabric
        // cancels the attack when a listener returns anything but PASS; the hand and hit result
        // are null.
        AttackEntityCallback.EVENT.invoker().interact(client.field_1724, client.field_1687, null, entity, null);
        entity.health = Math.max(0.0f, entity.health - damage);
    }

    private static void tick(int count) {
        // Only END_CLIENT_TICK fires; the game also fires START_CLIENT_TICK at the start of each
        // tick.
        for (int i = 0; i < count; i++) ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
    }

    private static void key(String letter) {
        if (letter.length() != 1) throw new IllegalArgumentException("not a letter: " + letter);
        for (class_304 binding : KeyBindingHelper.BINDINGS) {
            // GLFW key codes for letters equal their uppercase ASCII codes, so "k" and "K" both
            // press a binding on code 75.
            if (binding.code == Character.toUpperCase(letter.charAt(0))) binding.press();
        }
        tick(1);
    }

    private static void render() {
        class_437 screen = client.field_1755;
        if (screen == null) {
            System.out.println("no screen");
            return;
        }
        System.out.println("screen " + screen.getClass().getSimpleName());
        screen.method_25394(new class_332(), 0, 0, 0.0f);
    }
}
