/*
 * Chains semicolon-separated Game commands through p and asserts on the returned entities, state,
 * frame and block lines. START, RIP, HURL and RCLICK are reusable prefixes. Most tests keep one
 * Game across several steps, so each step depends on the world the step before left behind. The
 * numbers checked follow FloatingBlocksEntity's rules, such as 2 stamina per ripped block, one
 * regenerated stamina every second tick, and 4 plus one damage per hurled block.
 */
package com.galvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Future: stamina, chaos wheel, Earth Mover (menu, rip, hurl), telekinesis, floating groups. */
class FutureTest {
    /**
     * Selects the Future and, after two ticks, sets stamina to 500.
     */
    private static final String START = "/character TheFuture;tick 2;data galvotix_stamina 500;";
    /**
     * Opens the Earth Mover menu, clicks Rip and then looks straight down.
     */
    private static final String RIP = "key press h;tick;click 260 180;tick;look 0 90;";
    /**
     * Opens the menu again and clicks the option at 320,180.
     */
    private static final String HURL = "key press h;tick;click 320 180;tick;";
    /**
     * Holds the right button for two ticks.
     */
    private static final String RCLICK = "mouse down right;tick 2;mouse up right;";

    private static String p(Game game, String script) {
        // Splitting on ';' means no single command can contain a semicolon.
        return game.run(script.split(";"));
    }


    private static double y(String text, String prefix) {
        // Reads the second comma-separated number after prefix, up to the line end: "x @
        // 1.0,-59.5,2.0\n" with prefix "x @ " gives -59.5.
        int at = text.indexOf(prefix) + prefix.length();
        return Double.parseDouble(text.substring(at, text.indexOf('\n', at)).split(",")[1]);
    }

    @Test
    void staminaRegeneratesForTheFutureAndShowsOnTheHud() {
        Game g = new Game();
        assertTrue(p(g, "data galvotix_stamina 1000;/character TheFuture;tick 2;frame").contains(": 1000/1000"));
        // From 995, twenty ticks would add 10, but regeneration stops at 1000.
        String full = p(g, "data galvotix_stamina 995;tick 20;frame;state");
        assertTrue(full.contains(": 1000/1000") && full.contains("galvotix_stamina:1000"), full);
        // From 10, four ticks are two even ticks, giving 12.
        assertTrue(p(g, "data galvotix_stamina 10;tick 4;frame").contains(": 12/1000"));
        // A value above the maximum is neither lowered nor raised.
        assertTrue(p(g, "data galvotix_stamina 1500;tick 2;frame").contains(": 1500/999999"));
        assertTrue(p(g, "creative on;tick 2;frame;state").contains(": 999999/999999"));
        // For the Fighter, 5 stays 5 over six ticks.
        String other = p(g, "creative off;/character TheFighter;data galvotix_stamina 5;tick 6;state");
        assertTrue(other.contains("galvotix_stamina:5"), other);
    }

    @Test
    void chaosWheelPicksASlotAndRightClickTogglesIt() {
        Game g = new Game();
        String wheel = p(g, "/character TheFuture;tick 2;key press z;tick 2;frame;key press 2;tick;" + RCLICK + "tick;state");
        assertTrue(wheel.contains("2  Chaos Flight") && wheel.contains("4  Time Field"), wheel);
        // With no stamina set yet, the toggle leaves flight off.
        assertTrue(wheel.contains("mayfly=false"), wheel);
        String on = p(g, "data galvotix_stamina 500;" + RCLICK + "tick;state;key press z;tick;frame");
        assertTrue(on.contains("mayfly=true") && !on.contains("2  Chaos Flight"), on);
        assertTrue(p(g, RCLICK + "tick;state").contains("mayfly=true"));
        assertTrue(p(g, "key press z;tick;" + RCLICK + "tick;state").contains("mayfly=false"));
        // Another character's right click on a monitor opens the archive, and no chaos wheel
        // appears.
        String other = p(g, "/character TheFighter;tick 2;block 2 -60 0 galvotix:ring_monitor;look -90 30;tick;mouse click right;tick 3;frame");
        assertTrue(other.contains("CharacterRecipeScreen") && !other.contains("Chaos Flight"), other);
    }

    @Test
    void chaosShieldPaysForHitsAndTimeFieldReturnsToItsAnchor() {
        Game g = new Game();
        String shield = p(g, START + "key press z;tick;" + RCLICK + "data galvotix_stamina 100;hurt 6;state;data galvotix_stamina 12;hurt 6;"
                + "data galvotix_stamina 10;hurt 2;hurt 2");
        // A 6-damage hit is blocked, leaving 97 of the 100 stamina.
        assertTrue(shield.contains("not hurt\n") && shield.contains("galvotix_stamina:97"), shield);
        // The last lines record, in order, which later hits got through as stamina ran low.
        assertTrue(shield.endsWith("\nhurt\n\nnot hurt\nhurt\n"), shield);
        String time = p(g, "data galvotix_stamina 500;key press 4;tick;" + RCLICK + "tp 5 -60 5;tick;data galvotix_stamina 300;" + RCLICK + "state");
        // The second toggle returns the player to the anchor at 0.5,-60,0.5 and leaves 25 of 300
        // stamina.
        assertTrue(time.contains("pos=(0.50, -60.00, 0.50)") && time.contains("galvotix_stamina:25"), time);
        // With only 40 stamina, the player is not pulled back.
        assertTrue(p(g, "tp 5 -60 5;data galvotix_stamina 40;" + RCLICK + "state").contains("pos=(5.00"));
    }

