package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.PseudoLabels

/**
 * Reads and matches the conditions of a group.
 *
 * A condition is `["!"] part ("+" part)*` and takes a subject when every part does. A part is,
 * in this order: `biome:<id>` or `biome:#<tag>`, an any-form token `*:<form>`, a label of
 * [PseudoLabels.ALL_LABELS], else a Pokémon: `species` (every form) or `species:form`.
 */
object GroupConditions {

    /** What a group is matched against: a Pokémon, its labels and shown states, and where it is met. */
    class Subject(
        val speciesId: String,
        val form: String,
        val labels: Set<String>,
        val states: Set<String>,
        val context: Context?,
    )

    /** Where the Pokémon is met; the tags default to those of the biome. */
    class Context(
        val biome: String?,
        val tags: Set<String> = biome?.let(Biomes::tagsOf) ?: emptySet(),
    )

    /** The states shown beside a Pokémon, in shown order. Mega and Gigantamax are forms, not states. */
    val SHOWN_STATES: List<String> =
        listOf("shiny", "alpha", "dmax_form", "tera_form") + PseudoLabels.TERA_TYPES.map { "tera_$it" }

    /**
     * Both biome forms share this prefix, so takes() must test the "#" tag form first.
     */
    private const val BIOME = "biome:"

    // "*" is no species id, so nothing else reads this token
    private const val ANY_FORM = "*:"

    /**
     * Looked up once per part of every condition, hence a hash set.
     */
    private val LABELS = PseudoLabels.ALL_LABELS.toHashSet()

    /** The forms that already are a battle transformation. */
    private val BATTLE_FORMS = listOf("mega_form", "gmax_form")

    /** Whether [group] takes [subject]: one of its conditions without `!` does and none with `!` does. */
    fun matches(group: PvwHierarchy.Group, subject: Subject): Boolean {
        // A group with only `!` conditions, or with none, takes nothing, because any() on an empty
        // list is false.
        val (excluded, included) = group.conditions.partition { it.startsWith("!") }
        return included.any { takes(it, subject) } && excluded.none { takes(it, subject) }
    }

    /** Whether [group] takes [variant], met nowhere in particular. */
    fun matches(group: PvwHierarchy.Group, variant: PokemonDex.Variant): Boolean = matches(group, subjectOf(variant))

    private fun subjectOf(variant: PokemonDex.Variant): Subject = variant.entry.let {
        // The states join the labels because a label part is looked up in the labels only.
        Subject(it.speciesId, it.formName, it.labels + variant.states, variant.states, null)
    }

    /** Whether every part of [condition] takes [subject]; the `!` is left to the caller. */
    private fun takes(condition: String, subject: Subject) = parts(condition).all { part ->
        val context = subject.context
        when {
            // This must stay before the plain biome test, which would read "#tag" as a biome id.
            // Without a context, as when matching dex variants, no biome part takes anything.
            part.startsWith("$BIOME#") -> context != null && part.removePrefix("$BIOME#") in context.tags
            part.startsWith(BIOME) -> context != null && context.biome == part.removePrefix(BIOME)
            // This comes before the ':' test below, which would read "*" as a species.
            part.startsWith(ANY_FORM) -> subject.form == part.removePrefix(ANY_FORM)
            // This comes before the species tests, so a label is never read as a species id.
            part in LABELS -> part in subject.labels
            ':' in part -> subject.speciesId == part.substringBefore(':') && subject.form == part.substringAfter(':')
            else -> subject.speciesId == part
        }
    }

    /** Whether [condition] is `all_pokemon` alone, whatever its `!`. */
    fun takesEveryone(condition: String): Boolean = parts(condition) == listOf(PseudoLabels.ALL_POKEMON)

    /** Whether one of the conditions without `!` of [group] takes everyone. */
    fun takesEveryone(group: PvwHierarchy.Group): Boolean =
        group.conditions.any { !it.startsWith("!") && takesEveryone(it) }

    /** The state sets worth trying on each entry for [group]: none, and those of its conditions without `!`. */
    fun stateSetsOf(group: PvwHierarchy.Group): List<Set<String>> =
        (listOf(emptySet<String>()) + group.conditions.filterNot { it.startsWith("!") }.map(::statesOf)).distinct()

