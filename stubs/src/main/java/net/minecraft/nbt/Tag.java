// Stand-in for the Minecraft host: an NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte m_7060_();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;

    /**
     * Short, byte-array and long-array tags, which the host reads, throw IOException here.
     */
    static Tag read(byte id, DataInput in) throws IOException {
        switch (id) {
            case 10: return CompoundTag.readPayload(in);
            case 9: return ListTag.readPayload(in);
            case 8: return new ValueTag(id, in.readUTF());
            case 1: return new ValueTag(id, in.readByte());
            case 3: return new ValueTag(id, in.readInt());
            case 4: return new ValueTag(id, in.readLong());
            case 5: return new ValueTag(id, in.readFloat());
            case 6: return new ValueTag(id, in.readDouble());
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                return new ValueTag(id, values);
            }
            default: throw new IOException("Unknown tag type " + id);
        }
    }
}
