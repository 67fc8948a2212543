// Stand-in for the Minecraft host: the NBT list.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Accepts mixed element types; the host list rejects an element whose type differs from the rest.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    @Override public byte m_7060_() { return 9; }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.m_6426_());
        return copy;
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public float m_128775_(int index) {
        return index >= 0 && index < size() && get(index) instanceof ValueTag v ? (float) v.number() : 0.0F;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(isEmpty() ? 0 : get(0).m_7060_());
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }

    static ListTag readPayload(DataInput in) throws IOException {
        byte id = in.readByte();
        int size = in.readInt();
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) list.add(Tag.read(id, in));
        return list;
    }
}
