/*
 * Drives a scripted Game through whole-mod scenarios and checks the returned text for lines it
 * must or must not contain. Each test starts a fresh Game and runs commands such as /character,
 * data, relog, tick, hurt, give, use and click. Then it inspects the state, frame, chat or
 * inventory lines that come back. The scenarios cover what loading registers, how login and
 * respawn treat stored character data, the character command, buying a character at the ring
 * monitor, and the HUD rows for each character.
 */
package com.galvotix;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonJobsTest {
    @Test
    void loadRegistersBlocksItemsEntityMessagesKeysRendererAndLayers() {
        // Each expected registration line is checked on its own, so a failure message names the
        // one that is missing.
        String out = new Game().run("load");
        for (String line : new String[] {"block galvotix:ring_monitor", "block galvotix:broken_monitor", "item galvotix:ring_monitor",
                "item galvotix:broken_monitor", "entity type galvotix:floating_blocks", "creative tab minecraft:functional_blocks: galvotix:broken_monitor",
                "creative tab minecraft:functional_blocks: galvotix:ring_monitor", "channel galvotix:main: 28 messages", "renderer galvotix:floating_blocks",
                "render layer galvotix:ring_monitor: cutout", "render layer galvotix:broken_monitor: cutout", "dimension galvotix:dreamlike_realm",
                "key.galvotix.chaos_ability_menu = Z", "key.galvotix.earth_mover = H", "key.galvotix.telekinesis = X", "key.galvotix.transmute = Z",
                "key.galvotix.weightless = X", "key.galvotix.my_world = V", "key.galvotix.ability_slot_4 = V", "key.galvotix.chaos_slot_4 = 4"}) {
            assertTrue(out.contains(line), line + " missing in\n" + out);
        }
    }

    @Test
    void loginResetsOutOfRangeCharacterAndSyncsCharacterRageAndRings() {
        Game game = new Game();
        // A player with nothing stored reads -1.
        assertTrue(game.run("state").contains("galvotix_character:-1"), "no stored character becomes -1");
        // 9 is outside the character range, so after relog it reads -1 again and no rage meter is
        // drawn.
        String out = game.run("data galvotix_character 9", "relog", "tick 2", "state", "frame");
        assertTrue(out.contains("galvotix_character:-1") && !out.contains("RAGE"), out);
        // A Fighter with 120 rage stored shows it against the 500 maximum after relog.
        out = game.run("data galvotix_character 1", "data galvotix_fighter_rage 120", "relog", "tick 2", "frame");
        assertTrue(out.contains(": The Fighter") && out.contains("120/500"), out);
        out = game.run("data galvotix_character 4", "data galvotix_playful_rings 3", "relog", "tick 2", "frame");
        assertTrue(out.contains("RED RINGS  3"), out);
    }

    @Test
    void respawnKeepsCharacterRageAndSoulsOnly() {
        Game game = new Game();
        // hurt 1000 kills the player, so the later state shows what survived the respawn.
        String out = game.run("/character TheFighter", "tick 2", "data galvotix_fighter_rage 50", "data galvotix_soul_count 2",
                "data galvotix_stamina 300", "data galvotix_playful_rings 2", "hurt 1000", "tick 2", "state");
        // Character, souls and rage survive the respawn, while stamina and rings are gone.
        assertTrue(out.contains("galvotix_character:1") && out.contains("galvotix_soul_count:2") && out.contains("galvotix_fighter_rage:"), out);
        assertFalse(out.contains("galvotix_stamina") || out.contains("galvotix_playful_rings"), out);
    }

    @Test
    void characterCommandListsSelectsZeroesRageAndClears() {
        Game game = new Game();
        // Bare /character lists the names; an unknown name changes nothing.
        String out = game.run("/character", "/character Nobody");
        assertTrue(out.contains("[chat] Choose: TheFuture, TheFighter, TheSpeedster, TheTechnician, ThePlayfulGod, PerfectLifeform, or None"), out);
        assertTrue(game.run("tick 2", "state").contains("galvotix_character:-1"), "an unknown name selects nothing");
        out = game.run("/character TheFighter", "tick 2", "frame", "state");
        assertTrue(out.contains("[chat] Character selected: The Fighter") && out.contains(": The Fighter") && out.contains("galvotix_character:1"), out);
        // Switching from the Fighter to the Speedster sets rage back to 0.
        out = game.run("data galvotix_fighter_rage 100", "/character TheSpeedster", "tick 2", "state");
        assertTrue(out.contains("galvotix_character:2") && out.contains("galvotix_fighter_rage:0"), out);
        out = game.run("/character None", "tick 2", "frame", "state");
        assertTrue(out.contains("[chat] Character cleared.") && out.contains("galvotix_character:-1") && !out.contains("The Speedster"), out);
    }

    @Test
    void ringMonitorOpensArchiveOnlyWithinReachAndSellsCharacters() {
        Game game = new Game();
        // One ring monitor is in reach, one is 12 blocks out, and one broken monitor sits nearby.
        game.run("block 2 -60 0 galvotix:ring_monitor", "block 12 -60 0 galvotix:ring_monitor", "block 3 -60 0 galvotix:broken_monitor");
        // Neither the far monitor nor the broken one opens a screen.
        assertTrue(game.run("use 12 -60 0", "use 3 -60 0", "tick 3", "frame").contains("screen: none"), "too far, or not a ring monitor");
        game.run("give minecraft:iron_block 3", "give minecraft:white_wool 10", "give minecraft:feather 6");
        // The first click opens The Future's recipe, which asks for 7 feathers while only 6 are
        // held.
        String out = game.run("use 2 -60 0", "tick 3", "frame", "click 227 140", "frame", "tick", "frame");
        assertTrue(out.contains("CharacterRecipeScreen") && out.contains("The Future - Required Items") && out.contains("- 7 Feathers"), out);
        // A failed purchase keeps every item and selects no character.
        out = game.run("click 320 257", "tick 3", "state");
        assertTrue(out.contains("[chat] Not enough Feather for The Future.") && out.contains("[3 Iron Block, 10 White Wool, 6 Feather]")
                && out.contains("galvotix_character:-1"), out);
        // One more feather makes 7. The purchase then takes every item, leaving the inventory
        // empty and the character at 0.
        out = game.run("give minecraft:feather 1", "use 2 -60 0", "tick 3", "click 227 140", "click 320 257", "tick 3", "frame", "state");
        assertTrue(out.contains("[chat] You became The Future.") && out.contains("inventory: []") && out.contains("galvotix_character:0")
                && out.contains(": The Future"), out);
    }

    @Test
    void perfectLifeformIsPurchasableAndTechnicianSelectable() {
        Game game = new Game();
        // 70 red wool arrive as stacks of 64 and 6. The recipe takes 10 from the first stack,
        // which leaves 54 and 6.
        String out = game.run("block 2 -60 0 galvotix:ring_monitor", "give minecraft:black_wool 10", "give minecraft:red_wool 64",
                "give minecraft:red_wool 6", "give minecraft:gold_block 1", "give minecraft:iron_ingot 5", "give minecraft:lava_bucket 1",
                "use 2 -60 0", "tick 3", "click 250 220", "click 320 257", "tick 3", "state", "frame");
        assertTrue(out.contains("[chat] You became Perfect Lifeform.") && out.contains("galvotix_character:5")
                && out.contains("[54 Red Wool, 6 Red Wool]") && out.contains(": Perfect Lifeform") && out.contains(": Telekinesis"), out);
        out = game.run("/character TheTechnician", "tick 2", "frame");
        // The Technician's ability rows include Earth Mover on the Z key, next to Telekinesis.
        assertTrue(out.contains(": The Technician") && out.contains("Z\ntext 553,291: Earth Mover") && out.contains(": Telekinesis"), out);
    }

    @Test
    void hudShowsTitleAbilityRowsWithKeysAndEachMeter() {
        Game game = new Game();
        // The Speedster stands still, so the speed readout is 0.0.
        String out = game.run("/character TheSpeedster", "tick 2", "frame");
        assertTrue(out.contains(": The Speedster") && out.contains("text 515,291: Z\ntext 553,291: Boost") && out.contains("0.0 blocks/s"), out);
        // The Future's meter is shown against its 1000 maximum.
        out = game.run("/character TheFuture", "data galvotix_stamina 40", "tick 3", "frame");
        assertTrue(out.contains(": Earth Mover") && out.contains(": Telekinesis") && out.contains(": Chaos Shield") && out.contains(": Chaos Flight")
                && out.contains("/1000"), out);
        out = game.run("/character ThePlayfulGod", "tick 2", "frame");
        assertTrue(out.contains(": Transmute") && out.contains(": Weightless") && out.contains("RED RINGS  0"), out);
    }
}
