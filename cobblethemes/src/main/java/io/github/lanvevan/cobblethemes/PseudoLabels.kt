/*
 * Maps a Pokémon's species id, form name and aspect strings to a set of string labels, and also
 * provides the full label catalogue and its display grouping. Each species list and "species:form"
 * list is parsed once, when the object is initialised, into a set or a map. SPECIES_LABELS and
 * FORM_LABELS tie label names to those collections, and `of` checks both in order before adding
 * generation and state labels taken from the form and the aspects. ALL_LABELS, LABEL_CHILDREN and
 * LABEL_CATEGORIES list the same label names for display. generationOf checks the listed
 * generation sets first and only then falls back to a national dex number.
 */
package io.github.lanvevan.cobblethemes

/**
 * Derives pseudo-labels for a Pokémon from its species id, form name and aspects.
 *
 * Every list is stored as one space-separated string parsed at load.
 */
object PseudoLabels {

    /**
     * Splits on single spaces and drops empty pieces, so doubled or trailing spaces add no "" id.
     * toSet removes repeated ids, and an empty or blank text gives an empty set.
     */
    private fun ids(text: String): Set<String> = text.split(' ').filter { it.isNotEmpty() }.toSet()

    // "<species>:<form>" pairs, grouped by species.
    private fun forms(text: String): Map<String, Set<String>> = text.split(' ')
        .filter { it.isNotEmpty() }
        .map { it.substringBefore(':') to it.substringAfter(':') }
        .groupBy({ it.first }, { it.second })
        .mapValues { it.value.toSet() }

    /**
     * Each family set is tested with `speciesId in members`, an exact and case-sensitive match.
     * Ids must therefore be written the way species ids arrive, with no separators, as in "hooh"
     * or "tapukoko". Each family is also registered under a label in SPECIES_LABELS.
     */
    val LEGENDARY_BIRDS = ids("articuno zapdos moltres")
    val LEGENDARY_BEASTS = ids("raikou entei suicune")
    val GEN2_DUO = ids("lugia hooh")
    val REGI_TRIO = ids("regirock regice registeel")
    val EON_DUO = ids("latias latios")
    val GEN3_TRIO = ids("groudon kyogre rayquaza")
    /**
     * This is a form-keyed map rather than a species set, so kyogre or groudon only earn this
     * label when the lowercased form is exactly "primal".
     */
    val GEN3_DUO_PRIMAL: Map<String, Set<String>> = forms("kyogre:primal groudon:primal")
    val LAKE_TRIO = ids("uxie mesprit azelf")
    val GEN4_DUO = ids("dialga palkia")
    val GEN4_DUO_ORIGIN: Map<String, Set<String>> = forms("dialga:origin palkia:origin")
    val DREAM_DUO = ids("cresselia darkrai")
    val SWORD_OF_JUSTICE = ids("cobalion terrakion virizion")
    val FORCES_OF_NATURE = ids("tornadus thundurus landorus")
    val FORCES_OF_NATURE_THERIAN: Map<String, Set<String>> = forms("tornadus:therian thundurus:therian landorus:therian")
    val GEN5_DUO = ids("reshiram zekrom")
    val GEN6_DUO = ids("xerneas yveltal")
    val TAPUS = ids("tapukoko tapulele tapubulu tapufini")
    val GEN7_DUO = ids("solgaleo lunala")
    val REGI_DUO = ids("regidrago regieleki")
    val GEN8_HORSES = ids("spectrier glastrier")
    val GEN8_DUO = ids("zacian zamazenta")
    val TREASURE_RUINS = ids("tinglu wochien chienpao chiyu")
    val GEN9_DUO = ids("koraidon miraidon")
    val LOYAL_THREE = ids("okidogi fezandipiti munkidori")
    /**
     * A species can map to more than one form, so "charizard:mega-x charizard:mega-y" becomes
     * charizard -> {mega-x, mega-y}. Either form earns mega_xy.
     */
    val MEGA_XY: Map<String, Set<String>> = forms(
        "venusaur:mega charizard:mega-x charizard:mega-y blastoise:mega alakazam:mega gengar:mega " +
            "kangaskhan:mega pinsir:mega gyarados:mega aerodactyl:mega mewtwo:mega-x mewtwo:mega-y " +
            "ampharos:mega scizor:mega heracross:mega houndoom:mega tyranitar:mega blaziken:mega " +
            "gardevoir:mega mawile:mega aggron:mega medicham:mega manectric:mega banette:mega absol:mega " +
            "latias:mega latios:mega garchomp:mega lucario:mega abomasnow:mega",
    )
    /**
     * Species and form names are matched literally. A mega form missing from every mega_* map
     * still gets mega_form in `of`, but no mega_* sub-label.
     */
    val MEGA_ORAS: Map<String, Set<String>> = forms(
        "beedrill:mega pidgeot:mega slowbro:mega steelix:mega sceptile:mega swampert:mega sableye:mega " +
            "sharpedo:mega camerupt:mega altaria:mega glalie:mega salamence:mega metagross:mega " +
            "rayquaza:mega lopunny:mega gallade:mega audino:mega diancie:mega",
    )
    /**
     * Another mega group, matched the same way. Its label is one of the four children of the
     * mega_form macro.
     */
    val MEGA_LEGENDS_ZA: Map<String, Set<String>> = forms(
        "clefable:mega victreebel:mega starmie:mega dragonite:mega meganium:mega feraligatr:mega " +
            "skarmory:mega froslass:mega emboar:mega excadrill:mega scrafty:mega scolipede:mega " +
            "eelektross:mega chandelure:mega chesnaught:mega delphox:mega greninja:mega pyroar:mega " +
            "floette:mega malamar:mega barbaracle:mega dragalge:mega hawlucha:mega zygarde:mega " +
            "drampa:mega falinks:mega",
    )
    /**
     * tatsugiri lists both "mega-curly" and "curly-mega" style names, so either word order matches
     * this map. Both orders also split on '-' into a part equal to "mega", so both give mega_form.
     */
    val MEGA_DIMENSION: Map<String, Set<String>> = forms(
        "raichu:mega-x raichu:mega-y chimecho:mega absol:mega-z staraptor:mega garchomp:mega-z " +
            "lucario:mega-z heatran:mega darkrai:mega golurk:mega meowstic:mega crabominable:mega " +
            "golisopod:mega magearna:mega zeraora:mega scovillain:mega glimmora:mega tatsugiri:mega " +
            "tatsugiri:mega-curly tatsugiri:mega-droopy tatsugiri:mega-stretchy tatsugiri:curly-mega " +
            "tatsugiri:droopy-mega tatsugiri:stretchy-mega baxcalibur:mega",
    )
    /**
     * This set mixes regional forms with "normal" entries for species such as wyrdeer, so their
     * base form earns this label. It also repeats dialga:origin and palkia:origin, so those forms
     * get both this label and gen4_duo_origin.
     */
    val HISUI: Map<String, Set<String>> = forms(
        "growlithe:hisui arcanine:hisui voltorb:hisui electrode:hisui typhlosion:hisui qwilfish:hisui " +
            "sneasel:hisui samurott:hisui lilligant:hisui zorua:hisui zoroark:hisui braviary:hisui " +
            "sliggoo:hisui goodra:hisui avalugg:hisui decidueye:hisui basculin:white-striped " +
            "dialga:origin palkia:origin wyrdeer:normal kleavor:normal ursaluna:normal basculegion:normal " +
            "basculegion:f sneasler:normal overqwil:normal enamorus:normal enamorus:therian",
    )

