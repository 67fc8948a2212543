/*
 * Plays the Speedster and Fighter characters, building a fresh Game for each test and switching
 * characters with the /character console command. Each test reads speed attribute, step height,
 * velocity, effects, saved data and HUD text from the printed output. The Speedster tests cover
 * speed built by sprinting, how it drains, faster falling and a boost. The Fighter tests cover
 * damage turned into rage, a counter window, a charged dash, gliding and wall climbing. Most tests
 * end by switching to another character or to None and checking that the bonus is gone.
 */
package com.galvotix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

class SpeedsterFighterTest {
    /**
     * Exact effect list the state line prints while the Fighter is active; two tests match it
     * right after the speed attribute.
     */
    private static final String FIGHTER = "effects=[strength 4 (40), resistance 2 (40), regeneration 2 (40)]";

    /**
     * Returns the first match of regex in the output, with its single capture group parsed as a
     * double. If nothing matches, the test fails and shows the whole output.
     */
    private static double number(String out, String regex) {
        Matcher m = Pattern.compile(regex).matcher(out);
        assertTrue(m.find(), out);
        return Double.parseDouble(m.group(1));
    }

    @Test
    void speedsterSprintBuildsUpSpeedShownOnHudAndLeavingRemovesIt() {
        Game game = new Game();
        // After 100 ticks of sprinting forward, the speed attribute reaches 0.3520, step height is
        // 2 on server and client, and the HUD reads over 5 blocks per second.
        String out = game.run("/character TheSpeedster", "tick 2", "sprint on", "key down w", "tick 100", "state", "frame");
        assertTrue(out.contains("speedAttr=0.3520"), out);
        assertTrue(out.contains("stepHeight=2.0 clientStepHeight=2.0"), out);
        assertTrue(number(out, ": (\\d+\\.\\d) blocks/s") > 5.0, out);
        // The first fall of 20 leaves the Speedster unhurt. After switching to None, speed, step
        // height and the HUD go back, and the same fall drops health to 3 of 20.
        out = game.run("key up w", "sprint off", "fall 20", "state", "/character None", "tick 3", "state", "frame", "fall 20", "state");
        assertTrue(out.contains("health=20.0/20.0 speedAttr=0.3520"), out);
        assertTrue(out.contains("health=20.0/20.0 speedAttr=0.1000"), out);
        assertTrue(out.contains("stepHeight=0.6 clientStepHeight=0.6"), out);
        assertFalse(out.contains("blocks/s"), out);
        assertTrue(out.contains("health=3.0/20.0"), out);
    }

    @Test
    void speedsterKeepsSpeedWhileWalkingDrainsItStoppedAndFallsFasterUpToTheCap() {
        Game game = new Game();
        // After 50 ticks of sprinting and 20 of walking, the speed attribute stays at 0.2560.
        String out = game.run("/character TheSpeedster", "tick 2", "sprint on", "key down w", "tick 50", "sprint off", "tick 20", "state");
        assertTrue(out.contains("speedAttr=0.2560"), out);
        // After 15 ticks standing still the speed drains to 0.1600. A fall from y 100 reaches
        // -0.90 downward after 6 ticks and stops at -1.50 after 40 more.
        out = game.run("key up w", "tick 15", "state", "tp 0.5 100 0.5", "tick 6", "state", "tick 40", "state");
        assertTrue(out.contains("speedAttr=0.1600"), out);
        assertTrue(out.contains("vel=(0.00, -0.90, 0.00)"), out);
        assertTrue(out.contains("vel=(0.00, -1.50, 0.00)"), out);
        // With no character, the same 6-tick fall only reaches -0.45, half the Speedster's -0.90.
        out = game.run("/character None", "tick 2", "tp 0.5 100 0.5", "tick 6", "state");
        assertTrue(out.contains("vel=(0.00, -0.45, 0.00)"), out);
    }

    @Test
    void speedsterBoostSetsVelocityAlongTheViewAtOneAndAHalfTimesTheSpeed() {
        Game game = new Game();
        // Yaw 90 faces negative x, so the boost moves the player from x 0.50 to -1.00.
        String out = game.run("/character TheSpeedster", "tick 2", "look 90 0", "key press z", "tick 2", "state");
        assertTrue(out.contains("pos=(-1.00, -60.00, 0.50)"), out);
        // Two boosts in mid-air while facing positive z give a speed of 1.70 along z.
        out = game.run("look 0 0", "tp 0.5 100 0.5", "key press z", "tick 2", "key press z", "tick 2", "state");
        assertTrue(out.contains("pos=(0.50, 99.06, 5.23) vel=(0.00, -0.61, 1.70)"), out);
        // Looking straight down while on the ground, the boost must not move the player.
        out = game.run("tp 0.5 -60 0.5", "look 0 90", "key press z", "tick 2", "state");
        assertTrue(out.contains("pos=(0.50, -60.00, 0.50)"), out);
    }

