/*
 * These unit tests check GroupConditions.matches and its helpers on a hand-built Subject, so no
 * dex or world is needed. The takes helper puts its conditions into one group and matches them
 * against a galar Zapdos labelled as a legendary bird and met in a forest; each argument can
 * override one of these.
 */
package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.config.GroupConditions
import io.github.lanvevan.cobblethemes.config.GroupConditions.Context
import io.github.lanvevan.cobblethemes.config.PvwHierarchy.Group
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class GroupConditionsTest {
    /**
     * The tags are given directly, so Context's default lookup of tags from the biome is not used.
     */
    private val forest = Context("minecraft:forest", setOf("minecraft:is_forest"))

    private fun takes(vararg conditions: String, species: String = "zapdos", form: String = "galar",
                      labels: Set<String> = setOf("all_pokemon", "legendary_birds", "galarian_form"),
                      context: Context? = forest) =
        GroupConditions.matches(Group("g", conditions.toMutableList()), GroupConditions.Subject(species, form, labels, emptySet(), context))

    @Test
    fun `parts combine, exclusions win, and no condition takes nobody`() {
        assertTrue(takes("legendary_birds+galarian_form"))
        // This fails because the subject lacks mega_form, but listing mega_form as a separate
        // condition still matches through legendary_birds.
        assertFalse(takes("legendary_birds+mega_form"))
        assertTrue(takes("legendary_birds", "mega_form"))
        assertFalse(takes("legendary_birds", "!galarian_form"))
        assertFalse(takes("!moltres"))
        // An exclusion on its own, or no condition at all, takes nobody, because matches needs a
        // condition without ! that takes the subject.
        assertFalse(takes())
    }

    @Test
    fun `species takes every form, species form only that one, any form every species`() {
        assertTrue(takes("zapdos"))
        assertTrue(takes("zapdos:galar"))
        // zapdos:normal also needs the form to be normal, and the subject's form is galar.
        assertFalse(takes("zapdos:normal"))
        assertTrue(takes(GroupConditions.anyForm("galar")))
        assertFalse(takes(GroupConditions.anyForm("galar"), form = "normal"))
    }

    @Test
    fun `biomes and tags match the place the Pokemon is met`() {
        assertTrue(takes("zapdos+biome:minecraft:forest"))
        assertTrue(takes("biome:#minecraft:is_forest"))
        assertFalse(takes("biome:minecraft:desert"))
        // With no context every biome part fails, even one naming a tag the forest has.
        assertFalse(takes("biome:#minecraft:is_forest", context = null))
    }

    @Test
    fun `takesEveryone and the state sets follow the conditions without exclusion`() {
        assertTrue(GroupConditions.takesEveryone(Group("all", mutableListOf("all_pokemon"))))
        assertFalse(GroupConditions.takesEveryone(Group("not", mutableListOf("!all_pokemon", "pikachu"))))
        assertFalse(GroupConditions.takesEveryone("all_pokemon+shiny"))
        val group = Group("states", mutableListOf("pikachu+shiny+alpha", "!dmax_form", "bulbasaur"))
        // Only pikachu+shiny+alpha has shown states; bulbasaur yields the empty set again, which
        // distinct drops, and !dmax_form is skipped.
        assertEquals(listOf(emptySet(), setOf("shiny", "alpha")), GroupConditions.stateSetsOf(group))
        assertTrue(GroupConditions.same("shiny+pikachu", "pikachu+shiny"))
        assertFalse(GroupConditions.same("!pikachu", "pikachu"))
    }
}
