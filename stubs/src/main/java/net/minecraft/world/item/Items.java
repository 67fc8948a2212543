// Stand-in for the Minecraft host: the vanilla items the mod and the console use.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Only seven plain items and twelve block items are registered, each block item under its block's
 * id. Minecraft registers every vanilla item.
 */
public final class Items {
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));
    public static final Item f_42402_ = register("feather", new Item(new Item.Properties()));
    public static final Item f_42409_ = register("flint_and_steel", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42448_ = register("lava_bucket", new Item(new Item.Properties()));
    public static final Item f_42451_ = register("redstone", new Item(new Item.Properties()));

    static {
        for (Block block : new Block[] {Blocks.f_50069_, Blocks.f_50440_, Blocks.f_50493_, Blocks.f_50752_, Blocks.f_50075_, Blocks.f_50074_,
                Blocks.f_50330_, Blocks.f_50041_, Blocks.f_50042_, Blocks.f_50108_, Blocks.f_50109_, Blocks.f_152588_}) {
            register(BuiltInRegistries.f_256975_.m_7981_(block).m_135815_(), new BlockItem(block, new Item.Properties()));
        }
    }

    private Items() {}

    private static Item register(String name, Item item) {
        BuiltInRegistries.f_257033_.register(new ResourceLocation(name), item);
        return item;
    }
}