    @Test
    void fighterPassiveHalvesDamageIntoRageAndLeavingTakesTheBonusAway() {
        Game game = new Game();
        // The two hits total 7.2, and halved that is 3.6, which leaves 36.4 of 40, so the fall of
        // 20 adds nothing. Rage is expected at 5.
        String out = game.run("/character TheFighter", "tick 2", "state", "hurt 7", "hurt 0.2", "fall 20", "tick 2", "state", "frame");
        assertTrue(out.contains("health=40.0/40.0 speedAttr=0.1000 " + FIGHTER), out);
        assertTrue(out.contains("galvotix_fighter_rage:5}"), out);
        assertTrue(out.contains("health=36.4/40.0"), out);
        assertTrue(out.contains("RAGE") && out.contains(": 5/500"), out);
        // Switching to the Speedster clears rage and effects and drops maximum health to 20. The
        // same 3.6 stays missing, giving 16.4.
        out = game.run("/character TheSpeedster", "tick 3", "state", "frame");
        assertTrue(out.contains("galvotix_fighter_rage:0}"), out);
        assertTrue(out.contains("health=16.4/20.0 speedAttr=0.1600 effects=[]"), out);
        assertFalse(out.contains("RAGE"), out);
    }

    @Test
    void fighterCounterReflectsTheFirstLivingHitInTheWindow() {
        Game game = new Game();
        // The first hurt has no attacker and lands. Both hits from zombie #3 within the counter
        // window are blocked and knock it past x 3. After 58 more ticks the window is over and the
        // last hit lands.
        String out = game.run("/character TheFighter", "tick 2", "spawn zombie 2.5 -60 0.5", "key press z", "tick 3",
                "hurt 4", "hurt 5 3", "tick 2", "entities", "hurt 5 3", "tick 58", "hurt 5 3");
        assertTrue(out.contains("hurt\nnot hurt\n"), out);
        assertEquals(2, Game.count(out, "not hurt"), out);
        assertTrue(out.contains("galvotix_fighter_rage:2}"), out);
        assertTrue(out.contains("health=9.9/20.0"), out);
        assertTrue(number(out, "#3 minecraft:zombie pos=\\((\\d+\\.\\d+),") > 3.0, out);
        assertTrue(out.trim().endsWith("hurt") && !out.trim().endsWith("not hurt"), out);
        // A second press glows again, and 100 ticks later a hit from the zombie lands once more.
        out = game.run("key press z", "tick 3", "state", "tick 100", "state", "hurt 5 3");
        assertTrue(out.contains("onGround glowing"), out);
        assertTrue(out.trim().endsWith("hurt") && !out.trim().endsWith("not hurt"), out);
        out = game.run("/character None", "tick 2", "key press z", "tick 3", "state");
        assertFalse(out.contains("glowing"), out);
    }

    @Test
    void fighterCounterDrainsAFutureAttackersStamina() {
        Game game = new Game();
        // The second player, entity 3, is given character 0 and 500 stamina. Its blocked hit then
        // drains that stamina to 0 and leaves it 12 of 20 health.
        String out = game.run("/character TheFighter", "tick 2", "login Rival", "data galvotix_character 0 3", "data galvotix_stamina 500 3",
                "tick 2", "key press z", "tick 3", "hurt 4 3", "entities");
        assertTrue(out.contains("not hurt") && out.contains("galvotix_stamina:0}") && out.contains("health=12.0/20.0"), out);
    }

