package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.config.PvwHierarchy
import io.github.lanvevan.cobblethemes.config.PvwProfiles
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class ThemePickTest {
    // the pick asks the game's sound manager which themes exist
    init { TestGame.client }

    /**
     * themeFor gives a null theme when no group matches.
     */
    private fun pick(species: String, form: String, dex: Int, vararg aspects: String) =
        HierarchyThemes.themeFor(species, form, aspects.toSet(), dex).theme?.toString()

    @Test
    fun `the Basic profile picks the first block whose groups have themes`() {
        // A forced profile takes precedence over the selected one, so it is cleared here and the
        // picks come from Basic.
        PvwProfiles.forced = null
        PvwProfiles.selected = PvwProfiles.BASIC
        // The galarian aspect reaches the Galarian birds block before any legendary or generation
        // block.
        assertEquals("cobblethemes:battle.pvw.galarians_birds", pick("zapdos", "Galar", 145, "galarian"))
        assertEquals("cobblethemes:battle.pvw.mega_rayquaza", pick("rayquaza", "Mega", 384, "mega"))
        // the shiny group has no theme: the pick falls through to the generation block
        assertEquals("cobblethemes:battle.pvw.defaultgen1", pick("bulbasaur", "Normal", 1, "shiny"))
        assertEquals("cobblethemes:battle.pvw.legendary_gen5", pick("cobalion", "Normal", 638))
        assertEquals("cobblethemes:battle.pvw.defaultgen1", pick("pikachu", "Normal", 25))
    }

    @Test
    fun `a block whose themes the game does not have is skipped for the next one`() {
        // Each test that forces a profile clears it again in finally, so later picks are
        // unaffected.
        PvwProfiles.forced = PvwProfiles.Profile("unknown", mutableListOf(
            PvwHierarchy.Block("gone").apply { groups += PvwHierarchy.Group("All", mutableListOf("pikachu"), mutableListOf("no_such_theme")) },
            PvwHierarchy.Block("next").apply { groups += PvwHierarchy.Group("All", mutableListOf("pikachu"), mutableListOf("defaultgen1")) }))
        try {
            assertEquals("cobblethemes:battle.pvw.defaultgen1", pick("pikachu", "Normal", 25))
        } finally {
            PvwProfiles.forced = null
        }
    }

    @Test
    fun `a profile with no matching block picks nothing`() {
        val profile = PvwProfiles.Profile("nobody", mutableListOf(PvwHierarchy.Block("empty").apply {
            groups += PvwHierarchy.Group("Only Mew", mutableListOf("mew"), mutableListOf("defaultgen1"))
        }))
        PvwProfiles.forced = profile
        try {
            // Nothing matches here, so there is no fallback theme and the pick is null.
            assertNull(pick("pikachu", "Normal", 25))
        } finally {
            PvwProfiles.forced = null
        }
    }
}