    /**
     * This is a trait set, tested by species id alone whatever the form. Members can also belong
     * to a family set, such as latias in eon_duo, and then receive both labels.
     */
    val LEGENDARY = ids(
        "articuno azelf calyrex chienpao chiyu cobalion cosmoem cosmog cresselia dialga enamorus entei " +
            "eternatus fezandipiti giratina glastrier groudon heatran hooh koraidon kubfu kyogre kyurem " +
            "landorus latias latios lugia lunala mesprit mewtwo miraidon moltres munkidori necrozma " +
            "ogerpon okidogi palkia raikou rayquaza regice regidrago regieleki regigigas regirock " +
            "registeel reshiram silvally solgaleo spectrier suicune tapubulu tapufini tapukoko tapulele " +
            "terapagos terrakion thundurus tinglu tornadus typenull urshifu uxie virizion wochien xerneas " +
            "yveltal zacian zamazenta zapdos zekrom zygarde",
    )
    /**
     * Another trait set, tested by species id only, with the same exact-case matching as the
     * others.
     */
    val MYTHICAL = ids(
        "arceus celebi darkrai deoxys diancie genesect hoopa jirachi keldeo magearna manaphy marshadow " +
            "melmetal meloetta meltan mew pecharunt phione shaymin victini volcanion zarude zeraora",
    )
    /**
     * Trait set of species ids, tested by exact match.
     */
    val ULTRA_BEAST = ids("blacephalon buzzwole celesteela guzzlord kartana naganadel nihilego pheromosa poipole stakataka xurkitree")
    /**
     * Trait set of species ids, tested by exact match.
     */
    val FOSSIL = ids("aerodactyl amaura anorith archen archeops armaldo aurorus bastiodon carracosta cradily cranidos kabuto kabutops lileep omanyte omastar rampardos shieldon tirtouga tyrantrum tyrunt")
    /**
     * Trait set of species ids, tested by exact match.
     */
    val POWERHOUSE = ids("baxcalibur dragapult dragonite garchomp goodra hydreigon kommoo metagross salamence tyranitar")
    /**
     * Trait set of species ids, tested by exact match.
     */
    val BABY = ids("azurill bonsly budew chingling cleffa elekid happiny igglybuff magby mantyke mimejr munchlax pichu riolu smoochum togepi toxel tyrogue wynaut")
    /**
     * Every stage of each starter line is listed, so middle and final evolutions also earn
     * "starter", not only the first stage.
     */
    val STARTER = ids(
        "bulbasaur ivysaur venusaur charmander charmeleon charizard squirtle wartortle blastoise " +
            "chikorita bayleef meganium cyndaquil quilava typhlosion totodile croconaw feraligatr " +
            "treecko grovyle sceptile torchic combusken blaziken mudkip marshtomp swampert " +
            "turtwig grotle torterra chimchar monferno infernape piplup prinplup empoleon " +
            "snivy servine serperior tepig pignite emboar oshawott dewott samurott " +
            "chespin quilladin chesnaught fennekin braixen delphox froakie frogadier greninja " +
            "rowlet dartrix decidueye litten torracat incineroar popplio brionne primarina " +
            "grookey thwackey rillaboom scorbunny raboot cinderace sobble drizzile inteleon " +
            "sprigatito floragato meowscarada fuecoco crocalor skeledirge quaxly quaxwell quaquaval",
    )
    /**
     * Ids are written without spaces or hyphens, as in "greattusk", to match speciesId exactly.
     */
    val PARADOX = ids(
        "brutebonnet fluttermane gougingfire greattusk ironboulder ironbundle ironcrown ironhands " +
            "ironjugulis ironleaves ironmoth ironthorns irontreads ironvaliant ragingbolt roaringmoon " +
            "sandyshocks screamtail slitherwing walkingwake",
    )