    @Test
    void fistOfFuryChargesSlowedAndDashesThroughMobsAndBlocks() {
        Game game = new Game();
        // With 500 rage, holding X for 43 ticks slows the player to 0.0150 and the HUD shows over
        // 40 damage. On release, the zombie and pig ahead (#3, #4) are gone, the zombie behind is
        // untouched, and the stone at x 0 is broken while the stone at x 2 stays.
        String out = game.run("tick", "data galvotix_fighter_rage 500", "/character TheFighter", "tick 2",
                "spawn zombie 0.5 -60 2.5", "spawn pig 1.5 -60 3", "spawn zombie 0.5 -60 -3.5",
                "fill -1 -60 5 2 -59 5 minecraft:stone", "key down x", "tick 43", "state", "frame", "key up x", "tick 3",
                "state", "entities", "block 0 -60 5", "block 2 -60 5");
        assertTrue(out.contains("speedAttr=0.0150"), out);
        assertTrue(number(out, ": (\\d+) damage") > 40, out);
        assertTrue(out.contains("speedAttr=0.1000"), out);
        assertFalse(out.contains("#3 ") || out.contains("#4 "), out);
        assertTrue(out.contains("#5 minecraft:zombie pos=(0.50, -60.00, -3.50)"), out);
        assertTrue(out.contains("block 0,-60,5 = minecraft:air"), out);
        assertTrue(out.contains("block 2,-60,5 = minecraft:stone"), out);
    }

    @Test
    void fistOfFuryShortChargeKeepsBlocksZeroRageHitsNobodyAndSwitchingEndsTheSlow() {
        Game game = new Game();
        // A 10-tick charge hurts the zombie to 16.8 of 20 but leaves the stone wall standing.
        String out = game.run("tick", "data galvotix_fighter_rage 500", "/character TheFighter", "tick 2",
                "spawn zombie 0.5 -60 2.5", "fill -1 -60 4 2 -59 4 minecraft:stone", "key down x", "tick 10", "key up x",
                "tick 3", "entities", "block 0 -60 4");
        assertTrue(out.contains("health=16.8/20.0"), out);
        assertTrue(out.contains("= minecraft:stone"), out);
        // Switching away and back leaves no rage, so even an 80-tick charge leaves the zombie's
        // health unchanged. The stone in front is broken all the same.
        out = game.run("/character TheSpeedster", "tick 2", "/character TheFighter", "tick 2", "key down x", "tick 80",
                "key up x", "tick 3", "entities", "block 0 -60 4");
        assertTrue(out.contains("health=16.8/20.0"), out);
        assertTrue(out.contains("= minecraft:air"), out);
        // Switching character while X is held must end the slow; the speed is expected at 0.1600
        // after switching to the Speedster, and at 0.1000 after switching to None.
        out = game.run("key down x", "tick 10", "/character TheSpeedster", "tick 3", "key up x", "tick 3", "state");
        assertTrue(out.contains("speedAttr=0.1600"), out);
        out = game.run("/character TheFighter", "tick 2", "key down x", "tick 10", "/character None", "tick 3", "key up x", "tick 3", "state");
        assertTrue(out.contains("speedAttr=0.1000"), out);
    }

    @Test
    void glideFallFliesOnlyWhileHeldInTheAir() {
        Game game = new Game();
        // Holding C on the ground starts no gliding.
        String out = game.run("/character TheFighter", "tick 2", "key down c", "tick 3", "state");
        assertTrue(out.contains("onGround\n") && out.contains("speedAttr=0.1000 " + FIGHTER), out);
        // After a teleport to y 0, holding C in the air starts fall flying.
        out = game.run("key up c", "tick 2", "tp 0.5 0 0.5", "tick 3", "key down c", "tick 3", "state");
        assertTrue(out.contains("speedAttr=0.1000 fallFlying"), out);
        // Gliding is expected to end both when C is released and when the character is dropped
        // while C is held.
        out = game.run("key up c", "tick 3", "state", "key down c", "tick 3", "/character None", "tick 3", "state");
        assertFalse(out.contains("fallFlying"), out);
    }

    @Test
    void wallClimbRisesAgainstAWallInTheAirOnly() {
        Game game = new Game();
        // With a wall beside the player, holding V on the ground leaves the position unchanged.
        String out = game.run("/character TheFighter", "tick 2", "wall on", "key down v", "tick 5", "state");
        assertTrue(out.contains("pos=(0.50, -60.00, 0.50)"), out);
        // In the air from y -55, 13 ticks of holding V climb to -51.87 with an upward speed of
        // 0.28.
        out = game.run("key up v", "tp 0.5 -55 0.5", "tick 2", "key down v", "tick 3", "tick 10", "state");
        assertTrue(out.contains("pos=(0.50, -51.87, 0.50) vel=(0.00, 0.28, 0.00)"), out);
        // Once the wall is gone the player falls again, which shows as a negative vertical speed.
        out = game.run("wall off", "tick 5", "state");
        assertTrue(number(out, "vel=\\(0.00, (-\\d\\.\\d+),") < 0.0, out);
    }
}
