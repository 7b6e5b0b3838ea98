/*
 * Checks the theme test screen. A Pokémon is searched and picked, then states and a biome are set
 * in its dropdown. The lines drawn under the pick are compared with which groups and block play it
 * and which theme is loaded. Block top is inserted above test_block, so block order decides which
 * group wins.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.config.Ui.at
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue

class ThemeTestScreenTest {
    /** The result lines under the picked Pokémon, cut where the panel ends. */
    private fun lines() = draw().let { it.drop(it.lastIndexOf("Pikachu") + 1) }

    /**
     * Opens the dropdown, draws so its rows are in the frame, toggles one row and closes it again;
     * calling it twice with the same row undoes it.
     */
    private fun state(row: String) {
        press("States & biome ▾")
        draw()
        clickText(row)
        press("States & biome ▾")
    }

    @Test
    fun `the theme test shows which block and groups play a Pokémon, and loads their themes`() {
        Ui.profile(group("Mouse", listOf("pikachu"), listOf("alpha")), group("Dmax", listOf("dmax_form"), listOf("alpha_labs")),
            group("Alpha", listOf("alpha"), listOf("alpha_titan")))
        // Inserted at index 0, so top is checked ahead of test_block.
        PvwProfiles.selected.blocks.add(0, PvwHierarchy.Block("top").apply {
            groups += group("Shiny", listOf("shiny"))
            groups += group("Beach Tera", listOf("tera_water+biome:#minecraft:is_beach"), listOf("alpha_mega"))
        })
        ScreenDriver.open(PvwConfigScreen(Ui.parent()))
        press("Test which theme a Pokémon gets")
        assertIs<ThemeTestScreen>(ScreenDriver.screen)
        assertContains(draw(), "Pick a Pokémon on the left to see w")
        ScreenDriver.type("pika")
        draw()
        clickText("Pikachu")
        // Only the group's first theme is listed, with its length.
        assertEquals(listOf("Plays: \"Mouse\" in test_block", "alpha", "0:00 / 0:02"), lines())
        state("Shiny")
        // A matching group with no themes is reported as skipped, not played.
        assertEquals("Skipped: \"Shiny\" in top (no themes)", lines()[0])
        state("Shiny")
        state("Alpha")
        state("Dynamax")
        assertContains(draw(), "3 themes")
        // With Alpha and Dynamax set, three groups of test_block match and their themes are
        // pooled; the first line is cut where the panel ends.
        assertEquals(listOf("Plays: \"Mouse\", \"Dmax\", \"Alpha\" in ", "alpha"), lines().take(2))
        // the held theme stays, and next goes on through the new pick's themes
        Ui.at("0:00 / 0:02").let { ScreenDriver.click(ScreenDriver.screen.field_22789 - 18, it.y + 2) }
        assertEquals(listOf("cobblethemes:battle.pvw.alpha_labs"), Ui.playing())
        state("Dynamax")
        state("Alpha")
        // a water Tera type on a beach: the top block plays, the lower one is passed over
        press("States & biome ▾")
        draw()
        // A click 9 pixels left of the Terastallized label opens its type list, and the same click
        // after Water is chosen closes it.
        at("Terastallized").let { ScreenDriver.click(it.x - 9, it.y + 3) }
        draw()
        clickText("Water")
        at("Terastallized").let { ScreenDriver.click(it.x - 9, it.y + 3) }
        draw()
        Ui.frame.first { it.text.startsWith("Biome: ") }.let { ScreenDriver.click(it.x, it.y + 3) }
        draw()
        clickText("#is_beach")
        press("States & biome ▾")
        val lines = lines()
        assertEquals("Plays: \"Beach Tera\" in top", lines[0])
        // Mouse in test_block still matches but is listed as lower, and the theme shown is Beach
        // Tera's.
        assertTrue(lines[1].startsWith("Lower: \"Mouse\" in test_block"))
        assertEquals("alpha_mega", lines[2])
    }
}
