/*
 * Holds fixed, read-only lists of species names on one singleton object, grouped by generation or
 * into legendary, mythical, ultra beast, paradox and Hisui sets, so other code can reach a group
 * by property name. Each name is lowercase with spaces and punctuation removed, as in tapukoko or
 * greattusk. Any lookup must bring a species name into that same form before a membership test. No
 * name appears in two lists, so a name matches at most one group.
 */
package io.github.lanvevan.cobblethemes

object PokemonGroups {

    // --- GENERATION 1 ---
    val GEN1_BIRDS = listOf("articuno", "zapdos", "moltres")
    val GEN1_LEGENDARY = listOf("mewtwo", "mew")

    // --- GENERATION 3 ---
    val GEN3_DUO = listOf("groudon", "kyogre")

    // --- REGIS & GENERATION 4 ---
    val REGI_GOLEMS = listOf("regirock", "regice", "registeel", "regigigas")
    /**
     * Kept apart from REGI_GOLEMS, so a test against one list never matches the two names here.
     */
    val REGI_GOLEMS2 = listOf("regidrago", "regieleki")
    val GEN4_DUO = listOf("dialga", "palkia")
    val GEN4_TRIO = listOf("uxie", "mesprit", "azelf")

    // --- GENERATION 5 ---
    val GEN5_DUO = listOf("reshiram", "zekrom")
    /**
     * Puts many species in one list, so a membership test only says that one of them matched, not
     * which one.
     */
    val GEN5_LEGENDARY = listOf("tornadus", "thundurus", "landorus", "cobalion", "terrakion", "virizion", "enamorus", "victini", "keldeo", "meloetta", "genesect")

    // --- GENERATION 6 ---
    val GEN6_DUO = listOf("xerneas", "yveltal")

    // --- GENERATION 7 ---
    val GEN7_DUO = listOf("solgaleo", "lunala")
    val TAPUS = listOf("tapukoko", "tapulele", "tapubulu", "tapufini")

    // --- GENERATION 8 ---
    val GEN8_DUO = listOf("zacian", "zamazenta")
    val GEN8_HORSES = listOf("spectrier", "glastrier")

    // --- GENERATION 9 ---
    val GEN9_DUO = listOf("koraidon", "miraidon")
    /**
     * Two-part names are joined with no separator, so chien-pao must be written chienpao to match.
     */
    val TREASURE_RUINS = listOf("tinglu", "wochien", "chienpao", "chiyu")
    val LOYAL_THREE = listOf("okidogi", "fezandipiti", "munkidori")

    // --- ULTRA BEASTS, PARADOX & MYTHICALS ---
    val ULTRA_BEAST = listOf(
        "nihilego", "buzzwole", "pheromosa", "xurkitree", "celesteela",
        "kartana", "guzzlord", "poipole", "naganadel", "stakataka", "blacephalon"
    )

    /**
     * Every two-word name is written as one word: great tusk becomes greattusk and iron bundle
     * becomes ironbundle.
     */
    val PARADOX = listOf(
        "greattusk", "screamtail", "brutebonnet", "fluttermane", "slitherwing",
        "sandyshocks", "roaringmoon", "walkingwake", "gougingfire", "ragingbolt",
        "irontreads", "ironbundle", "ironhands", "ironjugulis", "ironmoth",
        "ironthorns", "ironvaliant", "ironleaves", "ironboulder", "ironcrown"
    )

    /**
     * Names such as typenull keep the same stripped form, so a raw display name with punctuation
     * would not match.
     */
    val MYTHICAL_LEGENDARY = listOf(
        "latios", "latias", "heatran", "cresselia", "typenull", "silvally",
        "cosmog", "cosmoem", "celebi", "jirachi", "phione", "manaphy",
        "darkrai", "shaymin", "diancie", "hoopa", "volcanion", "magearna",
        "marshadow", "zeraora", "meltan", "melmetal", "zarude", "rotom"
    )

    // --- HISUI ---
    val HISUI = listOf(
        "wyrdeer", "kleavor", "ursaluna", "basculegion", "sneasler", "overqwill"
    )
}
