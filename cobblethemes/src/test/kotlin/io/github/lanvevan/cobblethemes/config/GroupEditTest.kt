/*
 * Builds and edits groups through the group edit screen. It then checks the result twice: as the
 * stored condition and theme strings, and through HierarchyThemes.themeFor, which picks the theme
 * a battle would play. The first test assembles a group from a label, excluded labels and Pokémon,
 * a regional form, and a Pokémon bound to a biome tag. The second adds themes, a placeholder, a
 * custom Pokémon and a custom form, then exercises Cancel, Done and deletion. The private helpers
 * read the last drawn frame and turn a species into the theme id it would get.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.HierarchyThemes
import io.github.lanvevan.cobblethemes.config.Ui.at
import io.github.lanvevan.cobblethemes.config.Ui.clickText
import io.github.lanvevan.cobblethemes.config.Ui.draw
import io.github.lanvevan.cobblethemes.config.Ui.fill
import io.github.lanvevan.cobblethemes.config.Ui.group
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import io.github.lanvevan.cobblethemes.config.Ui.rowButton
import io.github.lanvevan.cobblethemes.ScreenDriver.screen
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertNull
import kotlin.test.assertTrue

class GroupEditTest {
    /**
     * Reads the count by keeping only the digits of the first drawn text that starts with Pokémon
     * taken (.
     */
    private fun taken() = Ui.frame.first { it.text.startsWith("Pokémon taken (") }.text.filter(Char::isDigit).toInt()

    /**
     * Matches only texts drawn left of x 100, where the group's chips are.
     */
    private fun chip(text: String) = Ui.frame.first { it.text.startsWith(text) && it.x < 100 }

    /**
     * Returns the chosen theme's id as text, or null when themeFor gives no theme. The biome
     * defaults to plains, so a beach-bound condition only holds when a beach biome is passed.
     */
    private fun theme(species: String, form: String, dex: Int, biome: String = "minecraft:plains") =
        HierarchyThemes.themeFor(species, form, emptySet(), dex, GroupConditions.Context(biome)).theme?.toString()

    @Test
    fun `a new group built from labels, Pokémon, forms and biomes decides what a battle plays`() {
        val block = Ui.profile()
        ScreenDriver.open(BlockEditScreen(Ui.parent(), block))
        press("+ New group")
        assertIs<GroupEditScreen>(screen)
        repeat(7) { ScreenDriver.key(259) }
        ScreenDriver.type("Sparks")
        draw()
        rowButton("gen1", "+")
        draw()
        val before = taken()
        // hovering a pick previews what it adds
        at("gen2").let { draw(it.x, it.y) }
        // gen2 is only hovered, not picked, yet the count already rises by one. The shown count
        // includes the hovered pick.
        assertEquals(before + 1, taken())
        fill("Search labels...", "legend")
        draw()
        // The - button adds the label as an exclusion, stored with a leading !, as the final
        // conditions list shows.
        rowButton("legendary", "-")
        press("Pokémon")
        fill("Search Pokémon or forms...", "pika")
        draw()
        rowButton("Pikachu", "-")
        fill("Search Pokémon or forms...", "woop")
        draw()
        // After Wooper's row is clicked, its Paldea row is picked with +. It is stored as
        // wooper:paldea.
        clickText("Wooper", 10)
        draw()
        rowButton("Paldea", "+")
        fill("Search Pokémon or forms...", "sprig")
        draw()
        rowButton("Sprigatito", "+")
        // the chip takes the next pick as one more part
        draw()
        // Clicking the Sprigatito chip makes the next pick join it. The & on #is_beach therefore
        // turns it into sprigatito+biome:#minecraft:is_beach.
        chip("Sprigati").let { ScreenDriver.click(it.x, it.y + 3) }
        press("Biomes")
        draw()
        rowButton("#is_beach", "&")
        draw()
        rowButton("Desert", "+")
        assertContains(draw(), "Desert")
        // the cross right of a chip's & removes it
        chip("Desert").let { c -> Ui.frame.first { it.text == "&" && it.y == c.y }.let { ScreenDriver.click(it.x + 10, it.y + 3) } }
        press("Done")
        val group = block.groups.single()
        assertEquals("Sparks", group.name)
        // Conditions keep the order they were picked in, and a part joined with & is written after
        // a +.
        assertEquals(listOf("gen1", "!legendary", "!pikachu", "wooper:paldea", "sprigatito+biome:#minecraft:is_beach"), group.conditions)
        // A theme added straight to the saved group is what themeFor returns for every Pokémon the
        // group matches.
        group.themes += "alpha"
        val alpha = "cobblethemes:battle.pvw.alpha"
        assertEquals(alpha, theme("bulbasaur", "Normal", 1))
        assertEquals(alpha, theme("wooper", "Paldea", 194))
        // Sprigatito matches only in a biome of the is_beach tag, so the same call with the plains
        // default misses below.
        assertEquals(alpha, theme("sprigatito", "Normal", 906, "minecraft:beach"))
        // The misses are Mewtwo (a gen1 legendary, excluded), Pikachu (excluded), Wooper in its
        // Normal form (only the Paldea form was picked) and Sprigatito outside a beach.
        for (miss in listOf(theme("mewtwo", "Normal", 150), theme("pikachu", "Normal", 25), theme("wooper", "Normal", 194),
            theme("sprigatito", "Normal", 906))) assertNull(miss)
    }

    @Test
    fun `a group's themes, placeholders and custom names, then Cancel, Done and delete`() = Ui.withTunePack {
        val block = Ui.profile(group("Mouse", listOf("pikachu"), listOf("alpha_labs")))
        ScreenDriver.open(BlockEditScreen(Ui.parent(), block))
        press("1. Mouse")
        // The first press selects the group and the second opens it for editing.
        press("1. Mouse")
        press("Themes")
        draw()
        rowButton("alpha", "Add")
        draw()
        // The -18 offset reaches another button on the alpha_mega row. It plays the theme without
        // adding it, which is why four themes are listed afterwards.
        rowButton("alpha_mega", "Add", -18)
        assertEquals(listOf("cobblethemes:battle.pvw.alpha_mega"), Ui.playing())
        fill("Search themes...", "tune")
        draw()
        rowButton("tunes:battle.tune", "Add")
        fill("Search themes...", "calm")
        draw()
        clickText("+ New placeholder")
        ScreenDriver.type("calm")
        press("Done")
        // Four themes are now listed: alpha_labs, alpha, the pack tune and the calm placeholder.
        assertTrue(draw().any { it.startsWith("Themes (4, one") })
        // in the group's list: play the pack theme, drop the first
        clickText("tunes:battle.tune", 96)
        assertEquals(listOf("tunes:battle.tune"), Ui.playing())
        // Clicking alpha_labs at x 110 removes it, which leaves alpha first in the list.
        clickText("alpha_labs", 110)
        press("Pokémon")
        fill("Search Pokémon or forms...", "missingno")
        draw()
        clickText("+ Add a custom Pokémon")
        ScreenDriver.type("missingno")
        press("Done")
        draw()
        rowButton("missingno", "+")
        press("Labels")
        fill("Search labels...", "shadow")
        draw()
        clickText("+ Add a custom form")
        ScreenDriver.type("shadow")
        press("Done")
        draw()
        rowButton("shadow", "+")
        press("Done")
        val mouse = block.groups.single()
        // The custom form is stored for any species as *:shadow.
        assertEquals(listOf("pikachu", "missingno", "*:shadow"), mouse.conditions)
        assertEquals(listOf("alpha", "tunes:battle.tune", "cobblethemes:placeholder.calm"), mouse.themes)
        // Done stops whatever theme was being previewed.
        assertTrue(Ui.playing().isEmpty())
        // missingno in form shadow matches the group, and themeFor may pick any of its three
        // themes, so the check only tests membership.
        val theme = HierarchyThemes.themeFor("missingno", "shadow", emptySet(), 0).theme.toString()
        assertContains(listOf("cobblethemes:battle.pvw.alpha", "tunes:battle.tune", "cobblethemes:placeholder.calm"), theme)
        // Cancel leaves an existing group as it was
        press("1. Mouse")
        press("Themes")
        draw()
        rowButton("alpha_mega", "Add")
        press("Cancel")
        // Cancel discarded the added alpha_mega, so the group still has three themes.
        assertEquals(3, mouse.themes.size)
        press("1. Mouse")
        press("Delete this group")
        press("Yes")
        assertIs<BlockEditScreen>(screen)
        assertTrue(block.groups.isEmpty())
    }
}
