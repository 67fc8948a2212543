// Stand-in for the Minecraft host: an item type.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;

public class Item implements ItemLike {
    public static final Map<Block, Item> BY_BLOCK = new HashMap<>();

    /**
     * The properties are ignored, unlike in Minecraft.
     */
    public Item(Properties properties) {}

    @Override public Item m_5456_() { return this; }

    /** The name is made from the registry id: "iron_ingot" reads "Iron Ingot". */
    public Component m_41466_() {
        // Minecraft returns a translation-key component here. This stub returns a literal name
        // built from the id.
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(this);
        StringBuilder name = new StringBuilder();
        for (String word : (id == null ? "unknown" : id.m_135815_()).split("_")) {
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    public static class Properties {}
}
