/*
 * Collects the known biome ids and biome tags, and prefers the registry of the loaded world over a
 * scan of the data folders in every loaded mod's root paths. known() caches the world result
 * against the registry's identity, while inJars is built lazily once. A leading '#' marks a tag id
 * throughout, and display names come from translation keys when they exist.
 */
package io.github.lanvevan.cobblethemes.config

import com.google.gson.JsonObject
import java.nio.file.Path
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_1074
import net.minecraft.class_1959
import net.minecraft.class_2378
import net.minecraft.class_310
import net.minecraft.class_7924

object Biomes {

    private class Known(val ids: Set<String>, val tags: Map<String, Set<String>>) {
        /**
         * Sorted by display name, ignoring case, and computed on first use only.
         */
        val sortedIds: List<String> by lazy { ids.sortedBy { name(it).lowercase() } }
        val sortedTags: List<String> by lazy { tags.keys.sorted() }
    }

    /**
     * The registry is compared by identity, so a different registry instance rebuilds the lookup.
     */
    private var inWorld: Pair<class_2378<class_1959>, Known>? = null

    private fun known(): Known {
        val registry = class_310.method_1551().field_1687?.method_30349()
            ?.method_33310(class_7924.field_41236)?.orElse(null)
            ?: return inJars
        // reuse the cached lookup while the world's biome registry stays the same
        inWorld?.takeIf { it.first === registry }?.let { return it.second }
        // Maps each tag id to its member biome ids, dropping biomes that have no key.
        val tags = registry.method_40273().toList().associate { tag ->
            tag.comp_327().toString() to registry.method_40286(tag).mapNotNullTo(HashSet()) { biome ->
                biome.method_40230().orElse(null)?.method_29177()?.toString()
            }
        }
        return Known(registry.method_10235().mapTo(HashSet()) { key -> key.toString() }, tags)
            .also { known -> inWorld = registry to known }
    }

    private val inJars: Known by lazy {
        val ids = HashSet<String>()
        val written = HashMap<String, MutableSet<String>>()
        for (mod in FabricLoader.getInstance().allMods)
            for (root in mod.rootPaths)
                for (namespaceDir in subfolders(root.resolve("data"))) {
                    // For example, a folder named "minecraft/" gives the prefix "minecraft:".
                    val namespace = namespaceDir.fileName.toString()
                        .trimEnd('/') + ":"

                    val biomes = namespaceDir.resolve("worldgen/biome")
                    for (biome in jsonPaths(biomes))
                        ids.add(namespace + idIn(biomes, biome))

                    val tags = namespaceDir.resolve("tags/worldgen/biome")
                    for ((tag, json) in jsonFiles(tags))
                        // Tags with the same id from several mods merge into one set, and entries
                        // may be plain strings or objects with an "id".
                        written.getOrPut(namespace + idIn(tags, tag)) { HashSet() }
                            .addAll(json.array("values").mapNotNull {
                                it.asStringOrNull() ?: (it as? JsonObject)?.let { o -> o.string("id") }
                            })
                }
        Known(ids, written.keys.associateWith { unfold(it, written, HashSet()) })
    }

    /**
     * For example, the file biome/cave/deep.json under dir biome gives "cave/deep", with
     * backslashes turned into slashes.
     */
    private fun idIn(dir: Path, file: Path) =
        dir.relativize(file).toString().replace('\\', '/').removeSuffix(".json")

    /**
     * Entries starting with '#' expand the referenced tag, and seen stops cycles, so an unknown or
     * repeated tag adds nothing.
     */
    private fun unfold(tag: String, written: Map<String, Set<String>>, seen: MutableSet<String>): Set<String> {
        if (!seen.add(tag)) return emptySet()
        return written[tag].orEmpty().flatMapTo(HashSet()) {
            if (it.startsWith('#')) unfold(it.substring(1), written, seen) else setOf(it)
        }
    }

    fun ids(): List<String> = known().sortedIds

    fun tags(): List<String> = known().sortedTags

    fun tagsOf(biome: String) = known().tags.filterValues { biome in it }.keys

    fun isKnown(id: String) =
        if (id.startsWith('#')) id.substring(1) in known().tags else id in known().ids

    /**
     * Returns null when there is no player or world, or when the biome has no key.
     */
    fun current(): String? {
        val mc = class_310.method_1551()
        val player = mc.field_1724 ?: return null
        return mc.field_1687?.method_23753(player.method_24515())
            ?.method_40230()?.orElse(null)?.method_29177()?.toString()
    }

    fun name(biome: String): String {
        // For example, "minecraft:dark_forest" looks up "biome.minecraft.dark_forest" and falls
        // back to "dark_forest".
        val key = "biome." + biome.replace(':', '.').replace('/', '.')
        return if (class_1074.method_4663(key)) class_1074.method_4662(key) else biome.substringAfter(':')
    }

    /**
     * For example, "#minecraft:is_ocean" is shown as "#is_ocean".
     */
    fun shown(id: String) = if (id.startsWith('#')) "#" + id.substring(1).removePrefix("minecraft:") else name(id)
}
