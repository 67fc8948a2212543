/*
 * Turns a player into one of the numbered characters by charging an item recipe from their
 * inventory. purchase looks up the recipe and counts each item across three inventory lists. Only
 * when every amount is covered does it remove the items, store the number under galvotix_character
 * in the player's persistent data, zero rage for any choice but 1 and sync the state through
 * ModNetwork. Index 4 has a display name but no recipe, so it can't be bought.
 */
package com.galvotix.entity;

import com.galvotix.network.ModNetwork;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;

public final class CharacterRecipes {
    /**
     * Indexed by character number; purchase reads it only after recipe has accepted that number.
     */
    private static final String[] NAMES = {
            "The Future","The Fighter","The Speedster",
            "The Technician","The Playful God","Perfect Lifeform"
    };

    private CharacterRecipes() {}

    /**
     * Returns false with nothing changed for a number with no recipe or on any shortage; e.g.
     * character 0 with only 2 of its first 3 items fails on the first check and consumes nothing.
     */
    public static boolean purchase(ServerPlayer player, int character) {
        Map<Item,Integer> cost = recipe(character);
        if (cost == null) {
            return false;
        }
        // Every amount is checked before any is removed, so a shortfall never leaves the inventory
        // partly spent.
        for (Map.Entry<Item,Integer> need : cost.entrySet()) {
            if (count(player, need.getKey()) < need.getValue()) {
                player.m_213846_(Component.m_237113_("Not enough "+need.getKey().m_41466_().getString()+" for "+NAMES[character]+"."));
                return false;
            }
        }
        for (Map.Entry<Item,Integer> need : cost.entrySet()) {
            consume(player, need.getKey(), need.getValue());
        }
        player.getPersistentData().m_128405_("galvotix_character", character);
        // Only index 1 keeps its rage; any other choice zeroes it, and setRage also persists and
        // syncs that zero.
        if (character != 1) {
            FighterAbility.setRage(player, 0);
        }
        ModNetwork.sendCharacterState(player);
        player.m_213846_(Component.m_237113_("You became "+NAMES[character]+"."));
        return true;
    }

    /**
     * Builds a fresh map on each call; LinkedHashMap keeps the listed order, so the shortage
     * message names the first missing item in recipe order. Any number without a case, including
     * 4, gives null.
     */
    private static Map<Item,Integer> recipe(int character) {
        Map<Item,Integer> cost = new LinkedHashMap<>();
        switch (character) {
            case 0 -> { add(cost, Blocks.f_50075_.m_5456_(), 3); add(cost, Blocks.f_50041_.m_5456_(), 10); add(cost, Items.f_42402_, 7); }
            case 1 -> { add(cost, Blocks.f_50108_.m_5456_(), 20); add(cost, Items.f_42409_, 1); add(cost, pointedDripstoneItem(), 4); }
            case 2 -> { add(cost, Items.f_42402_, 30); add(cost, Items.f_42416_, 10); add(cost, Blocks.f_50108_.m_5456_(), 4); add(cost, Items.f_42417_, 1); }
            case 3 -> { add(cost, Blocks.f_50075_.m_5456_(), 4); add(cost, Items.f_42451_, 30); add(cost, Blocks.f_50042_.m_5456_(), 4); add(cost, Items.f_42417_, 1); }
            case 5 -> { add(cost, Blocks.f_50109_.m_5456_(), 10); add(cost, Blocks.f_50108_.m_5456_(), 10); add(cost, Blocks.f_50074_.m_5456_(), 1); add(cost, Items.f_42416_, 5); add(cost, Items.f_42448_, 1); }
            default -> { return null; }
        }
        return cost;
    }

    /**
     * Looks the item up by registry id on each call instead of through a static field.
     */
    private static Item pointedDripstoneItem() {
        ResourceLocation id = new ResourceLocation("minecraft", "pointed_dripstone");
        return BuiltInRegistries.f_257033_.m_7745_(id);
    }

    /**
     * put replaces, so listing one item twice in a case would keep only the last amount instead of
     * summing them.
     */
    private static void add(Map<Item,Integer> cost, Item item, int amount) {
        cost.put(item, amount);
    }

    /**
     * Sums the sizes of matching stacks in f_35974_, f_35976_ and f_35975_; with no matching stack
     * the result is 0.
     */
    private static int count(ServerPlayer player, Item item) {
        int count = 0;
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack.m_150930_(item)) {
                count += stack.m_41613_();
            }
        }
        return count;
    }

    /**
     * Shrinks matching stacks in slot order by min(remaining, stack size); e.g. needing 10 from
     * stacks of 6 and 8 takes 6, then 4.
     */
    private static void consume(ServerPlayer player, Item item, int amount) {
        for (int i = 0; i < player.m_150109_().m_6643_() && amount > 0; i++) {
            ItemStack stack = player.m_150109_().m_8020_(i);
            if (stack.m_150930_(item)) {
                int used = Math.min(amount, stack.m_41613_());
                stack.m_41774_(used);
                amount -= used;
            }
        }
        // The two list passes run only if the indexed slots did not cover the whole amount.
        if (amount > 0) {
            for (int i = 0; i < player.m_150109_().f_35976_.size() && amount > 0; i++) {
                ItemStack stack = player.m_150109_().f_35976_.get(i);
                if (stack.m_150930_(item)) {
                    int used = Math.min(amount, stack.m_41613_());
                    stack.m_41774_(used);
                    amount -= used;
                }
            }
        }
        if (amount > 0) {
            for (int i = 0; i < player.m_150109_().f_35975_.size() && amount > 0; i++) {
                ItemStack stack = player.m_150109_().f_35975_.get(i);
                if (stack.m_150930_(item)) {
                    int used = Math.min(amount, stack.m_41613_());
                    stack.m_41774_(used);
                    amount -= used;
                }
            }
        }
        // Called once after all shrinking, whatever was taken.
        player.m_150109_().m_6596_();
    }
}
