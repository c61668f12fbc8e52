// Stand-in for Minecraft's Identifier, such as minecraft:overworld.
package net.minecraft;

public record class_2960(String id) {
}
