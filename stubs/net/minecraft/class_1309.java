// Stand-in for Minecraft's LivingEntity: it lives while its health is above 0.
package net.minecraft;

public class class_1309 extends class_1297 {
    public float health = 20.0f;

    public class_1309(class_1937 world) {
        super(world);
    }

    public float method_6032() {
        return health;
    }

    @Override
    public boolean method_5805() {
        return health > 0.0f;
    }
}
