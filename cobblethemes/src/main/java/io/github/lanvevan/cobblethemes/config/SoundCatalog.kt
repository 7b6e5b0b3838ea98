package io.github.lanvevan.cobblethemes.config

import com.google.gson.JsonParser
import io.github.lanvevan.cobblethemes.CobbleThemes
import net.minecraft.class_2960
import net.minecraft.class_310

/**
 * Battle themes for the config screen: the mod's own ones, read from the keys
 * in assets/cobblethemes/sounds.json (`cobblethemes:battle.pvw.<name>`), and
 * the ones declared by resource packs.
 */
object SoundCatalog {
    /**
     * Only keys with this prefix count as the mod's own themes, and the prefix is removed, so the
     * list holds bare names.
     */
    private const val PREFIX = "battle.pvw."

    /**
     * Null until the first read and after invalidate(). An empty list from a failed load is cached
     * too.
     */
    private var cached: List<String>? = null

    /** The mod's own themes. */
    fun internal(): List<String> = cached ?: load().also { cached = it }

    /** Themes brought by installed resource packs (`namespace:path` keys),
     *  discovered by scanning every namespace for `sounds.json`. */
    private var cachedExternal: List<String>? = null
    /**
     * distinct() is needed because several packs may declare the same key. The result is kept,
     * even when empty, until invalidate().
     */
    fun external(): List<String> = cachedExternal
        ?: packSounds().distinct().sorted().also { cachedExternal = it }

    /** Every `namespace:path` key declared by the `sounds.json` files of the
     *  installed resource packs. */
    private fun packSounds(): List<String> {
        val client = class_310.method_1551() ?: return emptyList()
        val manager = client.method_1478() ?: return emptyList()
        return manager.method_14487().flatMap { namespace ->
            manager.method_14489(class_2960.method_60655(namespace, "sounds.json"))
                .filter { isResourcePack(it.method_14480()) }
                .flatMap { resource ->
                    try {
                        // An unreadable file is logged and skipped, so the other packs still
                        // count.
                        resource.method_43039().use { reader ->
                            JsonParser.parseReader(reader).asJsonObject.keySet()
                                .map { "$namespace:$it" }
                        }
                    } catch (e: Throwable) {
                        CobbleThemes.warn("Could not read sounds.json of ${resource.method_14480()}: ${e.message}")
                        emptyList<String>()
                    }
                }
        }
    }

    /** Pack ids counted as resource packs: `file/...`, `server` and `world`. */
    private fun isResourcePack(packId: String): Boolean =
        packId.startsWith("file/") || packId == "server" || packId == "world"

    /** Resolves a theme key to a sound id: a bare name is the mod's own
     *  theme, a `namespace:path` key is used as is; null if invalid. */
    fun themeIdOf(key: String): class_2960? = class_2960.method_12829(
        if (key.contains(":")) key else "cobblethemes:$PREFIX$key"
    )

    /** True for a `cobblethemes:placeholder.` key. */
    fun isPlaceholder(themeKey: String): Boolean = themeKey.startsWith("cobblethemes:placeholder.")

    /** Display color of a theme key: placeholders in gold, external themes
     *  in red, the mod's own themes in white. */
    fun colorOf(themeKey: String): Int = when {
        // Placeholders are tested first because a placeholder key also contains a colon and would
        // otherwise read as external.
        isPlaceholder(themeKey) -> 0xFFAA00
        isExternal(themeKey) -> 0xFF5555
        else -> 0xFFFFFF
    }

    /** True for a `namespace:path` key (a resource-pack theme). */
    fun isExternal(themeKey: String): Boolean = themeKey.contains(":")

    /** The toggleable themes, internal first then external. */
    fun themes(): List<String> = internal() + external()

    /** Drop the caches; called on resource reload. */
    fun invalidate() {
        cached = null
        cachedExternal = null
    }

    private fun load(): List<String> {
        val client = class_310.method_1551() ?: return emptyList()
        val manager = client.method_1478() ?: return emptyList()
        val id = class_2960.method_60655("cobblethemes", "sounds.json")
        val result = runCatching {
            // Only the first resource returned for the id is read. When there is none, the list is
            // empty.
            val resource = manager.method_14489(id).firstOrNull() ?: return@runCatching emptyList()
            resource.method_43039().use { reader ->
                JsonParser.parseReader(reader).asJsonObject
                    .keySet()
                    .filter { it.startsWith(PREFIX) }
                    .map { it.removePrefix(PREFIX) }
                    .sorted()
            }
        }
        // Any read or parse failure yields an empty list, which internal() then caches.
        val list = result.getOrElse {
            CobbleThemes.warn("Could not read sounds.json for the config screen: ${it.message}")
            emptyList()
        }
        CobbleThemes.log("Sound catalog: ${list.size} selectable theme(s)")
        return list
    }
}
