/*
 * Builds a map from battle theme sound ids to identifiers in the cobblethemes namespace and
 * exposes it as the public EVENTS map. The map is filled only when register runs, so lookups made
 * before that call find nothing. SOUND_IDS is the only source of keys, and register writes one
 * entry per id.
 */
package io.github.lanvevan.cobblethemes

import net.minecraft.class_2960

object PokemonListener {
    /**
     * Each string serves both as the EVENTS key and as the identifier path, so it must be a valid
     * path. Order does not matter to the map, and a repeated entry would overwrite the same key.
     * Kotlin allows the trailing comma.
     */
    private val SOUND_IDS = listOf(
        "battle.pvw.default",
        "battle.pvw.default_legendary",
        "battle.pvw.defaultgen1",
        "battle.pvw.defaultgen2",
        "battle.pvw.defaultgen3",
        "battle.pvw.defaultgen4",
        "battle.pvw.defaultgen5",
        "battle.pvw.defaultgen6",
        "battle.pvw.defaultgen7",
        "battle.pvw.defaultgen8",
        "battle.pvw.defaultgen9",
        "battle.pvw.hisui",
        "battle.pvw.dynamax",
        "battle.pvw.mega_evolution",
        "battle.pvw.paradox",
        "battle.pvw.shiny",
        "battle.pvw.terastallize",
        "battle.pvw.ultra_beast",
        "battle.pvw.galarians_birds",
        "battle.pvw.default_legendary_gen1",
        "battle.pvw.entei",
        "battle.pvw.raikou",
        "battle.pvw.suicune",
        "battle.pvw.lugia",
        "battle.pvw.hooh",
        "battle.pvw.deoxys",
        "battle.pvw.regi",
        "battle.pvw.groudon_kyogre_rayquaza",
        "battle.pvw.primal_groudon_kyogre",
        "battle.pvw.mega_rayquaza",
        "battle.pvw.arceus",
        "battle.pvw.dialga_palkia",
        "battle.pvw.origin_dialga_palkia",
        "battle.pvw.uxie_mesprit_azelf",
        "battle.pvw.giratina",
        "battle.pvw.origin_giratina",
        "battle.pvw.default_legendary_gen5",
        "battle.pvw.kyurem",
        "battle.pvw.black_white_kyurem",
        "battle.pvw.reshiram_zekrom",
        "battle.pvw.xerneas_yveltal",
        "battle.pvw.zygarde_10percent",
        "battle.pvw.zygarde_50percent",
        "battle.pvw.zygarde_100percent",
        "battle.pvw.necrozma",
        "battle.pvw.ultra_necrozma",
        "battle.pvw.solgaleo_lunala",
        "battle.pvw.tapus",
        "battle.pvw.calyrex",
        "battle.pvw.rider_calyrex",
        "battle.pvw.eternatus",
        "battle.pvw.eternamax",
        "battle.pvw.eternamax_2",
        "battle.pvw.regidrago_regieleki",
        "battle.pvw.spectrier_glastrier",
        "battle.pvw.zacian_zamazenta",
        "battle.pvw.zacian_zamazenta_crowned",
        "battle.pvw.koraidon_miraidon",
        "battle.pvw.loyal_three",
        "battle.pvw.ogerpon",
        "battle.pvw.pecharunt",
        "battle.pvw.terapagos",
        "battle.pvw.treasure_of_ruin",
    )

    /**
     * Public and mutable, so any caller can read or change it. Keys are the raw strings from
     * SOUND_IDS without the namespace.
     */
    val EVENTS = mutableMapOf<String, class_2960>()

    /**
     * A second call replaces each entry with a newly built identifier under the same key, so the
     * set of keys stays the same.
     */
    fun register() {
        for (id in SOUND_IDS) {
            // For example, battle.pvw.shiny becomes an identifier with namespace cobblethemes and
            // path battle.pvw.shiny, stored under the key battle.pvw.shiny.
            EVENTS[id] = class_2960.method_60655("cobblethemes", id)
        }
    }
}