    /**
     * Object properties are initialised in textual order, so this map must stay below every set it
     * refers to. A set moved below it would still be null when the map is built. Insertion order
     * is kept, and it sets both the order labels are added in `of` and the order they appear in
     * ALL_LABELS.
     */
    private val SPECIES_LABELS: Map<String, Set<String>> = linkedMapOf(
        "legendary" to LEGENDARY,
        "mythical" to MYTHICAL,
        "ultra_beast" to ULTRA_BEAST,
        "fossil" to FOSSIL,
        "powerhouse" to POWERHOUSE,
        "baby" to BABY,
        "starter" to STARTER,
        "paradox" to PARADOX,
        "legendary_birds" to LEGENDARY_BIRDS,
        "legendary_beasts" to LEGENDARY_BEASTS,
        "gen2_duo" to GEN2_DUO,
        "regi_trio" to REGI_TRIO,
        "eon_duo" to EON_DUO,
        "gen3_trio" to GEN3_TRIO,
        "lake_trio" to LAKE_TRIO,
        "gen4_duo" to GEN4_DUO,
        "dream_duo" to DREAM_DUO,
        "sword_of_justice" to SWORD_OF_JUSTICE,
        "forces_of_nature" to FORCES_OF_NATURE,
        "gen5_duo" to GEN5_DUO,
        "gen6_duo" to GEN6_DUO,
        "tapus" to TAPUS,
        "gen7_duo" to GEN7_DUO,
        "regi_duo" to REGI_DUO,
        "gen8_horses" to GEN8_HORSES,
        "gen8_duo" to GEN8_DUO,
        "treasure_ruins" to TREASURE_RUINS,
        "gen9_duo" to GEN9_DUO,
        "loyal_three" to LOYAL_THREE,
    )