    /** The variants of [entry], one per set of [sets] it can be in, that [group] takes. */
    fun variantsOf(group: PvwHierarchy.Group, entry: PokemonDex.Entry, sets: List<Set<String>>): List<PokemonDex.Variant> =
        sets.filter { set -> set.all { canBe(entry, it) } }
            .map { PokemonDex.Variant(entry, it) }
            .filter { matches(group, it) }

    /** Every variant of the dex that [group] takes. */
    fun takenBy(group: PvwHierarchy.Group): Set<PokemonDex.Variant> {
        // The state sets depend on the group only, so they are found once rather than per entry.
        val sets = stateSetsOf(group)
        // A HashSet, since the preview takes the difference of two of these sets.
        return PokemonDex.entries().flatMapTo(HashSet()) { variantsOf(group, it, sets) }
    }

    /** The conditions without `!` of [group] that take [variant], as shown. */
    fun inclusionsOf(group: PvwHierarchy.Group, variant: PokemonDex.Variant): List<String> {
        val subject = subjectOf(variant)
        // Each condition is tested on its own, without the group's `!` conditions.
        return group.conditions.filter { !it.startsWith("!") && takes(it, subject) }.map(::shown)
    }

    /** Whether [entry] can be in [state]: a mega or Gigantamax form can neither Dynamax nor Terastallize. */
    fun canBe(entry: PokemonDex.Entry, state: String): Boolean =
        !isBattleOnly(state) || BATTLE_FORMS.none { it in entry.labels }

    /** Whether [label] is only taken on in battle: Dynamax and Terastallization. */
    fun isBattleOnly(label: String): Boolean = label == "dmax_form" || isTera(label)

    /** Whether [state] is `tera_form` or one tera type. */
    fun isTera(state: String): Boolean = state.startsWith("tera_")

    // --- tokens

    /** The parts of [condition], without its `!`. */
    fun parts(condition: String): List<String> = condition.removePrefix("!").split('+')

    /** Whether [a] and [b] are the same condition: the same `!` and the same parts, in any order. */
    fun same(a: String, b: String): Boolean =
        a.startsWith("!") == b.startsWith("!") && parts(a).toSet() == parts(b).toSet()

    /** Whether [part] names a Pokémon: it is no biome, any-form token or label. */
    fun isPokemon(part: String): Boolean =
        !part.startsWith(BIOME) && !part.startsWith(ANY_FORM) && part !in LABELS

    /** The dex entry of the Pokémon part of [condition], or null when it has none the dex knows. */
    fun pokemonOf(condition: String): PokemonDex.Entry? =
        parts(condition).firstOrNull(::isPokemon)?.let(PokemonDex::entryOf)

    /** The shown states among the parts of [condition]. */
    fun statesOf(condition: String): Set<String> = parts(condition).filterTo(LinkedHashSet()) { it in SHOWN_STATES }

    /** The condition of [entry]: its species for the base form, else `species:form`. */
    fun conditionOf(entry: PokemonDex.Entry): String =
        if (entry.formName == "normal") entry.speciesId else "${entry.speciesId}:${entry.formName}"

    /** The token taking [form] of any species. */
    fun anyForm(form: String): String = ANY_FORM + form

    /** Whether the game knows every part of [condition]. */
    fun isKnown(condition: String): Boolean = parts(condition).all { part ->
        when {
            // A tag part reaches Biomes.isKnown with its "#" still on.
            part.startsWith(BIOME) -> Biomes.isKnown(part.removePrefix(BIOME))
            // An any-form token counts as known when at least one dex entry has that form.
            part.startsWith(ANY_FORM) -> PokemonDex.entries().any { it.formName == part.removePrefix(ANY_FORM) }
            part in LABELS -> true
            else -> PokemonDex.entryOf(part) != null
        }
    }

    /** [condition] as read in the menus: biomes and Pokémon by name, the rest as written. */
    fun shown(condition: String): String =
        (if (condition.startsWith("!")) "!" else "") + parts(condition).joinToString(" + ") { part ->
            when {
                part.startsWith(BIOME) -> Biomes.shown(part.removePrefix(BIOME))
                // A Pokémon the dex doesn't know is shown as written.
                isPokemon(part) -> PokemonDex.entryOf(part)?.let { PokemonDex.Variant(it).fullName } ?: part
                else -> part
            }
        }
}
