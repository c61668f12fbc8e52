package net.elvomex.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_1309;
import net.minecraft.class_310;
import net.minecraft.client.main.Main;

/**
 * Drives the mod in the stand-in game of stubs/ as a player does, in a new game dir, and reads back
 * what the player would find: the lines a screen draws, and config/serverstats/data.json.
 */
final class Game {
    static Path dir;

    /** Makes a new game dir that holds the given saved stats, or none when null. */
    static Path newDir(String savedJson) throws IOException {
        dir = Files.createTempDirectory("serverstats");
        if (savedJson != null) {
            Files.createDirectories(dataFile().getParent());
            Files.writeString(dataFile(), savedJson);
        }
        return dir;
    }

    static void start(String savedJson, String... args) throws Exception {
        newDir(savedJson);
        String[] all = new String[args.length + 4];
        System.arraycopy(new String[]{"--username", "Steve", "--gameDir", dir.toString()}, 0, all, 0, 4);
        System.arraycopy(args, 0, all, 4, args.length);
        Main.start(all);
    }

    static Path dataFile() {
        return dir.resolve("config/serverstats/data.json");
    }

    /** Types the lines and gives what the game printed. */
    static String run(String... lines) {
        return printed(() -> {
            for (String line : lines) Main.run(line);
            return null;
        });
    }

    /** Plays and gives what the game printed meanwhile. */
    static String printed(Callable<?> play) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            play.call();
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    /** Clicks just inside the top left corner of the first button or text drawn that starts with text. */
    static void click(String text) {
        String drawn = run("render");
        Matcher m = Pattern.compile("\"" + Pattern.quote(text) + "[^\"]*\" (\\d+),(\\d+)").matcher(drawn);
        assertTrue(m.find(), text + " is not drawn:\n" + drawn);
        run("click " + (Integer.parseInt(m.group(1)) + 1) + " " + (Integer.parseInt(m.group(2)) + 1));
    }

    static JsonObject stats(String key) throws IOException {
        return JsonParser.parseString(Files.readString(dataFile())).getAsJsonObject().getAsJsonObject(key);
    }

    /** The living entity of that name in the player's current world. */
    static class_1309 entity(String name) {
        return class_310.method_1551().field_1687.entities.get(name);
    }
}
