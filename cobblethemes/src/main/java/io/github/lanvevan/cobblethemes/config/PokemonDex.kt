package io.github.lanvevan.cobblethemes.config

import com.cobblemon.mod.common.api.Priority
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.google.gson.JsonObject
import io.github.lanvevan.cobblethemes.CobbleThemes
import io.github.lanvevan.cobblethemes.PseudoLabels
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * The Pokédex the species browser shows: every species known from the species data
 * or the sprites, and every form worth telling apart from the base one.
 *
 * The icons are read from `textures/gui/sprites/pokemon/` in any namespace, named
 * `<dex>_<species>[_<suffix>].png`.
 */
object PokemonDex {
    /** An entry together with the states shown with it. */
    data class Variant(val entry: Entry, val states: Set<String> = emptySet()) {
        val isExtra get() = entry.formName != "normal" || states.isNotEmpty()

        /** The qualifier `<species> (<qualifier>)`, or the empty string when there is none. */
        val extraLabel: String get() = buildList {
            (entry.formLabel ?: entry.formName).takeIf { entry.formName != "normal" }?.let(::add)
            // States appear in [GroupConditions.SHOWN_STATES] order, whatever the order of
            // [states]. States outside that list are not named.
            addAll(GroupConditions.SHOWN_STATES.filter { it in states }.map(::stateName))
        }.joinToString(", ")

        /**
         * For example "Pikachu (alola-cap, Tera Fire)". With neither form nor state, it is just
         * the species name.
         */
        val fullName get() = extraLabel.let { if (it.isEmpty()) entry.displayName else "${entry.displayName} ($it)" }
    }

    /** "tera_fire" → "Tera Fire", through the usual translation mechanism. */
    fun stateName(state: String): String =
        class_2561.method_48321("cobblethemes.block_edit.state.$state", "Tera ${state.removePrefix("tera_").replaceFirstChar(Char::uppercaseChar)}").string

    /** The form a form is shown as: merged forms become their target, `-bias` forms the base one. */
    fun shownForm(speciesId: String, formName: String): String {
        // The name is lowered first, so a form written in any case or with a typographic
        // apostrophe meets the lowercase keys of [MERGED_FORMS].
        val name = formKey(formName)
        MERGED_FORMS["$speciesId:$name"]?.let { return it }
        return if (name.endsWith("-bias")) "normal" else name
    }

    private const val FOLDER = "textures/gui/sprites/pokemon"

    val UNKNOWN_SPRITE: class_2960 = class_2960.method_60655("cobblethemes", "icons/unknown")

    /** Suffix → form name, for the spellings that differ from it. */
    private val FORM_ALIASES = mapOf(
        "female" to "f", "exclamation" to "!", "question" to "?",
        "gmax-single-strike" to "gmax", "gmax-rapid-strike" to "rapid-strike-gmax",
        "10-percent" to "10%", "pau" to "pa'u", "poke-ball" to "pokeball",
    )

    /** Suffix → form name, where two species share a suffix but not a form, or a species follows its own spelling. */
    private val SPECIES_FORM_ALIASES = mapOf(
        "meowstic:mega" to "m-mega",
        "pikachu:alola-cap" to "alola", "pikachu:hoenn-cap" to "hoenn",
        "pikachu:kalos-cap" to "kalos", "pikachu:original-cap" to "original",
        "pikachu:partner-cap" to "partner", "pikachu:sinnoh-cap" to "sinnoh",
        "pikachu:unova-cap" to "unova", "pikachu:world-cap" to "world",
    )

    /** A form whose icon is another file. */
    private val ICON_OF = mapOf(
        "greninja:bond" to "greninja:ash",
        "meowstic:f-mega" to "meowstic:m-mega",
        "pumpkaboo:small" to "pumpkaboo", "pumpkaboo:large" to "pumpkaboo", "pumpkaboo:super" to "pumpkaboo",
        "gourgeist:small" to "gourgeist", "gourgeist:large" to "gourgeist", "gourgeist:super" to "gourgeist",
        "mimikyu:busted" to "mimikyu",
        "flapple:gmax" to "appletun:gmax", "toxtricity:low-key-gmax" to "toxtricity:gmax",
        "sinistea:antique" to "sinistea", "polteageist:antique" to "polteageist",
        "poltchageist:artisan" to "poltchageist", "sinistcha:masterpiece" to "sinistcha",
        "urshifu:rapid-strike" to "urshifu",
    )

