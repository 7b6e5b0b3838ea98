/*
 * Holds a fixed table of the default PVW groups, keyed by block id, and hands them out through
 * groupsOf. The two private builders turn string arguments into PvwHierarchy.Group values when the
 * table is first built. Every group is built once and stored in GROUPS. groupsOf looks up a block
 * id and returns each stored group passed through copy(), so callers never receive the stored
 * instances. An unknown block id yields an empty list rather than null.
 */
package io.github.lanvevan.cobblethemes.config

/**
 * The built-in virtual groups of the default PVW config, keyed by block id.
 *
 * Each group carries its name, its conditions (rule ids, combined with `+`, excluded with `!`,
 * or `species:form`) and the themes it applies.
 */
object BasicProfile {
  /**
   * Builds a group from full condition and theme lists, turning both into mutable lists for
   * PvwHierarchy.Group. It is used directly where a group needs no themes, as Shiny does, or more
   * than one theme, as the global default does.
   */
  private fun g(name: String, conditions: List<String>, themes: List<String>) =
    PvwHierarchy.Group(name, conditions.toMutableList(), themes.toMutableList())

  /**
   * Shorthand for a group with exactly one theme and any number of conditions. The theme comes
   * before the conditions, which is the reverse of g's order. For example, group("Regis",
   * "regi_rs", "regi_trio", "regigigas") gives the conditions [regi_trio, regigigas] and the
   * themes [regi_rs]. Passing the arguments in g's order would silently swap a condition and the
   * theme.
   */
  private fun group(name: String, theme: String, vararg conditions: String) =
    g(name, conditions.toList(), listOf(theme))

  /** The rarity kinds that get their own Dynamax group. */
  private val KINDS = listOf("legendary", "mythical", "ultra_beast")

