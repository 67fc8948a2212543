// Stand-in for the Minecraft host: the creative tab keys.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    public static final ResourceKey<CreativeModeTab> f_256791_ = ResourceKey.m_135785_(
            ResourceKey.m_135788_(new ResourceLocation("creative_mode_tab")), new ResourceLocation("functional_blocks"));

    private CreativeModeTabs() {}
}