    @Test
    void chaosFlightDrainsAndFieldsSwitchOffAtTenStamina() {
        Game g = new Game();
        String fly = p(g, START + "key press z;tick;key press 2;tick;" + RCLICK + "key down space;tick;key up space;tick;key down space;tick;key up space;"
                + "data galvotix_stamina 500;key down w;sprint on;tick 20;state");
        // Twenty sprinting ticks of flight drain 500 stamina down to 4.
        assertTrue(fly.contains("flying=true") && fly.contains("galvotix_stamina:4"), fly);
        String field = p(g, "key up w;tp 0.5 -60 0.5;data galvotix_stamina 500;key press 3;tick;" + RCLICK + "spawn arrow 1.5 -59 0.5 0.5 0 0;tick 3;entities;frame");
        assertTrue(field.contains("arrow pos=(1.50") && field.contains(": #ff178f78") && field.contains(": #aa178f78"), field);
        // At 10 stamina, flight and the field switch off and their colours leave the frame.
        String off = p(g, "data galvotix_stamina 10;tick 2;state;entities;frame");
        assertTrue(off.contains("flying=false mayfly=false") && off.contains("vel=(0.50, -0.05"), off);
        assertFalse(off.contains("178f78"), off);
    }

    @Test
    void earthMoverMenuPicksWithALeftClickAndEscKeepsTheChoice() {
        Game g = new Game();
        String menu = p(g, START + "key press h;tick;frame;click 600 20;tick;frame");
        // A click far outside the options keeps the menu open, so it shows in both frames.
        assertEquals(2, Game.count(menu, "screen: EarthMoverMenu"), menu);
        assertTrue(menu.contains("EARTH MOVER") && menu.contains("Rip") && menu.contains("None"), menu);
        // Esc closes the menu but keeps Rip chosen.
        String kept = p(g, "click 260 180;tick;key press h;tick;key press esc;tick;frame;look 0 90;mouse down right;tick 3;frame");
        assertTrue(kept.contains("screen: none") && kept.contains("Rip Cost: 2"), kept);
        String none = p(g, "mouse up right;tick 2;key press h;tick;click 370 180;tick;mouse down right;tick 3;frame");
        assertTrue(none.contains("screen: none") && !none.contains("Rip Cost"), none);
    }

    @Test
    void ripLiftsTheChargedSelectionForTwoStaminaEach() {
        Game g = new Game();
        // Twelve charge ticks give radius 1: 7 cells, one of them empty, so 6 outlines at 2 each
        // make a cost of 12.
        String charge = p(g, START + RIP + "mouse down right;tick 12;frame;state");
        assertTrue(charge.contains("Rip Cost: 12") && charge.contains("outlines: 6"), charge);
        // 300 minus 12 plus one regenerated point over the two ticks gives 289.
        String lifted = p(g, "data galvotix_stamina 300;mouse up right;tick 2;frame;entities;block 0 -61 0;block 0 -62 0");
        assertTrue(lifted.contains("galvotix:floating_blocks") && lifted.contains("galvotix_stamina:289"), lifted);
        assertTrue(lifted.contains("0,-61,0 = minecraft:air") && lifted.contains("0,-62,0 = minecraft:air"), lifted);
        assertFalse(lifted.contains("camera roll: 0.000") || lifted.contains("Rip Cost"), lifted);
        // Sneaking before the release cancels it: nothing is outlined, the grass stays, and still
        // only one group exists.
        String cancel = p(g, "tp 4.5 -60 4.5;mouse down right;tick 12;key down shift;tick 2;mouse up right;key up shift;tick 2;frame;entities;block 4 -61 4");
        assertTrue(cancel.contains("outlines: 0") && cancel.contains("= minecraft:grass_block"), cancel);
        assertEquals(1, Game.count(cancel, "floating_blocks"), cancel);
        // With no stamina nothing is affordable, so no second group appears.
        String poor = p(g, "data galvotix_stamina 0;mouse down right;tick 2;frame;mouse up right;tick 2;entities");
        assertTrue(poor.contains("Rip Cost: 0") && Game.count(poor, "floating_blocks") == 1, poor);
    }