  /**
   * Some entries are generated rather than written out. In legendary_dmax, flatMap over the three
   * KINDS produces six conditions, legendary+dmax_form through ultra_beast+gmax_form, all sharing
   * the one theme legendary_dynamax. In generation, (1..9) yields nine groups, such as "Generation
   * 3" with the theme defaultgen3 and the condition gen3. The global_default entry is a single
   * group with the condition all_pokemon and the nine themes defaultgen1 through defaultgen9. The
   * table is a read-only Map, so a group can only be added or changed here in code.
   */
  private val GROUPS: Map<String, List<PvwHierarchy.Group>> = mapOf(

    // Dynamax and Gigantamax forms of every rarity kind.
    "legendary_dmax" to listOf(
      g("Legendary Dynamax", KINDS.flatMap { listOf("$it+dmax_form", "$it+gmax_form") },
        listOf("legendary_dynamax")),
    ),
    // Special forms of legendary species.
    "formspecies" to listOf(
      group("Galarian birds", "galarians_birds", "legendary_birds+galarian_form"),
      group("Primal Groudon & Kyogre", "primal_groudon_kyogre", "gen3_duo_primal"),
      group("Mega Rayquaza", "mega_rayquaza", "rayquaza+mega_form"),
      group("Origin Dialga & Palkia", "origin_dialga_palkia", "gen4_duo_origin"),
      group("Origin Giratina", "origin_giratina", "giratina:origin"),
      group("Mega Darkrai", "mega_darkrai", "darkrai+mega_form"),
      group("White Kyurem", "white_kyurem", "kyurem:white"),
      group("Black Kyurem", "black_kyurem", "kyurem:black"),
      group("Zygarde 10%", "zygarde_10percent", "zygarde:10%"),
      group("Zygarde Complete & Mega", "zygarde_100percent", "zygarde:complete", "zygarde+mega_form"),
      group("Dusk Mane & Dawn Wings Necrozma", "necrozma", "necrozma:dusk-mane", "necrozma:dawn-wings"),
      group("Ultra Necrozma", "ultra_necrozma", "necrozma:ultra"),
      group("Crowned Zacian & Zamazenta", "zacian_zamazenta_crowned", "zacian:crowned", "zamazenta:crowned"),
      group("Rider Calyrex", "rider_calyrex", "calyrex:ice", "calyrex:shadow"),
      group("Eternamax Eternatus", "eternamax", "eternatus:eternamax"),
    ),
    // Legendary species in their base forms.
    "species" to listOf(
      group("Legendary birds", "legendarybird_xy", "legendary_birds"),
      group("Mewtwo", "mewtwo_xy", "mewtwo"),
      group("Mew", "mew", "mew"),
      group("Raikou", "raikou_hgss", "raikou"),
      group("Entei", "entei_hgss", "entei"),
      group("Suicune", "suicune_hgss", "suicune"),
      group("Lugia", "lugia_hgss", "lugia"),
      group("Ho-Oh", "hooh_hgss", "hooh"),
      group("Regis", "regi_rs", "regi_trio", "regigigas"),
      group("Groudon, Kyogre & Rayquaza", "groudon_kyogre_rayquaza_rs", "gen3_trio"),
      group("Deoxys", "deoxys_rs", "deoxys"),
      group("Lake trio", "lake_trio_dp", "lake_trio"),
      group("Dialga & Palkia", "dialga_palkia_dp", "gen4_duo"),
      group("Giratina", "giratina_dp", "giratina"),
      group("Arceus", "arceus_dp", "arceus"),
      group("Reshiram", "reshiram", "reshiram"),
      group("Zekrom", "zekrom", "zekrom"),
      group("Kyurem", "kyurem", "kyurem"),
      group("Xerneas & Yveltal", "xerneas_yveltal", "gen6_duo"),
      group("Zygarde", "zygarde_50percent", "zygarde"),
      group("Tapus", "tapu", "tapus"),
      group("Solgaleo, Lunala & Necrozma", "solgaleo_lunala", "gen7_duo", "necrozma"),
      group("Regieleki & Regidrago", "regi_swsh", "regi_duo"),
      group("Glastrier & Spectrier", "spectrier_glastrier", "gen8_horses"),
      group("Zacian & Zamazenta", "zacian_zamazenta", "gen8_duo"),
      group("Calyrex", "calyrex", "calyrex"),
      group("Eternatus", "eternatus", "eternatus"),
      group("Koraidon & Miraidon", "koraidon_miraidon", "gen9_duo"),
      group("Loyal Three", "loyal_three", "loyal_three"),
      group("Ogerpon", "ogerpon", "ogerpon"),
      group("Pecharunt", "pecharunt", "pecharunt"),
      group("Terapagos", "terapagos", "terapagos"),
    ),
    "gimmick_form" to listOf(
      group("Terastallized", "terastallize", "tera_form"),
      group("Dynamax & Gigantamax", "dynamax", "dmax_form", "gmax_form"),
    ),
    "legendary" to listOf(
      group("Ultra Beasts", "ultra_beast", "ultra_beast"),
      group("Generation 5", "legendary_gen5", "legendary+gen5", "mythical+gen5"),
      group("Generation 9", "legendary_gen9", "legendary+gen9", "mythical+gen9"),
      // Every other generation: the two above are excluded.
      group("Other generations", "legendary_gen4", "legendary", "mythical", "!gen5", "!gen9"),
    ),
    "alpha_variants" to listOf(
      group("Alpha Paradox", "paradox_deep", "alpha+paradox"),
      group("Alpha Mega", "alpha_mega", "alpha+mega_form"),
      group("Alpha Hisui", "alpha_legendarceus", "alpha+hisui"),
      group("Alpha Totem", "alpha_totem", "alpha+gen7", "!mega_form", "!hisui"),
      group("Alpha Titan", "alpha_titan", "alpha+gen9", "!paradox", "!mega_form"),
    ),
    "alpha" to listOf(group("Alpha", "alpha", "alpha")),
    "mega" to listOf(group("Mega Evolution", "mega_evolution", "mega_form")),
    "paradox" to listOf(group("Paradox", "paradox", "paradox")),
    // Shiny has no theme of its own.
    "shiny" to listOf(g("Shiny", listOf("shiny"), emptyList())),

    // Regional forms.
    "formregional" to listOf(
      group("Alolan", "defaultgen7", "alolan_form"),
      group("Galarian", "defaultgen8", "galarian_form"),
      group("Paldean", "defaultgen9", "paldean_form"),
      group("Hisui", "hisui", "hisui"),
    ),

    // One default group per generation.
    "generation" to (1..9).map { group("Generation $it", "defaultgen$it", "gen$it") },

    // Fallback for every Pokémon, with all generation defaults.
    "global_default" to listOf(
      g("Everyone", listOf("all_pokemon"), (1..9).map { "defaultgen$it" }),
    ),
  )

  /** Copies of the groups of [blockId], or an empty list for an unknown block. */
  fun groupsOf(blockId: String): List<PvwHierarchy.Group> =
    GROUPS[blockId]?.map { it.copy() } ?: emptyList()
}
