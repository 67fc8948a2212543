// Stand-in for the Minecraft host: the colour a block shows on maps.
package net.minecraft.world.level.material;

/**
 * Unlike the game's MapColor, colours here carry no map id and anyone may construct one.
 */
public class MapColor {
    public static final MapColor NONE = new MapColor(0);
    public static final MapColor GRASS = new MapColor(0x7FB238);
    public static final MapColor DIRT = new MapColor(0x976D4D);
    public static final MapColor STONE = new MapColor(0x707070);
    public static final MapColor METAL = new MapColor(0xA7A7A7);
    public static final MapColor WOOL = new MapColor(0xC7C7C7);
    public static final MapColor GOLD = new MapColor(0xFAEE4D);
    public static final MapColor FIRE = new MapColor(0xFF0000);
    public static final MapColor COLOR_ORANGE = new MapColor(0xD87F33);
    public static final MapColor COLOR_RED = new MapColor(0x993333);
    public static final MapColor COLOR_BLACK = new MapColor(0x191919);
    public static final MapColor TERRACOTTA_BROWN = new MapColor(0x4C3223);

    public final int f_283871_;

    public MapColor(int col) { this.f_283871_ = col; }
}