    /** Forms shown as another form of the same species. */
    private val MERGED_FORMS = mapOf(
        "zygarde:10%-c" to "10%", "zygarde:50%-c" to "normal",
        "rockruff:dusk" to "normal", "koraidon:riding" to "normal", "miraidon:riding" to "normal",
    )

    /** A regional word in a suffix, translated to the catalogues' forms. */
    private val REGIONS = mapOf(
        "alolan" to "alola", "galarian" to "galar", "hisuian" to "hisui", "paldean" to "paldea",
    )

    /** Suffixes that name the base form, tried in this order when a species has several. */
    private val BASE_SUFFIXES = listOf("male", "incarnate", "amped", "core", "chest")

    private class Icons(val dex: Int, val fileName: String) {
        /** suffix → the sprite id. */
        val bySuffix = LinkedHashMap<String, class_2960>()
    }

    class Species(val base: Entry, val forms: List<Entry>)

    class Entry(
        val dex: Int,
        val speciesId: String,
        val displayName: String,
        val formName: String,
        val formLabel: String?,
        val sprite: class_2960,
        /** The displayed form has no icon: [sprite] is the generic species's. */
        val borrowsIcon: Boolean,
        val labels: Set<String>,
        /** Neither an icon of its own nor a species or form of the base mods. */
        val custom: Boolean = false,
    ) {
        val iconless get() = borrowsIcon || sprite == UNKNOWN_SPRITE
    }

    private class Found(val id: String, var name: String, var dex: Int) {
        val forms = LinkedHashMap<String, String>() // key → displayed name
        fun addForm(name: String) {
            val key = formKey(name)
            // "normal" is the base itself and never a form. A second spelling of a key already
            // held is ignored.
            if (key != "normal" && key !in forms) forms[key] = name
        }
    }

    private class Index(val species: List<Species>) {
        val ids: Set<String> by lazy { species.mapTo(HashSet()) { it.base.speciesId } }
        val entries: List<Entry> by lazy { species.flatMap { listOf(it.base) + it.forms } }
        val bySpecies by lazy { species.associateBy { it.base.speciesId } }
        /**
         * The base is keyed by its id alone and a form by "id:form". When two entries share a
         * token, the later one stays.
         */
        val byToken by lazy { entries.associateBy { if (it.formName == "normal") it.speciesId else "${it.speciesId}:${it.formName}" } }
    }

    private var index: Index? = null

    /**
     * Built on first use and kept until [invalidate].
     */
    private fun index(): Index = index ?: Index(load()).also { index = it }

    fun species(): List<Species> = index().species

    /** The ids, without the forms: what a record's species must show up in. */
    fun speciesIds(): Set<String> = index().ids

    fun invalidate() { index = null }

    /** Drops the cache whenever Cobblemon's species change. */
    fun watchSpecies() {
        PokemonSpecies.observable.subscribe(Priority.LOWEST) {
            // Invalidation is queued on the client's executor rather than run inside the event.
            class_310.method_1551().execute { invalidate() }
        }
    }

    fun entries(): List<Entry> = index().entries

    fun speciesOf(speciesId: String): Species? = index().bySpecies[speciesId]

    /** [token] is "species" or "species:form", the form named as displayed. */
    fun entryOf(token: String): Entry? = index().byToken[token]

    /** Lower case, with a typographic apostrophe made plain. */
    private fun formKey(name: String) = name.lowercase().replace('’', '\'')

    // --- building

    /** The species data over the textures, which decide suffixes and icons. */
    private fun load(): List<Species> {
        val icons = readIcons()
        val data = LinkedHashMap<String, Found>()
        // Mod data comes first, then Cobblemon's loaded species, merged by id. The loaded list
        // thus adds forms and dex numbers but never renames.
        for (species in modSpecies) merge(data, species)
        for (species in worldSpecies()) merge(data, species)
        // Species known only from icons or only from data are both kept. Known dex numbers come
        // first in ascending order, those with none (0 or less) last, and ties go by name.
        val result = (icons.keys + data.keys)
            .map { build(it, icons[it], data[it], icons) }
            .sortedWith(compareBy({ it.base.dex <= 0 }, { it.base.dex }, { it.base.displayName.lowercase() }))
        val forms = result.sumOf { it.forms.size }
        val bare = result.count { it.base.iconless }
        val barren = result.sumOf { group -> group.forms.count { it.iconless } }
        CobbleThemes.log("Pokémon: ${result.size} species, $forms other forms, $bare species and $barren forms without an icon")
        return result
    }

