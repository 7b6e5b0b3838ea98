/*
 * Walks the block edit screen as a user would. It pages through a block's thirteen groups, opens
 * and cancels a new group, and selects a group to preview its Pokémon and themes. It then toggles
 * the preview options that change sorting, form splitting, conflict marks and the search bar.
 * These options live in the shared PreviewOptions object, so the test resets them first and checks
 * at the end that Reset clears them.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import io.github.lanvevan.cobblethemes.ScreenDriver.screen
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class BlockEditTest {
    @Test
    fun `a block lists its groups in pages, adds one, previews the selected one with its options`() {
        // PreviewOptions outlives a single test, so it is reset before the screen reads it.
        PreviewOptions.reset()
        // Two named groups plus 11 generated ones make 13, more than the first page shows. That is
        // why 13. appears only on page 2.
        val block = Ui.profile(group("Mouse", listOf("pikachu"), listOf("alpha", "alpha_labs")), group("Kanto", listOf("gen1")),
            *Array(11) { group("g$it", listOf("wooper")) })
        ScreenDriver.open(BlockEditScreen(Ui.parent(), block))
        var texts = draw()
        assertContains(texts, "1 / 2")
        assertContains(texts, "Select a group to see")
        assertFalse(texts.any { it.startsWith("13.") })
        press(">")
        texts = draw()
        assertContains(texts, "2 / 2")
        assertContains(texts, "13. g10")
        // the slot after the last group makes a new one, which Cancel drops again
        press("+ New group")
        assertIs<GroupEditScreen>(screen)
        press("Cancel")
        // Cancel drops the group it was about to add, so the count stays at 13.
        assertEquals(13, block.groups.size)
        press("<")
        press("1. Mouse")
        texts = draw()
        assertContains(texts, "Mouse")
        assertContains(texts, "alpha")
        assertContains(texts, "0:00 / 0:02")

        press("Preview options")
        draw()
        clickText("Show: Icons")
        press("Preview options")
        press("2. Kanto")
        texts = draw()
        assertFalse("Charizard (Mega-X)" in texts)
        // In the default order Eevee is drawn after Growlithe. After Sort: Pokédex it comes
        // before.
        assertTrue(texts.indexOf("Eevee") > texts.indexOf("Growlithe"))
        // Pikachu is taken by both Mouse and Kanto, so hovering it shows the conflict tooltip.
        Ui.at("Pikachu").let { texts = draw(it.x, it.y) }
        assertContains(texts, "Also taken by: Mouse")
        press("Preview options")
        draw()
        clickText("Sort: Pokédex")
        clickText("Separate forms")
        // Each click toggles one option in the open panel. Turning Show conflicts off here is why
        // the later Pikachu tooltip no longer names Mouse.
        clickText("Show conflicts")
        clickText("Search bar")
        press("Preview options")
        texts = draw()
        assertTrue(texts.indexOf("Eevee") < texts.indexOf("Growlithe"))
        assertContains(texts, "Charizard (Mega-X)")
        // the search bar filters the preview
        press("Search Pokémon...")
        ScreenDriver.type("pika")
        texts = draw()
        assertFalse("Charizard" in texts)
        Ui.at("Pikachu").let { texts = draw(it.x, it.y) }
        assertFalse("Also taken by: Mouse" in texts)
        press("Preview options")
        draw()
        clickText("Reset")
        // Reset turns the search bar, names and form splitting off, and the search field leaves
        // the screen.
        assertFalse(PreviewOptions.searchBar || PreviewOptions.showNames || PreviewOptions.separateForms)
        assertFalse(screen.children().any { it.getMessage().string == "Search Pokémon..." })
    }
}
