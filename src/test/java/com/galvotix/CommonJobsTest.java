package com.galvotix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class CommonJobsTest {
    @Test
    void characterCommandSelectsTheFighterOnServerAndHud() {
        Game game = new Game();
        String out = game.run("/character TheFighter", "tick 2", "frame", "state");
        assertTrue(out.contains("[chat] Character selected: The Fighter"), out);
        assertTrue(out.contains(": The Fighter"), out);
        assertTrue(out.contains("RAGE"), out);
        assertTrue(out.contains("galvotix_character:1"), out);
    }
}
