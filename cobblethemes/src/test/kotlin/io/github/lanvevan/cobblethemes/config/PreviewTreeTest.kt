/*
 * Drives the preview tree on the profile config screen. A block expands into its groups, a group
 * into its conditions, and a condition into the Pokémon it lets in, with conflict marks shown.
 * Each group row has a note button that plays or stops the group's themes. BlockTreeOptions is set
 * first because the row counts checked here depend on it.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.config.Ui.at
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.config.Ui.playing
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class PreviewTreeTest {
    /**
     * Hovers 3 pixels below the text's y, inside its row, and returns everything drawn at that
     * moment, tooltips included.
     */
    private fun hover(text: String) = at(text).let { draw(it.x, it.y + 3) }

    @Test
    fun `the preview tree unrolls groups, conditions and Pokémon, marks conflicts and plays a group's themes`() {
        BlockTreeOptions.separateForms = false
        BlockTreeOptions.conflicts = true
        Ui.profile(group("Mouse", listOf("pikachu"), listOf("alpha", "alpha_labs")), group("Kanto", listOf("gen1", "!legendary")))
        ScreenDriver.open(PvwConfigScreen(Ui.parent()))
        draw()
        clickText("test_block")
        var texts = draw()
        assertTrue(texts.containsAll(listOf("Mouse", "Kanto")))
        clickText("Kanto")
        draw()
        clickText("gen1")
        texts = draw()
        // at is used only to require that each of these texts can be found.
        listOf("!legendary", "Bulbasaur", "Pikachu").forEach(::at)
        // With forms not separated, the Charizard forms share one row. Once Separate forms is on,
        // four rows starting with Chariz appear.
        assertEquals(1, texts.count { it.startsWith("Chariz") })
        assertContains(hover("gen1"), "Lets in 15 Pokémon")
        assertContains(hover("Pikachu"), "Also taken by: Mouse")
        clickText("Kanto")
        clickText("Mouse")
        draw()
        assertContains(hover("Pikachu"), "Also taken by: Kanto")
        // the note button of a group row
        val noteY = at("Mouse").y + 3
        assertContains(draw(80, noteY), "Click to play its themes")
        ScreenDriver.click(80, noteY)
        assertEquals(listOf("cobblethemes:battle.pvw.alpha"), playing())
        assertContains(draw(), "alpha")
        ScreenDriver.click(80, noteY)
        assertTrue(playing().isEmpty())
        // Kanto has no themes, so its note button only explains that.
        assertContains(at("Kanto").let { draw(80, it.y + 3) }, "No theme: this group plays nothing")
        clickText("Kanto")
        press("Preview options")
        draw()
        clickText("Separate forms")
        clickText("Show conflicts")
        press("Preview options")
        assertEquals(4, draw().count { it.startsWith("Chariz") })
        // Show conflicts is now off, so the tooltip no longer names Mouse.
        assertFalse("Also taken by: Mouse" in hover("Pikachu"))
    }
}
