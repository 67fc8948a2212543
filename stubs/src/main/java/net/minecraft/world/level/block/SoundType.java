// Stand-in for the Minecraft host: a block's sound set.
package net.minecraft.world.level.block;

public class SoundType {
    public static final SoundType f_56736_ = new SoundType("stone");
    public static final SoundType f_56743_ = new SoundType("metal");

    private final String name;

    private SoundType(String name) { this.name = name; }

    @Override public String toString() { return name; }
}