    /**
     * Lists the "normal" form of species that have regional variants. The species earns
     * kantonian_form only when its lowercased form is "normal": raichu with form "Normal" matches,
     * while raichu with form "Alola" matches ALOLAN_FORM instead.
     */
    val KANTONIAN_FORM: Map<String, Set<String>> = forms(
        "rattata:normal raticate:normal pikachu:normal raichu:normal " +
            "sandshrew:normal sandslash:normal vulpix:normal " +
            "ninetales:normal diglett:normal dugtrio:normal meowth:normal persian:normal " +
            "growlithe:normal arcanine:normal geodude:normal graveler:normal golem:normal " +
            "ponyta:normal rapidash:normal slowpoke:normal slowbro:normal farfetchd:normal " +
            "grimer:normal muk:normal voltorb:normal electrode:normal exeggcute:normal " +
            "exeggutor:normal cubone:normal marowak:normal koffing:normal weezing:normal " +
            "mrmime:normal tauros:normal articuno:normal zapdos:normal moltres:normal",
    )
    /**
     * Same pattern as the Kanto map: the "normal" form of each listed species earns this label.
     */
    val JOHTONIAN_FORM: Map<String, Set<String>> = forms(
        "cyndaquil:normal quilava:normal typhlosion:normal pichu:normal " +
            "wooper:normal slowking:normal qwilfish:normal sneasel:normal corsola:normal",
    )
    /**
     * Same "normal"-form pattern, here with two species.
     */
    val HOENNIAN_FORM: Map<String, Set<String>> = forms("zigzagoon:normal linoone:normal")
    /**
     * Same pattern, here with a single species.
     */
    val SINNOHAN_FORM: Map<String, Set<String>> = forms("mimejr:normal")
    /**
     * Same "normal"-form pattern for the listed species.
     */
    val UNOVAN_FORM: Map<String, Set<String>> = forms(
        "oshawott:normal dewott:normal samurott:normal petilil:normal lilligant:normal basculin:normal " +
            "darumaka:normal darmanitan:normal yamask:normal zorua:normal zoroark:normal stunfisk:normal " +
            "rufflet:normal braviary:normal",
    )
    /**
     * Same "normal"-form pattern for the listed species.
     */
    val KALOSIAN_FORM: Map<String, Set<String>> = forms(
        "goomy:normal sliggoo:normal goodra:normal bergmite:normal avalugg:normal",
    )
    /**
     * Forms are compared literally, including names ending in "-bias". rowlet, dartrix and
     * decidueye list "normal", so their base forms count here.
     */
    val ALOLAN_FORM: Map<String, Set<String>> = forms(
        "rattata:alola raticate:alola pikachu:alola-bias raichu:alola sandshrew:alola sandslash:alola " +
            "vulpix:alola ninetales:alola diglett:alola dugtrio:alola meowth:alola persian:alola " +
            "geodude:alola graveler:alola golem:alola grimer:alola muk:alola exeggcute:alola-bias " +
            "exeggutor:alola cubone:alola-bias marowak:alola pichu:alola-bias rowlet:normal dartrix:normal " +
            "decidueye:normal",
    )
    /**
     * darmanitan maps to both "galar" and "galar-zen", so either form earns galarian_form.
     */
    val GALARIAN_FORM: Map<String, Set<String>> = forms(
        "meowth:galar ponyta:galar rapidash:galar slowpoke:galar slowbro:galar farfetchd:galar " +
            "koffing:galar-bias weezing:galar mrmime:galar articuno:galar zapdos:galar moltres:galar " +
            "slowking:galar corsola:galar zigzagoon:galar linoone:galar mimejr:galar-bias darumaka:galar " +
            "darmanitan:galar darmanitan:galar-zen yamask:galar stunfisk:galar",
    )
    /**
     * This map overlaps with HISUI but is not the same. It adds "-bias" forms of pre-evolutions
     * and leaves out the new species. growlithe with form "hisui" therefore gets both hisuian_form
     * and hisui.
     */
    val HISUIAN_FORM: Map<String, Set<String>> = forms(
        "growlithe:hisui arcanine:hisui voltorb:hisui electrode:hisui cyndaquil:hisui-bias quilava:hisui-bias " +
            "typhlosion:hisui qwilfish:hisui sneasel:hisui oshawott:hisui-bias dewott:hisui-bias " +
            "samurott:hisui petilil:hisui-bias lilligant:hisui basculin:white-striped zorua:hisui " +
            "zoroark:hisui rufflet:hisui-bias braviary:hisui goomy:hisui-bias sliggoo:hisui goodra:hisui " +
            "bergmite:hisui-bias avalugg:hisui rowlet:hisui-bias dartrix:hisui-bias decidueye:hisui",
    )
    /**
     * tauros maps to three forms, and any one of them earns paldean_form.
     */
    val PALDEAN_FORM: Map<String, Set<String>> = forms(
        "tauros:paldea-combat tauros:paldea-blaze tauros:paldea-aqua wooper:paldea",
    )

    // Form-specific labels: label -> species id -> matching form names.
    private val FORM_LABELS: Map<String, Map<String, Set<String>>> = linkedMapOf(
        "kantonian_form" to KANTONIAN_FORM,
        "johtonian_form" to JOHTONIAN_FORM,
        "hoennian_form" to HOENNIAN_FORM,
        "sinnohan_form" to SINNOHAN_FORM,
        "unovan_form" to UNOVAN_FORM,
        "kalosian_form" to KALOSIAN_FORM,
        "alolan_form" to ALOLAN_FORM,
        "galarian_form" to GALARIAN_FORM,
        "hisuian_form" to HISUIAN_FORM,
        "paldean_form" to PALDEAN_FORM,
        "mega_xy" to MEGA_XY,
        "mega_oras" to MEGA_ORAS,
        "mega_legends_za" to MEGA_LEGENDS_ZA,
        "mega_dimension" to MEGA_DIMENSION,
        "hisui" to HISUI,
        "gen3_duo_primal" to GEN3_DUO_PRIMAL,
        "gen4_duo_origin" to GEN4_DUO_ORIGIN,
        "forces_of_nature_therian" to FORCES_OF_NATURE_THERIAN,
    )

    /**
     * The order of this list sets the order of the tera_* entries in STATE_LABELS and in the
     * tera_form children.
     */
    val TERA_TYPES = listOf(
        "normal", "fire", "water", "electric", "grass", "ice", "fighting", "poison", "ground",
        "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy", "stellar",
    )

