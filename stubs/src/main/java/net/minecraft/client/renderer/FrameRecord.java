// Stand-in for the Minecraft host's renderer: what one frame drew, recorded instead of drawn.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class FrameRecord {
    /** Text drawn on the gui, as "x,y: text". */
    public final List<String> texts = new ArrayList<>();
    /** Rectangles filled on the gui, as "x,y: #aarrggbb" of their corner and colour. */
    public final List<String> fills = new ArrayList<>();
    /** Line boxes, in world coordinates. */
    public final List<AABB> outlines = new ArrayList<>();
    /** Line vertices, in world coordinates. */
    public final List<Vec3> vertices = new ArrayList<>();
    /** Single blocks, as "state @ x,y,z" of their corner in world coordinates. */
    public final List<String> blocks = new ArrayList<>();
    public Vec3 camera = Vec3.f_82478_;
    public float roll;
    public String screen = "none";

    public boolean hasText(String part) {
        for (String text : texts) if (text.contains(part)) return true;
        return false;
    }

    public List<String> summary() {
        List<String> lines = new ArrayList<>();
        lines.add("screen: " + screen);
        lines.add(String.format(java.util.Locale.ROOT, "camera roll: %.3f", roll));
        texts.forEach(t -> lines.add("text " + t));
        lines.add("fills: " + fills.size());
        fills.forEach(f -> lines.add("fill " + f));
        lines.add("outlines: " + outlines.size());
        lines.add("lines: " + vertices.size() / 2);
        lines.add("blocks: " + blocks.size());
        blocks.forEach(b -> lines.add("block " + b));
        return lines;
    }
}
