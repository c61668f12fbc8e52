/*
 * Empty mixin on class_636 that adds no members or injections.
 */
package net.elvomex.client.mixin;

import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {
}