    /**
     * `of` puts this into every result set, so every Pokémon carries at least this one label.
     */
    const val ALL_POKEMON = "all_pokemon"

    /**
     * This gives 6 fixed labels plus one "tera_<type>" label per tera type, 25 in all.
     */
    val STATE_LABELS: List<String> = listOf(
        "shiny", "alpha", "mega_form", "gmax_form", "dmax_form", "tera_form",
    ) + TERA_TYPES.map { "tera_$it" }

    /**
     * Labels are concatenated in this order: all_pokemon, gen1 to gen9, the 29 species labels, the
     * 18 form labels, then the 25 state labels, 82 in total. Label names differ across the parts,
     * so no label appears twice.
     */
    val ALL_LABELS: List<String> = listOf(ALL_POKEMON) +
        (1..9).map { "gen$it" } +
        SPECIES_LABELS.keys +
        FORM_LABELS.keys +
        STATE_LABELS

    // Macro labels and the labels they stand for.
    val LABEL_CHILDREN: Map<String, List<String>> = mapOf(
        "mega_form" to listOf("mega_xy", "mega_oras", "mega_legends_za", "mega_dimension"),
        "tera_form" to TERA_TYPES.map { "tera_$it" },
    )

    // Display categories in order. Any label not placed below or under a macro is appended to
    // "other" so nothing is left out.
    val LABEL_CATEGORIES: List<Pair<String, List<String>>> by lazy {
        // These must match SPECIES_LABELS keys exactly. A misspelled entry would stay among the
        // families after the subtraction below.
        val traits = listOf(
            "legendary", "mythical", "ultra_beast", "paradox",
            "fossil", "powerhouse", "baby", "starter",
        )
        // These are the regional form label names, listed in display order.
        val regional = listOf(
            "kantonian_form", "johtonian_form", "hoennian_form", "sinnohan_form",
            "unovan_form", "kalosian_form", "alolan_form", "galarian_form",
            "hisuian_form", "paldean_form",
        )
        // Subtracting from the key set keeps SPECIES_LABELS order, so the families appear in the
        // order they were registered, followed by the three form-keyed families.
        val families = (SPECIES_LABELS.keys - traits).toList() +
            listOf("gen3_duo_primal", "gen4_duo_origin", "forces_of_nature_therian")
        // The categories are built in display order. Each pair holds a category name and its
        // ordered label names.
        val listed = listOf(
            "general" to listOf(ALL_POKEMON),
            "generations" to buildList {
                (1..9).map { "gen$it" }.forEach { add(it) }
                // "hisui" is a form label in FORM_LABELS, yet it is shown among the generations
                // here.
                add("hisui")
            },
            "traits" to traits,
            "regional" to regional,
            "families" to families,
            "battle_forms" to listOf("mega_form", "tera_form", "dmax_form", "gmax_form"),
            "other" to listOf("shiny", "alpha"),
        )
        // Labels already reachable through a category or a macro
        val placed = listed.flatMap { it.second }.toSet() + LABEL_CHILDREN.values.flatten()
        // Leftover labels keep their ALL_LABELS order. With the lists as they stand, every label
        // is in a category or is a macro child, so leftover is empty.
        val leftover = ALL_LABELS.filterNot { it in placed }
        // When nothing is left over, the same list is returned. Otherwise only the "other" entry
        // is rebuilt with the leftovers appended after shiny and alpha.
        if (leftover.isEmpty()) listed
        else listed.map { (cat, members) ->
            if (cat == "other") cat to members + leftover else cat to members
        }
    }