    /**
     * One species: its base entry and its other forms, taken from the icon suffixes
     * and from the forms its data lists.
     */
    private fun build(
        id: String, icons: Icons?, found: Found?, allIcons: Map<String, Icons>,
    ): Species {
        val dex = icons?.dex ?: found?.dex ?: 0
        // One of [icons] and [found] is always present, since every id comes from one of the two
        // maps. Without data the name is the file name capitalised per part: "mr-mime" gives
        // "Mr-Mime".
        val name = found?.name ?: icons!!.fileName
            .split('-').joinToString("-") { it.replaceFirstChar(Char::uppercaseChar) }

        val suffixes = icons?.bySuffix ?: emptyMap()
        // The base suffix is the unsuffixed file, else the first of [BASE_SUFFIXES] present, else
        // the first suffix read. A species with only "_male" and "_female" files takes "male" as
        // base, and "female" becomes form "f".
        val base = when {
            icons == null -> null
            suffixes.containsKey("") -> ""
            else -> BASE_SUFFIXES.firstOrNull(suffixes::containsKey) ?: suffixes.keys.first()
        }
        val baseSprite = base?.let(suffixes::getValue)

        val forms = LinkedHashMap<String, Entry>()
        // Suffixes go in alphabetical order, and the first one to give a form name keeps it:
        // "alola" and "alolan" both give "alola", and "alola" wins. Forms merged into another form
        // are skipped.
        for (suffix in suffixes.keys.filter { it != base }.sorted()) {
            val form = formNameOf(id, suffix)
            if (shownForm(id, form) == form)
                forms.getOrPut(form) { buildEntry(id, dex, name, baseSprite, allIcons, form, suffix, suffixes.getValue(suffix)) }
        }
        // Forms the data lists but no file carries come after, with no sprite of their own.
        // [buildEntry] then falls back to [ICON_OF], then to the base icon.
        found?.forms?.forEach { (form, written) ->
            if (form !in forms && shownForm(id, form) == form)
                forms[form] = buildEntry(id, dex, name, baseSprite, allIcons, form, written, null)
        }

        val baseEntry = buildEntry(id, dex, name, baseSprite, allIcons, "normal", base?.takeIf { it.isNotEmpty() }, baseSprite)
        return Species(baseEntry, forms.values.toList())
    }

    private fun buildEntry(
        id: String, dex: Int, name: String, baseSprite: class_2960?, allIcons: Map<String, Icons>,
        form: String, formLabel: String?, ownSprite: class_2960?,
    ): Entry {
        // An [ICON_OF] icon counts as the form's own, so the entry neither borrows nor is custom
        // on that account.
        val sprite = ownSprite ?: ICON_OF["$id:$form"]?.let { iconOf(it, allIcons) }
        // [Entry.borrowsIcon] is set only when the base icon stands in. With no base icon either,
        // the unknown sprite is used and only [Entry.iconless] tells.
        return Entry(
            dex, id, name, form, formLabel, sprite ?: baseSprite ?: UNKNOWN_SPRITE, sprite == null && baseSprite != null,
            PseudoLabels.of(id, form, emptySet(), dex), custom = sprite == null && (if (form == "normal") id else "$id:$form") !in baseTokens,
        )
    }

    /**
     * The first record of an id keeps its name. A later record only fills an unknown dex (0 or
     * less) and adds forms, and the first spelling of each form is kept.
     */
    private fun merge(into: MutableMap<String, Found>, incoming: Found) {
        val current = into[incoming.id]
        if (current == null) { into[incoming.id] = incoming; return }
        if (current.dex <= 0) current.dex = incoming.dex
        incoming.forms.values.forEach(current::addForm)
    }

    /** The textures of the sprites folder, whatever the namespace that added them. */
    private fun readIcons(): Map<String, Icons> {
        // Without a client or its resources there are no icons, and species come from the data
        // alone.
        val resources = class_310.method_1551()?.method_1478() ?: return emptyMap()
        val result = LinkedHashMap<String, Icons>()
        for (file in resources.method_14488(FOLDER) { it.method_12832().endsWith(".png") }.keys) {
            val name = file.method_12832().substringAfterLast('/').removeSuffix(".png")
            // Split into at most three parts. "025_pikachu_alola-cap" gives dex 25, species
            // "pikachu" and suffix "alola-cap"; any further underscore stays in the suffix.
            val parts = name.split('_', limit = 3)
            val dex = parts[0].toIntOrNull() ?: continue
            if (parts.size < 2) continue
            // The id keeps letters and digits only, so "mr-mime" is filed as "mrmime" while
            // [Icons.fileName] keeps the hyphen. The first file of an id fixes its dex and file
            // name. A later file with the same id and suffix replaces the sprite.
            val id = parts[1].filter { it.isLetterOrDigit() }
            result.getOrPut(id) { Icons(dex, parts[1]) }
                .bySuffix[if (parts.size > 2) parts[2] else ""] =
                class_2960.method_60655(file.method_12836(), "pokemon/$name")
        }
        return result
    }

