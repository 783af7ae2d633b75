/*
 * Drives one arena with a 3-second warmup to check the items given on joining. Using the dye in
 * slot 0 flips hardcore mode between a lime On dye and a gray Off dye, and using slot 8 leaves the
 * game and gives survival mode back. At the start, only the hardcore player gets the HARDCORE MODE
 * title.
 */
package com.fensaria.tnt;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The hardcore toggle (dye) and the leave item (slime ball).
 */
class ItemsTest extends ServerTest {

	@Test
	void hardcoreToggleAndLeaveItem() throws Exception {
		config("warmupTime: 3");
		start();
		createArena("a1", 10, 10);
		run("login Bob", "as Bob tnt join", "hold Bob 0");
		assertTrue(run("use Bob", "wait 0.05").contains("[Bob] [TNT Tag] Hardcore mode on"));
		assertTrue(run("look Bob").contains("0 LIME_DYE \"Hardcore Mode = On\""));
		run("login Cat", "as Cat tnt join", "hold Cat 0", "use Cat", "wait 0.05");
		assertTrue(run("use Cat", "wait 0.05").contains("[Cat] [TNT Tag] Hardcore mode off"));
		assertTrue(run("look Cat").contains("0 GRAY_DYE \"Hardcore Mode = Off\""));

		run("login Dan", "as Dan tnt join", "hold Dan 8");
		assertTrue(run("use Dan").contains("[Dan] [TNT Tag] You left the game"));
		assertTrue(run("look Dan").contains("SURVIVAL"));

		// Four seconds are 80 ticks, past the 60 ticks of the warmup, so the game has started.
		String out = run("wait 4");
		assertTrue(out.contains("[Bob title] HARDCORE MODE!") && !out.contains("[Cat title]"), out);
		// IT or not, a hardcore player is one speed level slower
		assertTrue(run("look Bob").matches("(?s).*effects: SPEED [02]\n.*"));
		assertTrue(run("look Cat").matches("(?s).*effects: SPEED [23]\n.*"));
	}
}
