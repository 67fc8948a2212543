// Stand-in for the Minecraft host: the primitive NBT tags (byte, int, long, float, double, string, int array) in one class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

public final class ValueTag implements Tag {
    final byte id;
    final Object value;

    ValueTag(byte id, Object value) {
        this.id = id;
        this.value = value;
    }

    @Override public byte m_7060_() { return id; }

    @Override public Tag m_6426_() { return new ValueTag(id, value instanceof int[] a ? a.clone() : value); }

    double number() { return value instanceof Number n ? n.doubleValue() : 0.0D; }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 8 -> out.writeUTF((String) value);
            case 1 -> out.writeByte((Byte) value);
            case 3 -> out.writeInt((Integer) value);
            case 4 -> out.writeLong((Long) value);
            case 5 -> out.writeFloat((Float) value);
            case 6 -> out.writeDouble((Double) value);
            default -> {
                int[] a = (int[]) value;
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            }
        }
    }

    @Override public boolean equals(Object o) {
        return o instanceof ValueTag t && t.id == id && (value instanceof int[] a ? Arrays.equals(a, (int[]) t.value) : value.equals(t.value));
    }

    @Override public int hashCode() { return value instanceof int[] a ? Arrays.hashCode(a) : value.hashCode(); }

    /**
     * Numbers print bare, without the type suffixes such as b, L, f and d that the host's text
     * form adds.
     */
    @Override public String toString() {
        return value instanceof String s ? "\"" + s + "\"" : value instanceof int[] a ? Arrays.toString(a) : String.valueOf(value);
    }
}
