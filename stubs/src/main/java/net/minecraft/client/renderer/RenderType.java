// Stand-in for the Minecraft host: render layers.
package net.minecraft.client.renderer;

/**
 * Only two layers exist here, each just a name.
 */
public final class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");
    private static final RenderType LINES = new RenderType("lines");
    private final String name;

    private RenderType(String name) { this.name = name; }

    public static RenderType m_110463_() { return CUTOUT; }

    public static RenderType m_110504_() { return LINES; }

    @Override public String toString() { return name; }
}
