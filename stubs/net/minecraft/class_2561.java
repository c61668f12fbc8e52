// Stand-in for Minecraft's Text: a literal, or a translation key resolved from the lang file of each mod
// on the class path (assets/<id>/lang/en_us.json), %s filled with the arguments; a key that no file
// holds stays as it is, as in the game.
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class class_2561 {
    private static Map<String, String> lang;

    private final String string;

    private class_2561(String string) {
        this.string = string;
    }

    public static class_2561 method_43470(String literal) {
        return new class_2561(literal);
    }

    public static class_2561 method_43471(String key) {
        return method_43469(key);
    }

    public static class_2561 method_43469(String key, Object... args) {
        String format = lang().get(key);
        return new class_2561(format == null ? key : String.format(format, args));
    }

    public String getString() {
        return string;
    }

    @Override
    public String toString() {
        return string;
    }

    private static synchronized Map<String, String> lang() {
        if (lang != null) return lang;
        lang = new HashMap<>();
        for (JsonObject mod : FabricLoader.getInstance().modJsons()) {
            String path = "assets/" + mod.get("id").getAsString() + "/lang/en_us.json";
            try (InputStream in = class_2561.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) continue;
                for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(
                        new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    lang.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (IOException ex) {
                throw new UncheckedIOException(ex);
            }
        }
        return lang;
    }
}
