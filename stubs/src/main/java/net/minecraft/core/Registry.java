// Stand-in for the Minecraft host: a registry of ids and values (also serves as the Forge registry).
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class Registry<T> implements HolderGetter<T>, IForgeRegistry<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

    @Override
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id);
        byId.put(id, value);
        byValue.put(value, id);
    }

    public T m_7745_(ResourceLocation id) { return byId.get(id); }

    public ResourceLocation m_7981_(T value) { return byValue.get(value); }

    /**
     * Returns the bare value or null, where the real HolderGetter gives an Optional holder.
     */
    @Override public T lookup(ResourceLocation id) { return byId.get(id); }

    @Override public T getValue(ResourceLocation id) { return byId.get(id); }

    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }

    public Iterable<ResourceLocation> keys() { return byId.keySet(); }
}
