package io.github.lanvevan.cobblethemes.config

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.github.lanvevan.cobblethemes.CobbleThemes
import net.fabricmc.loader.api.FabricLoader
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

/**
 * Disk persistence of the PvW configuration:
 *
 * ```
 * config/cobblethemes/
 *     config.json     the settings : profile order, selected
 *                     profile/pack. The blocks live in the Library.
 *     library.json    the player's blocks.
 *     profiles/       one file per profile.
 *     packs/          the packs in use.
 * ```
 */
object PvwStorage {

    val dir: Path get() = FabricLoader.getInstance().configDir.resolve("cobblethemes")
    private val configFile: Path get() = dir.resolve("config.json")
    private val libraryFile: Path get() = dir.resolve("library.json")
    val profilesDir: Path get() = dir.resolve("profiles")
    val packsDir: Path get() = dir.resolve("packs")

    fun load() {
        // One context for the library and every profile file, so blocks read from the library are
        // known while profiles are read.
        val ctx = ProfileJson.Reader(LinkedHashMap())
        // The Library : the player's blocks.
        readJson(libraryFile)?.let { root ->
            root.array("blocks").forEach { el -> (el as? JsonObject)?.let { ProfileJson.readBlock(it, ctx) } }
        }
        // The profiles.
        val loaded = mutableListOf<PvwProfiles.Profile>()
        val files = if (Files.isDirectory(profilesDir))
            // Only ".json" files; files set aside as ".broken" are not read again.
            Files.list(profilesDir).use { it.filter { p -> p.fileName.toString().endsWith(".json") }.toList() }
        else emptyList()
        for (file in files.sortedWith(FileNameOrder())) {
            val root = readJson(file) ?: continue
            // A profile file that fails is renamed to ".broken"; the others still load.
            val profile = try {
                ProfileJson.read(root, file.fileName.toString().removeSuffix(".json"), null, ctx)
            } catch (e: Exception) {
                setAside(file, e)
                continue
            }
            // Unique against BASIC and the profiles loaded so far; a duplicate becomes e.g. "name
            // (2)".
            profile.name = PvwProfiles.uniqueName(profile.name ?: "profile", listOf(PvwProfiles.BASIC) + loaded)
            loaded += profile
        }
        // The configuration: the drag order, the selection.
        val config = readJson(configFile)
        val order = config?.array("profile_order")?.mapNotNull { it.asStringOrNull() } ?: emptyList()
        // Sorting is skipped with zero or one profile.
        if (loaded.size > 1) loaded.sortWith(ProfileOrder(order))
        // Block owners: by recorded name, else by the profile holding the block.
        for ((block, owner) in ctx.owners) block.owner = loaded.find { it.name == owner }
        for (block in ctx.known.values.filter { !it.isBuiltin && it.owner == null })
            block.owner = loaded.find { block in it.blocks || block in it.storage }
        // The Library.
        PvwHierarchy.library.clear()
        PvwHierarchy.library += PvwHierarchy.BASIC_PROFILE
        PvwHierarchy.library += ctx.known.values.filter { !it.isBuiltin }
        // The profiles.
        PvwProfiles.profiles.clear()
        PvwProfiles.profiles += PvwProfiles.BASIC
        PvwProfiles.profiles += loaded
        val selectedName = config?.string("selected_profile")
        PvwProfiles.chosen = loaded.find { it.name == selectedName } ?: PvwProfiles.BASIC
        // The selected pack is kept pending.
        PvwProfiles.pendingPack = config?.string("selected_pack")

        val playerBlocks = PvwHierarchy.library.count { !it.isBuiltin }
        CobbleThemes.log(
            "PvW Config loaded: " + loaded.size + " profile(s), " + playerBlocks +
                " block(s) of the player's, selected: " + PvwProfiles.selected.displayName().string,
        )
    }

    /** Reads a JSON file, sets it aside if unreadable. */
    fun readJson(file: Path): JsonObject? =
        if (!Files.exists(file)) null else try {
            // A non-object root also throws here and is set aside.
            Files.newBufferedReader(file).use { JsonParser.parseReader(it) }.asJsonObject
        } catch (e: Exception) {
            setAside(file, e)
            null
        }