    /**
     * Position i holds generation i + 1. This list must stay aligned with GENERATION_ENDS and keep
     * exactly nine entries. If a species appeared in two sets, generationOf would report the
     * earlier one.
     */
    private val GENERATIONS: List<Set<String>> = listOf(
        // Kanto (1-151)
        ids(
            "bulbasaur ivysaur venusaur charmander charmeleon charizard squirtle wartortle blastoise caterpie metapod " +
                "butterfree weedle kakuna beedrill pidgey pidgeotto pidgeot rattata raticate spearow fearow ekans arbok " +
                "pikachu raichu sandshrew sandslash nidoranf nidorina nidoqueen nidoranm nidorino nidoking clefairy " +
                "clefable vulpix ninetales jigglypuff wigglytuff zubat golbat oddish gloom vileplume paras parasect " +
                "venonat venomoth diglett dugtrio meowth persian psyduck golduck mankey primeape growlithe arcanine " +
                "poliwag poliwhirl poliwrath abra kadabra alakazam machop machoke machamp bellsprout weepinbell " +
                "victreebel tentacool tentacruel geodude graveler golem ponyta rapidash slowpoke slowbro magnemite " +
                "magneton farfetchd doduo dodrio seel dewgong grimer muk shellder cloyster gastly haunter gengar " +
                "onix drowzee hypno krabby kingler voltorb electrode exeggcute exeggutor cubone marowak hitmonlee " +
                "hitmonchan lickitung koffing weezing rhyhorn rhydon chansey tangela kangaskhan horsea seadra goldeen " +
                "seaking staryu starmie mrmime scyther jynx electabuzz magmar pinsir tauros magikarp gyarados lapras " +
                "ditto eevee vaporeon jolteon flareon porygon omanyte omastar kabuto kabutops aerodactyl snorlax " +
                "articuno zapdos moltres dratini dragonair dragonite mewtwo mew",
        ),
        // Johto (152-251)
        ids(
            "chikorita bayleef meganium cyndaquil quilava typhlosion totodile croconaw feraligatr sentret furret " +
                "hoothoot noctowl ledyba ledian spinarak ariados crobat chinchou lanturn pichu cleffa igglybuff togepi " +
                "togetic natu xatu mareep flaaffy ampharos bellossom marill azumarill sudowoodo politoed hoppip " +
                "skiploom jumpluff aipom sunkern sunflora yanma wooper quagsire espeon umbreon murkrow slowking " +
                "misdreavus unown wobbuffet girafarig pineco forretress dunsparce gligar steelix snubbull granbull " +
                "qwilfish scizor shuckle heracross sneasel teddiursa ursaring slugma magcargo swinub piloswine " +
                "corsola remoraid octillery delibird mantine skarmory houndour houndoom kingdra phanpy donphan " +
                "porygon2 stantler smeargle tyrogue hitmontop smoochum elekid magby miltank blissey raikou entei " +
                "suicune larvitar pupitar tyranitar lugia hooh celebi",
        ),
        // Hoenn (252-386)
        ids(
            "treecko grovyle sceptile torchic combusken blaziken mudkip marshtomp swampert poochyena mightyena " +
                "zigzagoon linoone wurmple silcoon beautifly cascoon dustox lotad lombre ludicolo seedot nuzleaf " +
                "shiftry taillow swellow wingull pelipper ralts kirlia gardevoir surskit masquerain shroomish breloom " +
                "slakoth vigoroth slaking nincada ninjask shedinja whismur loudred exploud makuhita hariyama azurill " +
                "nosepass skitty delcatty sableye mawile aron lairon aggron meditite medicham electrike manectric " +
                "plusle minun volbeat illumise roselia gulpin swalot carvanha sharpedo wailmer wailord numel camerupt " +
                "torkoal spoink grumpig spinda trapinch vibrava flygon cacnea cacturne swablu altaria zangoose seviper " +
                "lunatone solrock barboach whiscash corphish crawdaunt baltoy claydol lileep cradily anorith armaldo " +
                "feebas milotic castform kecleon shuppet banette duskull dusclops tropius chimecho absol wynaut " +
                "snorunt glalie spheal sealeo walrein clamperl huntail gorebyss relicanth luvdisc bagon shelgon " +
                "salamence beldum metang metagross regirock regice registeel latias latios kyogre groudon rayquaza " +
                "jirachi deoxys",
        ),
        // Sinnoh (387-493)
        ids(
            "turtwig grotle torterra chimchar monferno infernape piplup prinplup empoleon starly staravia staraptor " +
                "bidoof bibarel kricketot kricketune shinx luxio luxray budew roserade cranidos rampardos shieldon " +
                "bastiodon burmy wormadam mothim combee vespiquen pachirisu buizel floatzel cherubi cherrim shellos " +
                "gastrodon ambipom drifloon drifblim buneary lopunny mismagius honchkrow glameow purugly chingling " +
                "stunky skuntank bronzor bronzong bonsly mimejr happiny chatot spiritomb gible gabite garchomp " +
                "munchlax riolu lucario hippopotas hippowdon skorupi drapion croagunk toxicroak carnivine finneon " +
                "lumineon mantyke snover abomasnow weavile magnezone lickilicky rhyperior tangrowth electivire " +
                "magmortar togekiss yanmega leafeon glaceon gliscor mamoswine porygonz gallade probopass dusknoir " +
                "froslass rotom uxie mesprit azelf dialga palkia heatran regigigas giratina cresselia phione manaphy " +
                "darkrai shaymin arceus",
        ),
        // Unova (494-649)
        ids(
            "victini snivy servine serperior tepig pignite emboar oshawott dewott samurott patrat watchog lillipup " +
                "herdier stoutland purrloin liepard pansage simisage pansear simisear panpour simipour munna musharna " +
                "pidove tranquill unfezant blitzle zebstrika roggenrola boldore gigalith woobat swoobat drilbur " +
                "excadrill audino timburr gurdurr conkeldurr tympole palpitoad seismitoad throh sawk sewaddle " +
                "swadloon leavanny venipede whirlipede scolipede cottonee whimsicott petilil lilligant basculin " +
                "sandile krokorok krookodile darumaka darmanitan maractus dwebble crustle scraggy scrafty sigilyph " +
                "yamask cofagrigus tirtouga carracosta archen archeops trubbish garbodor zorua zoroark minccino " +
                "cinccino gothita gothorita gothitelle solosis duosion reuniclus ducklett swanna vanillite vanillish " +
                "vanilluxe deerling sawsbuck emolga karrablast escavalier foongus amoonguss frillish jellicent " +
                "alomomola joltik galvantula ferroseed ferrothorn klink klang klinklang tynamo eelektrik eelektross " +
                "elgyem beheeyem litwick lampent chandelure axew fraxure haxorus cubchoo beartic cryogonal shelmet " +
                "accelgor stunfisk mienfoo mienshao druddigon golett golurk pawniard bisharp bouffalant rufflet " +
                "braviary vullaby mandibuzz heatmor durant deino zweilous hydreigon larvesta volcarona cobalion " +
                "terrakion virizion tornadus thundurus reshiram zekrom landorus kyurem keldeo meloetta genesect",
        ),
        // Kalos (650-721)
        ids(
            "chespin quilladin chesnaught fennekin braixen delphox froakie frogadier greninja bunnelby diggersby " +
                "fletchling fletchinder talonflame scatterbug spewpa vivillon litleo pyroar flabebe floette florges " +
                "skiddo gogoat pancham pangoro furfrou espurr meowstic honedge doublade aegislash spritzee aromatisse " +
                "swirlix slurpuff inkay malamar binacle barbaracle skrelp dragalge clauncher clawitzer helioptile " +
                "heliolisk tyrunt tyrantrum amaura aurorus sylveon hawlucha dedenne carbink goomy sliggoo goodra " +
                "klefki phantump trevenant pumpkaboo gourgeist bergmite avalugg noibat noivern xerneas yveltal " +
                "zygarde diancie hoopa volcanion",
        ),
        // Alola (722-809)
        ids(
            "rowlet dartrix decidueye litten torracat incineroar popplio brionne primarina pikipek trumbeak toucannon " +
                "yungoos gumshoos grubbin charjabug vikavolt crabrawler crabominable oricorio cutiefly ribombee " +
                "rockruff lycanroc wishiwashi mareanie toxapex mudbray mudsdale dewpider araquanid fomantis lurantis " +
                "morelull shiinotic salandit salazzle stufful bewear bounsweet steenee tsareena comfey oranguru " +
                "passimian wimpod golisopod sandygast palossand pyukumuku typenull silvally minior komala turtonator " +
                "togedemaru mimikyu bruxish drampa dhelmise jangmoo hakamoo kommoo tapukoko tapulele tapubulu tapufini " +
                "cosmog cosmoem solgaleo lunala nihilego buzzwole pheromosa xurkitree celesteela kartana guzzlord " +
                "necrozma magearna marshadow poipole naganadel stakataka blacephalon zeraora meltan melmetal",
        ),
        // Galar (810-905)
        ids(
            "grookey thwackey rillaboom scorbunny raboot cinderace sobble drizzile inteleon skwovet greedent " +
                "rookidee corvisquire corviknight blipbug dottler orbeetle nickit thievul gossifleur eldegoss wooloo " +
                "dubwool chewtle drednaw yamper boltund rolycoly carkol coalossal applin flapple appletun silicobra " +
                "sandaconda cramorant arrokuda barraskewda toxel toxtricity sizzlipede centiskorch clobbopus " +
                "grapploct sinistea polteageist hatenna hattrem hatterene impidimp morgrem grimmsnarl obstagoon " +
                "perrserker cursola sirfetchd mrrime runerigus milcery alcremie falinks pincurchin snom frosmoth " +
                "stonjourner eiscue indeedee morpeko cufant copperajah dracozolt arctozolt dracovish arctovish " +
                "duraludon dreepy drakloak dragapult zacian zamazenta eternatus kubfu urshifu zarude regieleki " +
                "regidrago glastrier spectrier calyrex wyrdeer kleavor ursaluna basculegion sneasler overqwil " +
                "enamorus",
        ),
        // Paldea (906-1025)
        ids(
            "sprigatito floragato meowscarada fuecoco crocalor skeledirge quaxly quaxwell quaquaval lechonk " +
                "oinkologne tarountula spidops nymble lokix pawmi pawmo pawmot tandemaus maushold fidough dachsbun " +
                "smoliv dolliv arboliva squawkabilly nacli naclstack garganacl charcadet armarouge ceruledge " +
                "tadbulb bellibolt wattrel kilowattrel maschiff mabosstiff shroodle grafaiai bramblin brambleghast " +
                "toedscool toedscruel klawf capsakid scovillain rellor rabsca flittle espathra tinkatink tinkatuff " +
                "tinkaton wiglett wugtrio bombirdier finizen palafin varoom revavroom cyclizar orthworm glimmet " +
                "glimmora greavard houndstone flamigo cetoddle cetitan veluza dondozo tatsugiri annihilape clodsire " +
                "farigiraf dudunsparce kingambit greattusk screamtail brutebonnet fluttermane slitherwing " +
                "sandyshocks irontreads ironbundle ironhands ironjugulis ironmoth ironthorns frigibax arctibax " +
                "baxcalibur gimmighoul gholdengo wochien chienpao tinglu chiyu roaringmoon ironvaliant koraidon " +
                "miraidon walkingwake ironleaves dipplin poltchageist sinistcha okidogi munkidori fezandipiti " +
                "ogerpon archaludon hydrapple gougingfire ragingbolt ironboulder ironcrown terapagos pecharunt",
        ),
    )

