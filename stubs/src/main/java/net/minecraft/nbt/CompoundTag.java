// Stand-in for the Minecraft host: the NBT compound, a real ordered map of tags.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override public byte m_7060_() { return 10; }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    public Set<String> m_128431_() { return tags.keySet(); }

    public Tag m_128365_(String key, Tag tag) { return tags.put(key, tag); }

    public Tag m_128423_(String key) { return tags.get(key); }

    public boolean m_128441_(String key) { return tags.containsKey(key); }

    public void m_128473_(String key) { tags.remove(key); }

    public boolean m_128456_() { return tags.isEmpty(); }

    /** Type 99 matches any number, as in the host. */
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) return false;
        return tag.m_7060_() == type || (type == 99 && tag instanceof ValueTag v && v.id >= 1 && v.id <= 6);
    }

    public void m_128405_(String key, int value) { tags.put(key, new ValueTag((byte) 3, value)); }

    public void m_128356_(String key, long value) { tags.put(key, new ValueTag((byte) 4, value)); }

    public void m_128350_(String key, float value) { tags.put(key, new ValueTag((byte) 5, value)); }

    public void m_128347_(String key, double value) { tags.put(key, new ValueTag((byte) 6, value)); }

    public void m_128359_(String key, String value) { tags.put(key, new ValueTag((byte) 8, value)); }

    public void m_128379_(String key, boolean value) { tags.put(key, new ValueTag((byte) 1, (byte) (value ? 1 : 0))); }

    public void m_128362_(String key, UUID id) {
        long most = id.getMostSignificantBits(), least = id.getLeastSignificantBits();
        tags.put(key, new ValueTag((byte) 11, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public boolean m_128403_(String key) {
        return tags.get(key) instanceof ValueTag v && v.id == 11 && ((int[]) v.value).length == 4;
    }

    /**
     * A missing or non-int-array tag is read as four zero ints here, whereas the host throws.
     */
    public UUID m_128342_(String key) {
        int[] a = tags.get(key) instanceof ValueTag v && v.id == 11 ? (int[]) v.value : new int[4];
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    private double number(String key) { return tags.get(key) instanceof ValueTag v ? v.number() : 0.0D; }

    public int m_128451_(String key) { return (int) number(key); }

    public long m_128454_(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof Long l ? l : (long) number(key); }

    public float m_128457_(String key) { return (float) number(key); }

    public double m_128459_(String key) { return number(key); }

    public boolean m_128471_(String key) { return number(key) != 0.0D; }

    public String m_128461_(String key) { return tags.get(key) instanceof ValueTag v && v.value instanceof String s ? s : ""; }

    public CompoundTag m_128469_(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    /**
     * The type argument is ignored; the host gives an empty list when a non-empty stored list
     * holds another element type.
     */
    public ListTag m_128437_(String key, int type) { return tags.get(key) instanceof ListTag l ? l : new ListTag(); }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().m_7060_());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    /**
     * Reads with no nesting or size limit, unlike the host, which stops overly deep or large tag
     * trees.
     */
    static CompoundTag readPayload(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        for (byte id = in.readByte(); id != 0; id = in.readByte()) {
            String key = in.readUTF();
            tag.tags.put(key, Tag.read(id, in));
        }
        return tag;
    }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override public int hashCode() { return tags.hashCode(); }

    @Override public String toString() {
        StringBuilder b = new StringBuilder("{");
        tags.forEach((k, v) -> b.append(b.length() > 1 ? "," : "").append(k).append(':').append(v));
        return b.append('}').toString();
    }
}
