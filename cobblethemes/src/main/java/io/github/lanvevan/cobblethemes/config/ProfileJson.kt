package io.github.lanvevan.cobblethemes.config

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.util.UUID

/**
 * Lecture et écriture JSON des profils et de leurs blocs.
 */
object ProfileJson {

    /**
     * Lit un profil depuis [root]. [hierarchyFile] (peut être null) fournit l’ordre et le stockage s'il les porte ;
     * [root] fournit les blocs définis localement.
     */
    fun read(root: JsonObject, fallbackName: String, hierarchyFile: JsonObject?, reader: Reader): PvwProfiles.Profile {
        // Trimmed, then cut to MAX_NAME_LENGTH. A missing or blank name uses fallbackName.
        val name = root.string("name")?.trim()?.takeIf { it.isNotEmpty() }?.take(PvwProfiles.MAX_NAME_LENGTH) ?: fallbackName
        // The "#" is optional. An unreadable value falls back to white. "#FF8800" reads as
        // 0xFF8800.
        val color = root.string("color")?.removePrefix("#")?.toIntOrNull(16) ?: 0xFFFFFF
        val allowPlaceholders = root.bool("allow_placeholders") ?: false
        val allowCustomPokemon = root.bool("allow_custom_pokemon") ?: false
        val locked = root.bool("locked") ?: false
        val profile = PvwProfiles.Profile(
            name, mutableListOf(),
            color = color,
            allowPlaceholders = allowPlaceholders,
            allowCustomPokemon = allowCustomPokemon,
            locked = locked,
        )

        root.array("placeholders").forEach { p ->
            val obj = p as? JsonObject ?: return@forEach
            val text = obj.string("name") ?: return@forEach
            profile.placeholders += PvwProfiles.Placeholder(text, obj.bool("intro") ?: false)
        }

        // Lowercased, and non-string entries are skipped.
        profile.customSpecies += root.array("custom_pokemon").mapNotNull { it.asStringOrNull()?.lowercase() }
        profile.customForms += root.array("custom_forms").mapNotNull { it.asStringOrNull()?.lowercase() }

        // Blocs définis localement.
        val own = root.array("blocks").mapNotNull { (it as? JsonObject)?.let { b -> readBlock(b, reader) } }.distinct()
        // If two local blocks share an id, the last one read wins.
        val byId = own.associateBy { it.id }

        // Ordre : hierarchyFile s'il en porte un, sinon la racine si elle en porte un, sinon l'ordre de base.
        val hierSource = hierarchyFile?.takeIf { it.has("hierarchy") } ?: root.takeIf { it.has("hierarchy") }
        if (hierSource != null) {
            profile.blocks += readIds(byId, hierSource, "hierarchy")
        } else {
            profile.blocks += PvwHierarchy.BASIC_PROFILE.map { basic ->
                val base = byId[basic.id]
                // A local block whose id matches a basic block takes its place, merged in place.
                // Otherwise the BASIC_PROFILE instance itself goes in.
                if (base != null) { merge(basic, base); base } else basic
            }
        }

        // Storage may come from a different source than the order. Without a "storage" key in
        // hierarchyFile, root is read even if it has no storage, which gives an empty list.
        val storSource = hierarchyFile?.takeIf { it.has("storage") } ?: root
        // A block already placed in the order is never also kept in storage.
        profile.storage += readIds(byId, storSource, "storage").filter { it !in profile.blocks }
        // Les blocs locaux placés nulle part vont au stockage.
        profile.storage += own.filter { it !in profile.blocks && it !in profile.storage }
        return profile
    }

    /** Reprend les groupes de [basic] dans leur ordre (en gardant ceux de [block] du même nom), puis ajoute les groupes propres à [block]. */
    private fun merge(basic: PvwHierarchy.Block, block: PvwHierarchy.Block) {
        // Snapshot taken before clear(), because the groups are rebuilt from it.
        val custom = block.groups.toList()
        block.groups.clear()
        // The first custom group with a basic name takes that slot. Any later group with the same
        // name is dropped. Other basic groups are copied rather than shared with BASIC_PROFILE.
        block.groups += basic.groups.map { g -> custom.firstOrNull { it.name == g.name } ?: g.copy() }
        block.groups += custom.filter { l -> basic.groups.none { it.name == l.name } }
    }

    /** Contexte de lecture d'un profil : blocs déjà lus par uid ([known]), propriétaires lus ([owners]), et préfixe d'uid quand l'uid est omise. */
    class Reader(
        val known: MutableMap<String, PvwHierarchy.Block>,
        val owners: MutableMap<PvwHierarchy.Block, String> = HashMap(),
        val uidPrefix: String? = null,
    )

