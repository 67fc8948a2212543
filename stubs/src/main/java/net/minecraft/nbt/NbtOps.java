// Stand-in for the Minecraft host: the DynamicOps that writes NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DynamicOps;

import java.util.List;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() {}

    /**
     * Makes a generic ValueTag here, where the real NbtOps makes a FloatTag.
     */
    @Override public Tag createFloat(float value) { return new ValueTag((byte) 5, value); }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag list = new ListTag();
        list.addAll(values);
        return list;
    }

    @Override
    public Tag createMap(List<String> keys, List<Tag> values) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < keys.size(); i++) tag.m_128365_(keys.get(i), values.get(i));
        return tag;
    }
}
