// Stand-in for Minecraft's ClientPlayerEntity: the player, with the game profile it plays under.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1309 {
    private final GameProfile profile;

    public class_746(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }
}
