package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.config.GroupConditions
import io.github.lanvevan.cobblethemes.config.PokemonDex
import io.github.lanvevan.cobblethemes.config.PvwHierarchy
import io.github.lanvevan.cobblethemes.config.PvwProfiles
import io.github.lanvevan.cobblethemes.config.SoundCatalog

import net.minecraft.class_2960
import net.minecraft.class_310

object HierarchyThemes {

    /**
     * Outcome of themeFor: on a full miss block is null and groups is empty; otherwise they name
     * where the theme came from.
     */
    class Pick(
        val subject: GroupConditions.Subject,
        val block: String?,
        val groups: List<String>,
        val theme: class_2960?
    )

    /**
     * Builds the subject for this encounter, then walks the blocks of the selected profile top → bottom
     * and stops at the first block whose matching groups yield at least one existing theme, picking the
     * theme at random from the union of those groups' themes.
     * A full miss returns an empty pick with no theme.
     */
    fun themeFor(
        speciesId: String,
        formName: String,
        aspects: Set<String>,
        dex: Int,
        context: GroupConditions.Context? = null
    ): Pick {
        val subject = subjectOf(speciesId, formName, aspects, dex, context)
        val sounds = class_310.method_1551().method_1483()
        for (block in PvwProfiles.selected.blocks) {
            // Matching groups with no themes are dropped, so a block matched only by such groups
            // falls through to the next one.
            val groups = groupsTaking(block, subject).filter { it.themes.isNotEmpty() }
            if (groups.isEmpty()) continue
            // Union of all matching groups' themes, picked with one equal-weight roll — re-filter to
            // existing themes so the roll can never land on a missing one.
            val allThemes = groups.flatMap { it.themes }.distinct()
            // Keys SoundCatalog can't resolve, or with no registered sound, are dropped. Example:
            // groups listing [a, b] and [b] give two candidates, each picked half the time.
            val themes = allThemes.mapNotNull { SoundCatalog.themeIdOf(it) }.filter { sounds.method_4869(it) != null }
            if (themes.isEmpty()) continue
            return Pick(subject, block.id, groups.map { it.name }, themes.random())
        }
        return Pick(subject, null, emptyList(), null)
    }

    /** Subject for an encounter, using the form as reported by [PokemonDex.shownForm]. */
    fun subjectOf(
        speciesId: String,
        formName: String,
        aspects: Set<String>,
        dex: Int,
        context: GroupConditions.Context? = null
    ): GroupConditions.Subject {
        // Conditions see the form from PokemonDex.shownForm, not the raw form name passed in.
        val form = PokemonDex.shownForm(speciesId, formName)
        val labels = PseudoLabels.of(speciesId, form, aspects, dex)
        // only the labels listed in SHOWN_STATES are kept as shown states
        val shown = labels.filterTo(HashSet()) { it in GroupConditions.SHOWN_STATES }
        return GroupConditions.Subject(speciesId, form, labels, shown, context)
    }

    /** Groups of [block] whose conditions match [subject]. */
    fun groupsTaking(block: PvwHierarchy.Block, subject: GroupConditions.Subject): List<PvwHierarchy.Group> =
        block.groups.filter { GroupConditions.matches(it, subject) }

}