    /**
     * Lit un objet de bloc ; renvoie le bloc déjà connu de [Reader.known] sous la même uid s'il existe.
     */
    fun readBlock(obj: JsonObject, reader: Reader): PvwHierarchy.Block? {
        /**
         * A missing or blank id yields null, and read then skips the block.
         */
        val id = obj.string("id")?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        // L'uid est facultative : sans elle, préfixe + id, sinon une uid aléatoire.
        val uid = obj.string("uid")
            ?: reader.uidPrefix?.let { "$it$id" }
            ?: UUID.randomUUID().toString()
        /**
         * A repeated uid returns the first block read under it and ignores this object, its owner
         * included. This is why distinct() in read folds repeats.
         */
        reader.known[uid]?.let { return it }
        /**
         * The id is cut to MAX_ID_LENGTH only here, so a prefixed uid still holds the full trimmed
         * id.
         */
        val block = PvwHierarchy.Block(id.take(PvwHierarchy.MAX_ID_LENGTH), obj.string("description"), uid = uid)
        obj.array("groups").forEach { g ->
            val group = g as? JsonObject ?: return@forEach
            block.groups += PvwHierarchy.Group(
                group.string("name") ?: "group",
                group.array("conditions").mapNotNull { it.asStringOrNull() }.toMutableList(),
                group.array("themes").mapNotNull { it.asStringOrNull() }.toMutableList(),
            )
        }
        // Le propriétaire n'est noté que par son nom ici.
        obj.string("owner")?.let { reader.owners[block] = it }
        reader.known[uid] = block
        return block
    }

    /** Sérialise un profil ; [forPack] omet `hierarchy`/`storage` ainsi que l'uid et le propriétaire des blocs. */
    fun write(profile: PvwProfiles.Profile, forPack: Boolean = false): JsonObject {
        val obj = JsonObject()
        obj.addProperty("name", profile.displayName().string)
        // Masked to 24 bits and padded to six uppercase hex digits, the form read parses back.
        obj.addProperty("color", String.format("#%06X", profile.color and 0xFFFFFF))
        obj.addProperty("locked", profile.locked)
        // Hors pack, l'ordre et le stockage sont écrits dans le profil même.
        if (!forPack) {
            // Order and storage hold ids, not uids. read resolves them against local blocks first,
            // then basic ones.
            obj.add("hierarchy", JsonArray().also { arr -> profile.blocks.forEach { arr.add(it.id) } })
            obj.add("storage", JsonArray().also { arr -> profile.storage.forEach { arr.add(it.id) } })
        }
        // Les blocs intégrés ne sont écrits que pour le profil de base.
        val writtenBlocks = (profile.blocks + profile.storage).filter { profile.isBasic || !it.isBuiltin }
        // A block in both lists is written once. Packs get neither uid nor owner.
        obj.add("blocks", JsonArray().also { arr -> writtenBlocks.distinct().forEach { arr.add(blockJson(it, !forPack)) } })
        obj.addProperty("allow_placeholders", profile.allowPlaceholders)
        obj.add("placeholders", JsonArray().also { arr ->
            profile.placeholders.forEach { p ->
                arr.add(JsonObject().apply {
                    addProperty("name", p.name)
                    addProperty("intro", p.hasIntro)
                })
            }
        })
        obj.addProperty("allow_custom_pokemon", profile.allowCustomPokemon)
        obj.add("custom_pokemon", JsonArray().also { arr -> profile.customSpecies.forEach { arr.add(it) } })
        obj.add("custom_forms", JsonArray().also { arr -> profile.customForms.forEach { arr.add(it) } })
        return obj
    }

    /** Ordre (`hierarchy`) et, s'il n'est pas vide, stockage (`storage`) d'un profil. */
    fun hierarchyJson(profile: PvwProfiles.Profile): JsonObject = JsonObject().apply {
        add("hierarchy", JsonArray().also { arr -> profile.blocks.forEach { arr.add(it.id) } })
        // Storage is left out when empty, so read then takes root's storage instead.
        if (profile.storage.isNotEmpty()) add("storage", JsonArray().also { arr -> profile.storage.forEach { arr.add(it.id) } })
    }

    /** [withUid] ajoute l'uid et le propriétaire du bloc. */
    fun blockJson(block: PvwHierarchy.Block, withUid: Boolean = true): JsonObject = JsonObject().apply {
        // The owner is written only alongside the uid. On reading it is kept by name in
        // Reader.owners.
        if (withUid) addProperty("uid", block.uid)
        addProperty("id", block.id)
        block.descriptionText()?.let { addProperty("description", it.string) }
        if (withUid) block.owner?.name?.let { addProperty("owner", it) }
        add("groups", JsonArray().also { groups -> block.groups.forEach { groups.add(JsonObject().apply {
            addProperty("name", it.name)
            add("conditions", JsonArray().also { a -> it.conditions.forEach(a::add) })
            add("themes", JsonArray().also { a -> it.themes.forEach(a::add) })
        }) } })
    }

    /** Résout un id sur un bloc local, sinon sur un bloc de base. */
    private fun resolve(byId: Map<String, PvwHierarchy.Block>, id: String): PvwHierarchy.Block? =
        byId[id] ?: PvwHierarchy.BASIC_PROFILE.firstOrNull { it.id == id }

    /**
     * Unknown ids and repeats are dropped.
     */
    private fun readIds(byId: Map<String, PvwHierarchy.Block>, source: JsonObject, key: String): List<PvwHierarchy.Block> =
        source.array(key).mapNotNull { it.asStringOrNull()?.let { id -> resolve(byId, id) } }.distinct()
}
