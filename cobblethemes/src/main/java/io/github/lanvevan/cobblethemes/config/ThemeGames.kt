/*
 * Maps each theme id to the game it belongs to, using one fixed table listed game by game. ORDER
 * reads the game ids off that table in listed order. byTheme turns the table around into a
 * theme-to-game index, which of reads. Both are built once, when the object is first used, so new
 * games and themes only need to go into the table.
 */
package io.github.lanvevan.cobblethemes.config

/**
 * Which game each theme belongs to.
 */
object ThemeGames {

    /**
     * The table is a list of pairs rather than a map, so the order of the games carries over into
     * ORDER. Each game id comes with its theme ids, and adding a theme to a game's list is enough
     * for of to find it.
     */
    private val GAMES: List<Pair<String, List<String>>> = listOf(
        "red_blue" to listOf("defaultgen1"),
        "gold_silver" to listOf("defaultgen2", "altgen1_gs"),
        "ruby_sapphire" to listOf("defaultgen3", "deoxys_rs", "groudon_kyogre_rayquaza_rs", "regi_rs"),
        "frlg" to listOf("legendarygen1", "mewtwo_frlg", "altgen1_frlg"),
        "emerald" to listOf("mew"),
        "diamond_pearl" to listOf("defaultgen4", "arceus_dp", "dialga_palkia_dp", "lake_trio_dp", "legendary_gen4"),
        "platinum" to listOf("giratina_dp", "regi_dp"),
        "hgss" to listOf(
            "entei_hgss", "hooh_hgss", "lugia_hgss", "raikou_hgss", "suicune_hgss",
            "altgen1_hgss", "altgen2_hgss", "altgen2_gameboy", "groudon_kyogre_rayquaza_hgss",
        ),
        "bw" to listOf("defaultgen5", "kyurem", "reshiram", "zekrom", "legendary_gen5", "rarewildgen5"),
        "bw2" to listOf("altgen5", "black_kyurem", "white_kyurem", "regi_bw"),
        "xy" to listOf("defaultgen6", "legendarybird_xy", "mewtwo_xy", "xerneas_yveltal"),
        "oras" to listOf("mega_rayquaza", "primal_groudon_kyogre", "deoxys_oras", "regi_xy", "altgen3_oras"),
        "sm" to listOf("defaultgen7", "alpha_totem", "ultra_beast", "solgaleo_lunala", "tapu"),
        "usum" to listOf("altgen7_usul", "necrozma", "ultra_necrozma"),
        "swsh" to listOf(
            "defaultgen8", "dynamax", "legendary_dynamax", "galarians_birds", "regi_swsh",
            "calyrex", "rider_calyrex",
            "eternamax", "eternamax_2", "eternatus",
            "spectrier_glastrier", "zacian_zamazenta", "zacian_zamazenta_crowned",
        ),
        "bdsp" to listOf(
            "legendarybird_bdsp", "legendarybeast", "arceus_bdsp", "dialga_palkia_bdsp",
            "giratina_bdsp", "lake_trio_bdsp", "legendary_gen4_bdsp", "altgen4_bdsp",
        ),
        "pla" to listOf(
            "alpha_legendarceus", "hisui",
            "origin_dialga_palkia", "origin_giratina", "noble_legendarceus",
        ),
        "sv" to listOf(
            "defaultgen9", "altgen5_sv", "gen9_east", "gen9_north", "gen9_south", "gen9_west", "gen9_terrarium",
            "paradox", "paradox_deep", "terastallize",
            "legendary_gen9", "loyal_three", "koraidon_miraidon",
            "ogerpon", "pecharunt", "terapagos", "alpha_titan", "terapagos_2",
        ),
        "za" to listOf(
            "alpha_hyperspace", "alpha_labs", "alpha_sewers", "alpha", "mega_evolution", "alpha_mega",
            "mega_darkrai",
            "zygarde_10percent", "zygarde_50percent", "zygarde_100percent", "wild_za",
        ),
    )

    /** The games, in chronological order. */
    val ORDER: List<String> = GAMES.map { it.first }

    /**
     * Flattens each (game, themes) pair into theme-to-game pairs, so "altgen1_gs" maps to
     * "gold_silver". toMap keeps the last pair for a repeated key, so a theme listed under two
     * games would go to the later game. Lookups match theme ids exactly, case included.
     */
    private val byTheme: Map<String, String> =
        GAMES.flatMap { (game, themes) -> themes.map { it to game } }.toMap()

    /** null when the theme belongs to no known game. */
    fun of(theme: String): String? = byTheme[theme]
}