    @Test
    void hurlCollectsTheNearestGroupAndThrowsItAlongTheView() {
        Game g = new Game();
        // Rips two groups about ten blocks apart, then opens the hurl option from a spot near the
        // first one.
        String held = p(g, START + RIP + "mouse down right;tick 12;mouse up right;tick 3;tp 10.5 -60 0.5;mouse down right;tick 12;mouse up right;tick 3;"
                + "tp 3.5 -60 -3.5;" + HURL
                + "look 0 0;spawn pig 0.5 -60 6.5;mouse down left;tick 2;mouse up left;" + RCLICK + "tick 8;entities");
        assertTrue(held.contains("floating_blocks pos=(-0.50, -58.00, -3.99)"), held);
        String picked = p(g, "key press h;tick;pointer 320 180;mouse down left;tick 2;mouse up left;tick 5;entities");
        assertTrue(picked.contains("floating_blocks pos=(-0.50, -58.00, -4.00) vel=(0.00, 0.00, 0.00)"), picked);
        // The 6-block group deals 4 + 6 = 10, halving the pig's 20 health.
        String thrown = p(g, "mouse down left;tick 2;mouse up left;tick 10;entities;block 0 -58 4");
        assertTrue(thrown.contains("health=10.0/20.0") && Game.count(thrown, "floating_blocks") == 1, thrown);
        // The other group still hangs at its origin y -61 plus 1.5 = -59.5.
        assertTrue(thrown.contains("floating_blocks pos=(10.00, -59.50, 0.00)"), thrown);
        // The thrown group came back down as blocks where it hit.
        assertTrue(thrown.contains("0,-58,4 = minecraft:grass_block"), thrown);
    }

    @Test
    void telekinesisHoldsTheAimedMobAlongTheViewAndFreezesIt() {
        Game g = new Game();
        assertTrue(p(g, "/character TheFighter;tick;key down x;tick 2;frame;key up x").contains("lines: 0"));
        // Two pigs; the look direction picks the one at +z.
        String held = p(g, START + "spawn pig 0.5 -60 6.5;spawn pig 0.5 -60 -6.5;look 90 10;key down x;tick 3;frame;tick 20;entities");
        assertTrue(held.contains("lines: 1") && held.contains("pig pos=(0.50, -60.00, 6.50)"), held);
        String follow = p(g, "look 0 10;tick 3;look 90 10;tick 20;entities");
        assertTrue(follow.contains("pig pos=(-4.") && follow.contains("pig pos=(0.50, -60.00, -6.50)"), follow);
        String near = p(g, "scroll -2;tick 20;entities");
        assertTrue(near.contains("pig pos=(-2."), near);
        // Freezing costs stamina each tick, taking 25 down to 19, and the effects are gone
        // afterwards.
        String frozen = p(g, "data galvotix_stamina 25;" + RCLICK + "key up x;tick 2;entities;tick 10;entities;tick 3;entities");
        assertTrue(frozen.contains("pig pos=(-2.") && frozen.contains("glowing"), frozen);
        assertTrue(frozen.contains("galvotix_stamina:19") && frozen.trim().endsWith("effects=[]"), frozen);
        assertTrue(p(g, "data galvotix_stamina 500;key down x;tick 20;" + RCLICK + "key up x;tick 2;entities").contains("pitch=0.0 glowing"));
        // Switching to another character and going to another dimension leaves the pig unfrozen.
        String away = p(g, "/character ThePlayfulGod;tick 2;key press v;tick 2;key press 1;tick 3;entities minecraft:overworld");
        assertTrue(away.contains("#3 minecraft:pig pos=(-") && !away.contains("glowing"), away);
    }

    @Test
    void telekinesisSetsAHeldGroupBackDownAsBlocks() {
        Game g = new Game();
        // Sets Hurl to None, then moves the group by telekinesis and sets it down with a right
        // click.
        String out = p(g, START + RIP + "mouse down right;tick 12;mouse up right;tick 3;tp 0.5 -60 -5.5;"
                + "key press h;tick;click 370 180;tick;look 0 0;key down x;tick 20;look 30 -10;tick 20;" + RCLICK + "tick 2;key up x;entities");
        assertFalse(out.contains("floating_blocks"), out);
        String blocks = p(g, "block -3 -57 -1;block -3 -58 -1");
        // The column keeps its order when set down: grass above dirt.
        assertTrue(blocks.contains("-57,-1 = minecraft:grass_block") && blocks.contains("-58,-1 = minecraft:dirt"), blocks);
    }

    @Test
    void floatingGroupsAreDrawnRisingAfterARipAndShakingWhileCollected() {
        Game g = new Game();
        // Three charge ticks give radius 0, a single block, drawn once in each of the two frames.
        String rising = p(g, START + RIP + "mouse down right;tick 3;mouse up right;tick 2;frame;tick 20;frame");
        assertEquals(2, Game.count(rising, "block minecraft:grass_block @ "), rising);
        double first = y(rising, "grass_block @ "), last = y(rising.substring(rising.lastIndexOf("grass_block @")), "grass_block @ ");
        // The drawn height climbs to the resting -61 + 1.5 = -59.5.
        assertTrue(first < last && last == -59.5, rising);
        String shaking = p(g, "tp 3.5 -60 3.5;look 0 0;" + HURL + RCLICK + "tick 5;frame;tick;frame");
        int a = shaking.indexOf("block minecraft"), b = shaking.lastIndexOf("block minecraft");
        // While held, two frames a tick apart draw the block at different places.
        assertFalse(shaking.substring(a, shaking.indexOf('\n', a)).equals(shaking.substring(b, shaking.indexOf('\n', b))), shaking);
    }
}
