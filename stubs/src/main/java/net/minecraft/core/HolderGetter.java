// Stand-in for the Minecraft host: looks up registry entries by id.
package net.minecraft.core;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    T lookup(ResourceLocation id);
}