    private fun setAside(file: Path, e: Exception) {
        CobbleThemes.warn("Could not read $file, set aside as .broken: ${e.message}")
        // A failed rename is ignored; the file stays and the warning is already logged.
        runCatching { Files.move(file, file.resolveSibling("${file.fileName}.broken"), StandardCopyOption.REPLACE_EXISTING) }
    }

    /** Saves everything. */
    fun save() {
        try {
            // BASIC and pack profiles are not written to profiles/.
            val toSave = PvwProfiles.profiles.filter { !it.isBasic && it.pack == null }
            val chosen = PvwProfiles.chosen
            // The configuration.
            val config = JsonObject()
            // A pack selection wins, then a user profile; with BASIC chosen, only a pending pack
            // is kept.
            when {
                chosen.pack != null -> config.addProperty("selected_pack", chosen.pack)
                !chosen.isBasic -> config.addProperty("selected_profile", chosen.name)
                // Otherwise the pending pack, if there is one, is kept.
                PvwProfiles.pendingPack != null -> config.addProperty("selected_pack", PvwProfiles.pendingPack)
            }
            val order = JsonArray()
            for (p in toSave) order.add(p.name)
            config.add("profile_order", order)
            writeJson(configFile, config)

            // The Library.
            val library = JsonObject()
            val blocks = JsonArray()
            for (block in PvwHierarchy.library.filter { !it.isBuiltin }) blocks.add(ProfileJson.blockJson(block))
            library.add("blocks", blocks)
            writeJson(libraryFile, library)

            // The profiles, one file per profile.
            Files.createDirectories(profilesDir)
            // Holds this round's file names; the cleanup below deletes every other ".json" in
            // profiles/.
            val written = HashSet<String>()
            for (p in toSave) {
                // Distinct names can clean to the same file, e.g. "A/B" and "A_B" both give
                // "A_B.json", so the second becomes "A_B_2.json".
                val fileName = freeFileName(p.name ?: continue, written)
                written += fileName
                writeJson(profilesDir.resolve(fileName), ProfileJson.write(p))
            }
            // The files of removed profiles are deleted.
            Files.list(profilesDir).use { it.toList() }
                .filter { f -> f.fileName.toString().endsWith(".json") && f.fileName.toString() !in written }
                .forEach { f -> Files.deleteIfExists(f) }

            // The packs in use. When the profile still matches what it
            // was built from (its snapshot), the pack's file is deleted;
            // otherwise the profile's contents are written to it.
            for (p in PvwProfiles.profiles) {
                val pack = p.pack ?: continue
                val json = ProfileJson.write(p)
                val file = packsDir.resolve(PvwPacks.fileNameOf(pack))
                // Unchanged from the pack: the file is removed so readPack uses the pack's own
                // profile.
                if (jsonText(json) == p.packSnapshot) {
                    Files.deleteIfExists(file)
                    continue
                }
                writeJson(file, json)
            }
        } catch (e: Exception) {
            // A failure stops the remaining writes; files written before it stay.
            CobbleThemes.warn("Could not save PvW Config: ${e.message}")
        }
    }

    /**
     * Free file name for a profile, extension included. Unsafe characters
     * become `_`, an empty name becomes `profile`, and a `_N` suffix is
     * added while the name is taken (case-insensitive, extension included).
     */
    fun freeFileName(name: String, taken: Set<String>, extension: String = ".json"): String {
        // Example: "My/Profile" → "My_Profile"; "  " → "profile". With "my_profile.zip" taken and
        // ".zip" as extension, the result is "My_Profile_2.zip".
        val cleaned = name.map { if (it.isLetterOrDigit() || it == ' ' || it == '-' || it == '_') it else '_' }
            .joinToString("").trim().ifEmpty { "profile" }
        // Int.MAX_VALUE turns off truncation, so a long name is never cut.
        return PvwHierarchy.freeVariant(
            cleaned,
            Int.MAX_VALUE,
            { n -> "_$n" },
            { candidate -> taken.any { it.equals(candidate + extension, ignoreCase = true) } },
        ) + extension
    }
}
