/*
 * Registers two blocks under the galvotix namespace, each with a matching BlockItem, and adds both
 * to the creative tab CreativeModeTabs.f_256791_. ring_monitor is built as a RingMonitorBlock and
 * broken_monitor as a plain Block with the listed properties.
 */
package com.galvotix.registry;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class MonitorBlocks {
    /**
     * BLOCKS and ITEMS must stay declared above the RegistryObject fields, because static
     * initialisers run in order and register would otherwise find them null.
     */
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "galvotix");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "galvotix");

    public static final RegistryObject<Block> BROKEN_MONITOR = register("broken_monitor");
    public static final RegistryObject<Block> RING_MONITOR = register("ring_monitor");

    private MonitorBlocks() {
    }

    /**
     * The item supplier calls block.get() only when items are registered, so the block must
     * already exist by then. Both entries share the same name.
     */
    private static RegistryObject<Block> register(String name) {
        RegistryObject<Block> block = BLOCKS.register(name, () -> name.equals("ring_monitor") ? new RingMonitorBlock() : new Block(BlockBehaviour.Properties.m_284310_()
                .m_60978_(1.5f)
                .m_60918_(SoundType.f_56743_)
                .m_60955_()
                .m_60910_()));
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    @SubscribeEvent
    public static void addToCreativeTab(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256791_) {
            event.m_246326_(BROKEN_MONITOR.get());
            event.m_246326_(RING_MONITOR.get());
        }
    }
}
