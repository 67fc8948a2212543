// Stand-in for the Minecraft host: heightmap kinds.
package net.minecraft.world.level.levelgen;

public class Heightmap {
    public enum Types { MOTION_BLOCKING }
}
