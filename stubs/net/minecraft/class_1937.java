// Stand-in for Minecraft's World.
package net.minecraft;

/**
 * Unlike Minecraft's World, which is abstract, this one is built from an id alone.
 */
public class class_1937 {
    private final class_5321 key;

    public class_1937(class_2960 id) {
        this.key = new class_5321(id);
    }

    public class_5321 method_27983() {
        return key;
    }
}
