/*
 * Maps Cobblemon species ids and form names to battle music ids in the cobblethemes namespace.
 * THEMES is filled once from explicit per-form maps and from wildcard entries, many of them built
 * from the species lists in PokemonGroups. getTheme returns the first match it finds, trying the
 * "hisui" form, then the exact form, then the species wildcard, then a generation label, and
 * finally the plain default theme. It always returns an id and never null.
 */
package io.github.lanvevan.cobblethemes

import net.minecraft.class_2960

object BattleThemes {

    /**
     * Builds ids in the mod's own namespace, and every call here passes a key starting with
     * "battle.pvw.".
     */
    private fun theme(key: String): class_2960 =
        class_2960.method_60655("cobblethemes", key)

    /**
     * Species keys use the cobblemon namespace, so getTheme's speciesId must also be in that
     * namespace to find an entry.
     */
    private fun cobble(name: String): class_2960 =
        class_2960.method_60655("cobblemon", name)

    private fun MutableMap<class_2960, Map<String, class_2960>>.addForms(
        name: String,
        forms: Map<String, String>
    ) {
        // Keeps the form names as keys and turns each short key into a theme id. For example,
        // "origin" to "origin_giratina" becomes cobblethemes:battle.pvw.origin_giratina.
        this[cobble(name)] = forms.mapValues { theme("battle.pvw.${it.value}") }
    }

    // "*" matches any form of the species
    private fun MutableMap<class_2960, Map<String, class_2960>>.addWildcard(name: String, key: String) {
        this[cobble(name)] = mapOf("*" to theme("battle.pvw.$key"))
    }

    /**
     * Each add call assigns by species id, so if a species appears in more than one group, the
     * later call replaces its whole earlier entry.
     */
    private val THEMES: Map<class_2960, Map<String, class_2960>> = buildMap {

        // Species given per-form maps have no "*" entry, so a form not listed for them falls
        // through to the generation theme in getTheme.
        addForms("giratina", mapOf("normal" to "giratina", "origin" to "origin_giratina"))

        addForms(
            "rayquaza", mapOf(
                "normal" to "groudon_kyogre_rayquaza",
                "mega" to "mega_rayquaza"
            )
        )

        addForms(
            "kyurem", mapOf(
                "normal" to "kyurem",
                "white" to "black_white_kyurem",
                "black" to "black_white_kyurem"
            )
        )

        addForms(
            "zygarde", mapOf(
                "10%" to "zygarde_10percent",
                "normal" to "zygarde_50percent",
                "complete" to "zygarde_100percent"
            )
        )

        addForms(
            "calyrex", mapOf(
                "normal" to "calyrex",
                "ice" to "rider_calyrex",
                "shadow" to "rider_calyrex"
            )
        )

        addForms(
            "necrozma", mapOf(
                "normal" to "necrozma",
                "dawn-wings" to "necrozma",
                "dusk-mane" to "necrozma",
                "ultra" to "ultra_necrozma"
            )
        )

        addForms("eternatus", mapOf(
            "normal" to "eternatus",
            "eternamax" to "eternamax"
        ))

        listOf(
            "hooh"     to "hooh",
            "lugia"    to "lugia",
            "entei"    to "entei",
            "raikou"   to "raikou",
            "suicune"  to "suicune",
            "deoxys"   to "deoxys",
            "arceus"   to "arceus",
            "ogerpon"  to "ogerpon",
            "pecharunt" to "pecharunt",
            "terapagos" to "terapagos"
        ).forEach { (name, key) -> addWildcard(name, key) }

        PokemonGroups.GEN1_BIRDS.forEach { addForms(it, mapOf("normal" to "default_legendary_gen1", "galar" to "galarians_birds")) }

        PokemonGroups.GEN1_LEGENDARY.forEach { addWildcard(it, "default_legendary_gen1") }

        PokemonGroups.GEN3_DUO.forEach { name ->
            addForms(name, mapOf(
                "normal" to "groudon_kyogre_rayquaza",
                "primal" to "primal_groudon_kyogre"
            ))
        }

        PokemonGroups.REGI_GOLEMS.forEach { addWildcard(it, "regi") }
        PokemonGroups.REGI_GOLEMS2.forEach { addWildcard(it, "regidrago_regieleki") }

        PokemonGroups.GEN4_DUO.forEach { name ->
            addForms(name, mapOf(
                "normal" to "dialga_palkia",
                "origin" to "origin_dialga_palkia"
            ))
        }
        PokemonGroups.GEN4_TRIO.forEach { addWildcard(it, "uxie_mesprit_azelf") }

        PokemonGroups.GEN5_DUO.forEach { addWildcard(it, "reshiram_zekrom") }
        PokemonGroups.GEN5_LEGENDARY.forEach { addWildcard(it, "default_legendary_gen5") }

        PokemonGroups.GEN6_DUO.forEach { addWildcard(it, "xerneas_yveltal") }
        PokemonGroups.GEN7_DUO.forEach { addWildcard(it, "solgaleo_lunala") }
        PokemonGroups.TAPUS.forEach { addWildcard(it, "tapus") }

        PokemonGroups.GEN8_DUO.forEach { name ->
            addForms(name, mapOf(
                "normal" to "zacian_zamazenta",
                "crowned" to "zacian_zamazenta_crowned"
            ))
        }
        PokemonGroups.GEN8_HORSES.forEach { addWildcard(it, "spectrier_glastrier") }

        PokemonGroups.GEN9_DUO.forEach { addWildcard(it, "koraidon_miraidon") }
        PokemonGroups.LOYAL_THREE.forEach { addWildcard(it, "loyal_three") }
        PokemonGroups.TREASURE_RUINS.forEach { addWildcard(it, "treasure_of_ruin") }

        PokemonGroups.ULTRA_BEAST.forEach { addWildcard(it, "ultra_beast") }
        PokemonGroups.PARADOX.forEach { addWildcard(it, "paradox") }
        PokemonGroups.MYTHICAL_LEGENDARY.forEach { addWildcard(it, "default_legendary") }
        PokemonGroups.HISUI.forEach { addWildcard(it, "hisui") }
    }

    private fun getGenerationTheme(labels: Set<String>): class_2960? {
        // If several labels start with "gen", the one picked depends on the set's iteration order.
        val gen = labels.firstOrNull { it.startsWith("gen") } ?: return null
        // For example, the label "gen4" yields cobblethemes:battle.pvw.defaultgen4.
        return theme("battle.pvw.default${gen}")
    }

    fun getTheme(speciesId: class_2960, form: String, labels: Set<String>): class_2960 {
        val forms = THEMES[speciesId]

        // This check runs before the species lookup, so a "hisui" form gets the shared theme even
        // for species with their own entries. It compares the form exactly, without lowercasing.
        if (form == "hisui") return theme("battle.pvw.hisui")
        if (forms != null) forms[form.lowercase()]?.let { return it }
        if (forms != null) forms["*"]?.let { return it }
        // For example, necrozma with form "foo" and label "gen7" has no matching form and no
        // wildcard, so it gets defaultgen7.
        getGenerationTheme(labels)?.let { return it }

        // Reached when nothing above matched and no label starts with "gen".
        return theme("battle.pvw.default")
    }
}
