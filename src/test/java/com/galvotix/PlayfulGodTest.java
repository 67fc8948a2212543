/*
 * Plays the Playful God character end to end, building a fresh Game for each test, feeding it
 * console actions and checking the printed state, entity list, block lookups and rendered frame.
 * Each test switches to the character, ticks, then exercises one feature: souls and rings from
 * kills, the weightless flight toggle, the transmute map, the My World menu, Build Anew, and the
 * realm entity list. Game.run fails at once on any output holding "error:", so every step must be
 * an action the console accepts. Assertions match exact substrings, so a change to the output
 * format breaks them.
 */
package com.galvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PlayfulGodTest {
    /**
     * Console command that selects the character under test; every test here follows it with "tick
     * 2" before acting.
     */
    private static final String GOD = "/character ThePlayfulGod";


    @Test
    void killsAwardRingsAndARingCancelsDeath() {
        Game game = new Game();
        // The hurt of 10 leaves 14 of 24 health before the kill, so the next assertion shows that
        // one kill gives one soul and one ring without healing.
        String out = game.run(GOD, "tick 2", "hurt 10", "spawn zombie 3 -60 0", "spawn zombie 4 -60 0", "kill 3", "state");
        assertTrue(out.contains("galvotix_soul_count:1,galvotix_playful_rings:1"), out);
        assertTrue(out.contains("health=14.0/24.0"), out);
        // Killing the second zombie with a 30-damage attack raises maximum health from 24 to 28
        // and current health from 14 to 18. The HUD then shows two rings, each drawn as one block
        // display entity.
        out = game.run("attack 4 30", "tick 3", "frame", "state", "entities");
        assertTrue(out.contains("RED RINGS  2"), out);
        assertTrue(out.contains("health=18.0/28.0"), out);
        assertEquals(2, Game.count(out, "minecraft:block_display"), out);
        // A hurt of 100 would kill the player, so these checks expect the ring to cancel the death
        // instead. Player #1 stays listed, one ring is spent, health refills to 28 of 28, and one
        // ring display is left.
        out = game.run("hurt 100", "tick 2", "state", "entities", "frame");
        assertTrue(out.contains("#1 minecraft:player"), out);
        assertTrue(out.contains("galvotix_playful_rings:1") && out.contains("health=28.0/28.0"), out);
        assertEquals(1, Game.count(out, "galvotix_ring_owner"), out);
        assertTrue(out.contains("RED RINGS  1"), out);
    }

    @Test
    void ringRulesCapNoCharacterAndNoRingLeft() {
        Game game = new Game();
        // With no character selected a kill writes no soul data at all.
        String out = game.run("spawn zombie 3 -60 0", "kill 3", "tick 2", "state");
        assertFalse(out.contains("galvotix_soul_count"), out);
        // Rings preset to 999 stay at 999 after a kill while the soul count still rises to 1, so
        // the ring count is capped there. Health stays full at 24.
        out = game.run(GOD, "tick 2", "data galvotix_playful_rings 999", "spawn zombie 3 -60 0", "kill 4", "tick 2", "state");
        assertTrue(out.contains("galvotix_playful_rings:999,galvotix_soul_count:1"), out);
        assertTrue(out.contains("health=24.0/24.0"), out);
        // Setting rings to 0 must take every ring display away within two ticks.
        out = game.run("data galvotix_playful_rings 0", "tick 2", "entities");
        assertEquals(0, Game.count(out, "galvotix_ring_owner"), out);
        // With no ring left, a fatal hurt removes the player from the state output.
        out = game.run("hurt 100", "tick 2", "state");
        assertFalse(out.contains("#1 minecraft:player"), out);
    }

    @Test
    void weightlessTogglesFlightAndRestoresTheOldFlags() {
        Game game = new Game();
        // Creative mode is switched on first so mayfly is already true. X then turns weightless on
        // with flight and a glowing outline.
        String out = game.run(GOD, "tick 2", "creative on", "tick 1", "key press x", "tick 3", "state");
        assertTrue(out.contains("galvotix_weightless:1") && out.contains("flying=true mayfly=true"), out);
        assertTrue(out.contains("glowing"), out);
        // The second press ends flight but keeps mayfly true, because creative had granted it
        // before weightless began.
        out = game.run("key press x", "tick 3", "state");
        assertTrue(out.contains("galvotix_weightless:0") && out.contains("flying=false mayfly=true"), out);
        assertFalse(out.contains("glowing"), out);
        // Weightless is turned on again outside creative, and then the character is dropped. That
        // must end it and put both flags back to false.
        out = game.run("creative off", "key press x", "tick 3", "/character None", "tick 3", "state");
        assertTrue(out.contains("galvotix_weightless:0") && out.contains("flying=false mayfly=false"), out);
        // Without a character the key must no longer start weightless.
        out = game.run("key press x", "tick 3", "state");
        assertFalse(out.contains("galvotix_weightless:1") || out.contains("glowing"), out);
    }

    @Test
    void transmuteMapPansZoomsSelectsAndTeleportsForARing() {
        Game game = new Game();
        // Two kills give two souls and one ring. The zombie spawned at (6, -60, 2) is left alive
        // as the transmute target.
        game.run(GOD, "tick 2", "spawn zombie 3 -60 0", "spawn zombie 4 -60 0", "spawn zombie 6 -60 2", "kill 3", "kill 4", "tick 2");
        // Opening the map hides the player and sets the transmute flag, and the screen labels the
        // player "You" at (329, 176).
        String out = game.run("key press z", "tick 3", "state", "frame");
        assertTrue(out.contains("TransmuteMapScreen") && out.contains("Souls: 2"), out);
        assertTrue(out.contains("galvotix_transmute:1") && out.contains("invisible"), out);
        assertTrue(out.contains("text 329,176: You"), out);
        // One scroll step out shows 66 blocks across, and two steps back in show 33.
        assertTrue(game.run("scroll -1", "tick 1", "frame").contains("Scale: 66 blocks across"));
        assertTrue(game.run("scroll 1", "scroll 1", "tick 1", "frame").contains("Scale: 33 blocks across"));
        // The clicks and the right-button drag pan the map before the final click at (332, 180)
        // picks the zombie. The player is expected at (11.50, -60, 0.50) and zombie #5 at (12.50,
        // -60, 0.50), one ring is spent, transmute ends and the screen closes.
        out = game.run("click 10 10", "tick 2", "frame", "click 368 192", "tick 2",
                "drag 300 200 220 200 right", "tick 1", "click 332 180", "tick 3", "state", "entities", "frame");
        assertTrue(out.contains("TransmuteMapScreen"), out);
        assertTrue(out.contains("pos=(11.50, -60.00, 0.50)") && out.contains("galvotix_playful_rings:1,galvotix_transmute:0"), out);
        assertTrue(out.contains("#5 minecraft:zombie pos=(12.50, -60.00, 0.50)"), out);
        assertTrue(out.contains("screen: none") && out.contains("RED RINGS  1"), out);
    }

    @Test
    void transmuteStopsOnEscOrZAndSkipsFarMobsAndRinglessTeleports() {
        Game game = new Game();
        // One kill gives one ring. The zombie at (12, -60, 12) stays as the far mob that must not
        // be chosen.
        game.run(GOD, "tick 2", "spawn zombie 3 -60 0", "spawn zombie 12 -60 12", "kill 3", "tick 2");
        // Esc closes the map and a second Z closes it too. In both cases the view angles set by
        // look must come back unchanged, which the count of 2 checks.
        String out = game.run("look 30 10", "key press z", "tick 3", "key press esc", "tick 3", "state", "key press z", "tick 3", "key press z", "tick 3", "state", "frame");
        assertEquals(2, Game.count(out, "yaw=30.0 pitch=10.0 onGround"), out);
        assertEquals(2, Game.count(out, "galvotix_transmute:0"), out);
        assertTrue(out.contains("screen: none"), out);
        // After these two clicks the player is expected at (9.50, -60, -0.50) with the last ring
        // spent, and the far zombie still where it spawned.
        out = game.run("key press z", "tick 3", "click 416 272", "tick 2", "click 400 176", "tick 3", "entities");
        assertTrue(out.contains("pos=(9.50, -60.00, -0.50)") && out.contains("galvotix_playful_rings:0"), out);
        assertTrue(out.contains("#4 minecraft:zombie pos=(12.00, -60.00, 12.00)"), out);
        // With no ring left, a teleport click must leave the player in place.
        out = game.run("key press z", "tick 3", "click 300 176", "tick 3", "state");
        assertTrue(out.contains("pos=(9.50, -60.00, -0.50)"), out);
        assertTrue(game.run("/character None", "tick 3", "state").contains("galvotix_transmute:0"));
    }

    @Test
    void myWorldGoesAloneOrAlongWithACloneAndAnyOptionReturns() {
        Game game = new Game();
        // Two mobs spawn close to the player and one zombie spawns 30 blocks away, and a second
        // player logs in.
        game.run(GOD, "tick 2", "spawn zombie 3 -60 0", "spawn pig 0 -60 4", "spawn zombie 30 -60 0", "login Guest");
        String out = game.run("key press v", "tick 2", "key press 4", "tick 3", "frame");
        assertTrue(out.contains("MyWorldScreen") && out.contains("1  Alone") && out.contains("2  Along with Me"), out);
        // Option 1 moves only the player into the realm. The realm has dirt at the checked spots
        // and none of the overworld mobs.
        out = game.run("key press 1", "tick 3", "state", "block 0 77 0", "block -3 72 2", "entities");
        assertTrue(out.contains("level=galvotix:dreamlike_realm"), out);
        assertTrue(out.contains("block 0,77,0 = minecraft:dirt") && out.contains("block -3,72,2 = minecraft:dirt"), out);
        assertFalse(out.contains("minecraft:zombie") || out.contains("minecraft:pig"), out);
        // After leaving and re-entering the spawn area the realm keeps exactly one forced chunk.
        assertTrue(game.run("tp 40 80 40", "tick", "tp 0.5 80 0.5", "tick", "entities").contains("forced chunks: 1"));
        // Option 1 pressed inside the realm returns the player to (0.50, -60, 0.50) in the
        // overworld. Option 2 then takes the two near mobs and a player along to y 79 in the
        // realm, leaves the zombie at x 30 behind, and tags one clone owner.
        out = game.run("key press v", "tick 2", "key press 1", "tick 3", "state", "key press v", "tick 2", "key press 2", "tick 3",
                "entities", "entities minecraft:overworld");
        assertTrue(out.contains("pos=(0.50, -60.00, 0.50)") && out.contains("level=minecraft:overworld"), out);
        assertTrue(out.contains("#3 minecraft:zombie pos=(2.50, 79") && out.contains("#4 minecraft:pig pos=(2.50, 79")
                && out.contains("#6 minecraft:player pos=(2.50, 79"), out);
        assertTrue(out.contains("#5 minecraft:zombie pos=(30.00, -60.00"), out);
        assertEquals(1, Game.count(out, "galvotix_myworld_clone_owner"), out);
        // Option 3 from the realm also returns the player to the overworld and clears the clone
        // tag.
        out = game.run("key press v", "tick 2", "key press 3", "tick 3", "state", "entities");
        assertTrue(out.contains("level=minecraft:overworld") && out.contains("pos=(0.50, -60.00, 0.50)"), out);
        assertFalse(out.contains("galvotix_myworld_clone_owner"), out);
    }

    @Test
    void buildAnewHoldsThePlayerAndMovesTheSphereToTheNextGridOrigin() {
        Game game = new Game();
        // Option 3 starts a Build Anew selection. After 41 ticks 11 outlines are shown, and a
        // teleport to (5, -60, 5) is undone because the player is held at the start.
        String out = game.run(GOD, "tick 2", "block 2 -60 0 minecraft:stone", "block 3 -59 1 minecraft:stone",
                "key press v", "tick 2", "key press 3", "tick 41", "frame", "tp 5 -60 5", "tick 1", "state");
        assertTrue(out.contains("Build Anew selection started"), out);
        assertTrue(out.contains("outlines: 11") && out.contains("pos=(0.50, -60.00, 0.50)"), out);
        // 41 + 1 + 278 + 19 ticks still leave the blocks in the overworld, and one more tick (340
        // in all) moves all 2734 into the realm. Each block shifts by (+20, +132, +20): (2, -60,
        // 0) becomes (22, 72, 20) and (3, -59, 1) becomes (23, 73, 21), with grass generated below
        // at y 71.
        out = game.run("tick 278", "frame", "tick 19", "state", "block 3 -59 1", "tick 1", "state", "block 22 72 20", "block 23 73 21", "block 20 71 20");
        assertTrue(out.contains("outlines: 2734"), out);
        assertTrue(out.contains("level=minecraft:overworld") && out.contains("block 3,-59,1 = minecraft:stone"), out);
        assertTrue(out.contains("Build Anew moved 2734 blocks into your realm.") && out.contains("level=galvotix:dreamlike_realm"), out);
        assertTrue(out.contains("block 22,72,20 = minecraft:stone") && out.contains("block 23,73,21 = minecraft:stone"), out);
        assertTrue(out.contains("block 20,71,20 = minecraft:grass_block"), out);
        // A second build lands 36 blocks further along x, so the stone at x 102 ends up at (58,
        // 72, 20).
        out = game.run("key press esc", "key press v", "tick 2", "key press 3", "tick 2", "tp 100 -60 0", "block 102 -60 0 minecraft:stone",
                "key press esc", "key press v", "tick 2", "key press 3", "tick 340", "block 58 72 20", "block 94 72 20", "block 20 72 56");
        assertTrue(out.contains("block 58,72,20 = minecraft:stone"), out);
        String[] markers = {"white_wool", "gold_block", "red_wool"};
        // Three more builds follow; with a 36-block step, grid cells are named here by (x, z) cell
        // index. Their markers are expected in cells (0, 1), (1, 1) and (2, 0), at (22, 72, 56),
        // (58, 72, 56) and (94, 72, 20).
        for (int site = 0; site < 3; site++)
            out = game.run("key press esc", "key press v", "tick 2", "key press 3", "tick 2", "tp 0 -60 " + (site*100 + 200),
                    "block 2 -60 " + (site*100 + 200) + " minecraft:" + markers[site],
                    "key press esc", "key press v", "tick 2", "key press 3", "tick 340", "block 22 72 56", "block 58 72 56", "block 94 72 20");
        assertTrue(out.contains("block 22,72,56 = minecraft:white_wool") && out.contains("block 58,72,56 = minecraft:gold_block"), out);
        assertTrue(out.contains("block 94,72,20 = minecraft:red_wool"), out);
        // A block is placed inside cell (2, 1) before the next build. The build is expected at
        // (22, 72, 92) in cell (0, 2) instead, leaving (94, 72, 56) empty.
        out = game.run("block 92 72 56 minecraft:stone", "key press esc", "key press v", "tick 2", "key press 3", "tick 2", "tp 0 -60 500",
                "block 2 -60 500 minecraft:gold_block", "key press esc", "key press v", "tick 2", "key press 3", "tick 340", "block 94 72 56", "block 22 72 92");
        assertTrue(out.contains("block 94,72,56 = minecraft:air") && out.contains("block 22,72,92 = minecraft:gold_block"), out);
    }

    @Test
    void realmEntitiesListViewTakeOutAndTeleport() {
        Game game = new Game();
        // Option 2 takes both zombies and the pig into the realm with the player.
        game.run(GOD, "tick 2", "spawn zombie 3 -60 0", "spawn pig 0 -60 4", "spawn zombie 0 -60 -4",
                "key press v", "tick 2", "key press 2", "tick 20");
        String out = game.run("key press v", "tick 2", "key press 4", "tick 4", "frame", "click 150 48", "click 390 140", "tick 3", "frame");
        assertTrue(out.contains("ENTITIES IN YOUR REALM") && out.contains("text 144,47: zombie") && out.contains("text 144,69: pig"), out);
        assertTrue(out.contains("Esc closes") && !out.contains("\u00e2"), out);
        assertTrue(out.contains("REMOTE VIEW: zombie  \u2022  2.50, 78.00, 2.50"), out);
        // Esc goes back from the remote view to the list. Picking the pig and pressing the button
        // at (390, 200) teleports the player to (2.50, 79, 2.50).
        out = game.run("key press esc", "tick 3", "frame", "tp -2.5 78 -2.5", "click 150 70", "click 390 200", "tick 1", "state");
        assertTrue(out.contains("RealmEntitiesScreen") && out.contains("text 144,69: pig"), out);
        assertTrue(out.contains("pos=(2.50, 79.00, 2.50)"), out);
        // Entity 5 is killed after its row is picked. The take-out button must then drop it from
        // the list rather than act on it.
        out = game.run("click 150 92", "kill 5", "click 390 170", "tick 3", "frame");
        assertTrue(out.contains("text 144,47: zombie") && !out.contains("text 144,91: zombie"), out);
        // Taking out the first zombie puts it in the overworld at (2.50, -60, 0.50) and moves the
        // pig to the top row.
        out = game.run("click 150 48", "click 390 170", "tick 3", "frame", "entities minecraft:overworld");
        assertTrue(out.contains("text 144,47: pig") && out.contains("#3 minecraft:zombie pos=(2.50, -60.00, 0.50)"), out);
        out = game.run("key press esc", "tick 3", "state", "frame");
        assertTrue(out.contains("level=minecraft:overworld") && out.contains("screen: none"), out);
    }
}
