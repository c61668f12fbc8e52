// Stand-in for Minecraft's ClientPlayerInteractionManager, the target of the mod's mixin.
package net.minecraft;

public class class_636 {
}
