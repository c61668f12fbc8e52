// Stand-in for Minecraft's ClientWorld: it keeps the living entities the player has met there, by name.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_638 extends class_1937 {
    public final Map<String, class_1309> entities = new HashMap<>();

    public class_638(class_2960 id) {
        super(id);
    }
}
