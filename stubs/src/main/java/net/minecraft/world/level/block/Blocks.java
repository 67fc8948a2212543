// Stand-in for the Minecraft host: the vanilla blocks the mod and the console use.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.MapColor;

/**
 * Only twelve blocks plus air are registered, a small part of Minecraft's blocks.
 */
public final class Blocks {
    public static final Block f_50016_ = register("air", Properties.m_284310_().m_60910_());
    /**
     * No block here sets a sound type, so each keeps the stone default. Minecraft gives wool and
     * metal blocks their own sounds.
     */
    public static final Block f_50069_ = register("stone", Properties.m_284310_().m_60978_(1.5F).m_284180_(MapColor.STONE));
    public static final Block f_50440_ = register("grass_block", Properties.m_284310_().m_60978_(0.6F).m_284180_(MapColor.GRASS));
    public static final Block f_50493_ = register("dirt", Properties.m_284310_().m_60978_(0.5F).m_284180_(MapColor.DIRT));
    public static final Block f_50752_ = register("bedrock", Properties.m_284310_().m_60978_(-1.0F).m_284180_(MapColor.STONE));
    public static final Block f_50075_ = register("iron_block", Properties.m_284310_().m_60978_(5.0F).m_284180_(MapColor.METAL));
    public static final Block f_50074_ = register("gold_block", Properties.m_284310_().m_60978_(3.0F).m_284180_(MapColor.GOLD));
    public static final Block f_50330_ = register("redstone_block", Properties.m_284310_().m_60978_(5.0F).m_284180_(MapColor.FIRE));
    public static final Block f_50041_ = register("white_wool", Properties.m_284310_().m_60978_(0.8F).m_284180_(MapColor.WOOL));
    public static final Block f_50042_ = register("orange_wool", Properties.m_284310_().m_60978_(0.8F).m_284180_(MapColor.COLOR_ORANGE));
    public static final Block f_50108_ = register("red_wool", Properties.m_284310_().m_60978_(0.8F).m_284180_(MapColor.COLOR_RED));
    public static final Block f_50109_ = register("black_wool", Properties.m_284310_().m_60978_(0.8F).m_284180_(MapColor.COLOR_BLACK));
    public static final Block f_152588_ = register("pointed_dripstone", Properties.m_284310_().m_60978_(1.5F).m_60955_().m_284180_(MapColor.TERRACOTTA_BROWN));

    private Blocks() {}

    private static Block register(String name, Properties properties) {
        Block block = new Block(properties);
        BuiltInRegistries.f_256975_.register(new ResourceLocation(name), block);
        return block;
    }
}
