// Stand-in for Minecraft's Entity; the stand-in world has players only.
package net.minecraft.world.entity;

public abstract class Entity {
}