    /** The icon of a "species" or "species:form" token, or null when there is none. */
    private fun iconOf(token: String, allIcons: Map<String, Icons>): class_2960? {
        val speciesId = token.substringBefore(':')
        val species = allIcons[speciesId] ?: return null
        val form = token.substringAfter(':', "")
        return if (form.isEmpty())
            // A bare species token takes the unsuffixed icon, else the first base suffix present.
            // A form token takes the first suffix that names that form.
            species.bySuffix[""] ?: BASE_SUFFIXES.firstNotNullOfOrNull(species.bySuffix::get)
        else species.bySuffix.entries.firstOrNull { formNameOf(speciesId, it.key) == form }?.value
    }

    /** A suffix becomes a form name: per-species first, then global, the regions, the rest as-is. */
    private fun formNameOf(speciesId: String, suffix: String): String =
        SPECIES_FORM_ALIASES["$speciesId:$suffix"]
            ?: FORM_ALIASES[suffix]
            ?: suffix.split('-').joinToString("-") { REGIONS[it] ?: it }

    /** The species Cobblemon has loaded, or none when they cannot be read. */
    private fun worldSpecies(): List<Found> = try {
        // If reading fails, mod data and icons stand alone.
        PokemonSpecies.species.map { species ->
            Found(species.resourceIdentifier.method_12832(), species.name, species.nationalPokedexNumber).also { out ->
                species.forms.forEach { out.addForm(it.name) }
            }
        }
    } catch (error: Exception) {
        CobbleThemes.log("Could not read Cobblemon's species: $error")
        emptyList()
    }

    /** The mods whose species and forms count as base ones. */
    private val BASE_MODS = setOf("cobblemon", "mega_showdown")
    /**
     * Filled as a side effect of reading [modSpecies]. [load] reads that before it builds any
     * entry, so [buildEntry] always sees the set complete.
     */
    private val baseTokens = HashSet<String>()

    /** The species and forms of every mod that ships species data files. */
    private val modSpecies: List<Found> by lazy {
        val species = LinkedHashMap<String, Found>()
        val additions = ArrayList<JsonObject>()
        val baseAdditions = ArrayList<JsonObject>()
        for (container in FabricLoader.getInstance().allMods) {
            val isBase = container.metadata.id in BASE_MODS
            for (root in container.rootPaths) for (namespace in subfolders(root.resolve("data"))) {
                for ((path, json) in jsonFiles(namespace.resolve("species"))) {
                    val id = path.fileName.toString().removeSuffix(".json").lowercase()
                    // The id is the lowered file name. The name falls back to the id, and the dex
                    // to 0, when the file has none.
                    val found = Found(id, json.string("name") ?: id, json.int("nationalPokedexNumber") ?: 0)
                    forms(json).forEach(found::addForm)
                    // Tokens come from this file alone, before it is merged into an earlier record
                    // of the same id.
                    if (isBase) tokensOf(found).forEach(baseTokens::add)
                    merge(species, found)
                }
                for ((_, json) in jsonFiles(namespace.resolve("species_additions"))) {
                    additions += json
                    if (isBase) baseAdditions += json
                }
            }
        }
        // Additions are applied only after every mod's species files are read, so an addition
        // finds its target whatever the mod order. An addition whose target no species file
        // declares is dropped.
        for (addition in additions) {
            val id = addition.string("target")?.substringAfter(':')?.lowercase() ?: continue
            val found = species[id] ?: continue
            forms(addition).forEach(found::addForm)
            // Forms added by base mods count as base too, keyed the way [Found.addForm] keys them.
            if (addition in baseAdditions) forms(addition).forEach { baseTokens += "$id:${formKey(it)}" }
        }
        species.values.toList()
    }

    private fun tokensOf(found: Found): List<String> = listOf(found.id) + found.forms.keys.map { "${found.id}:$it" }

    /** A file's `forms` array, as written: an addition reads exactly as a species does. */
    private fun forms(json: JsonObject) = json.array("forms").mapNotNull { (it as? JsonObject)?.let { form -> form.string("name") } }
}