    /**
     * Holds the last national dex number of each generation, in ascending order. indexOfFirst
     * relies on that order to pick the first end at or above a number.
     */
    private val GENERATION_ENDS = intArrayOf(151, 251, 386, 493, 649, 721, 809, 905, 1025)
    /**
     * An aspect starting with this prefix marks a tera type. The rest of the aspect, after the
     * prefix, becomes the label suffix.
     */
    private const val TERA_PREFIX = "msd:tera_"

    /**
     * Builds the label set for one Pokémon from species, form and aspects, in a fixed order.
     * Example: dialga with form "Origin" and no aspects gives all_pokemon, gen4, legendary,
     * gen4_duo, then hisui and gen4_duo_origin, since both form maps list dialga:origin.
     */
    fun of(speciesId: String, formName: String, aspects: Set<String>, dexFallback: Int): Set<String> {
        // Only the form is lowercased. speciesId and aspects are compared exactly as given, so
        // "Shiny" or a capitalised species id would not match.
        val form = formName.lowercase()
        // mutableSetOf keeps insertion order and drops repeats, so the result lists all_pokemon
        // first and each label once.
        val labels = mutableSetOf(ALL_POKEMON)
        // A null generation adds no gen label. This happens when the species is in no generation
        // set and dexFallback is below 1 or above 1025.
        generationOf(speciesId, dexFallback)?.let { labels += "gen$it" }
        // Every matching set adds its label, so one species can collect a trait label and a family
        // label together.
        SPECIES_LABELS.forEach { (label, members) -> if (speciesId in members) labels += label }
        // A species missing from a form map gives a null lookup, which fails the `== true` test.
        // Both species and form must match an entry for the label to be added.
        FORM_LABELS.forEach { (label, byId) -> if (byId[speciesId]?.contains(form) == true) labels += label }
        // Aspects are matched exactly, so only the lowercase "shiny" aspect adds the label.
        if ("shiny" in aspects) labels += "shiny"
        // Same exact match for the "alpha" aspect.
        if ("alpha" in aspects) labels += "alpha"
        // The form is split on '-' and must contain a part equal to "mega". "mega-x" and
        // "curly-mega" both match, but "megax" does not. This check is independent of the mega_*
        // maps.
        if ("mega" in form.split('-')) labels += "mega_form"
        // A suffix check on the lowercased form, so "gmax" and any form ending in "-gmax" both
        // count.
        if (form.endsWith("gmax")) labels += "gmax_form"
        // Dynamax is read only from the exact aspect "msd:dmax", never from the form name.
        if ("msd:dmax" in aspects) labels += "dmax_form"
        // Example: aspects {"msd:tera_fire"} give tera_form and tera_fire. The suffix is taken as
        // it stands and is not checked against TERA_TYPES.
        val tera = aspects.filter { it.startsWith(TERA_PREFIX) }
        // tera_form is added once, however many tera aspects are present.
        if (tera.isNotEmpty()) labels += "tera_form"
        // Each tera aspect adds its own tera_<suffix> label.
        tera.forEach { labels += "tera_${it.removePrefix(TERA_PREFIX)}" }
        // The mutable set is returned typed as a read-only Set.
        return labels
    }

    /**
     * Returns the generation from 1 to 9, or null. Membership in a listed set wins over the dex
     * number. Example: wyrdeer is in the eighth set, so it returns 8 whatever dexFallback says.
     */
    fun generationOf(speciesId: String, dexFallback: Int): Int? {
        // -1 means speciesId is in none of the generation sets.
        val listed = GENERATIONS.indexOfFirst { speciesId in it }
        // Converts the zero-based list position into a generation number.
        if (listed >= 0) return listed + 1
        // Zero or a negative dex number cannot be placed in a generation, so it gives null.
        if (dexFallback < 1) return null
        // Example: dexFallback 300 reaches 151 and 251 first, then 386 at index 2, which gives
        // generation 3.
        val index = GENERATION_ENDS.indexOfFirst { dexFallback <= it }
        // A number above 1025 has no end at or above it, so index is -1 and the result is null.
        return if (index < 0) null else index + 1
    }
}
