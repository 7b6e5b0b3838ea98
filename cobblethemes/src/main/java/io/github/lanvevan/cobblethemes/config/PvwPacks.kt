package io.github.lanvevan.cobblethemes.config

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

import io.github.lanvevan.cobblethemes.CobbleThemes

import java.io.File
import java.io.InputStreamReader
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

import net.minecraft.class_155
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_3262
import net.minecraft.class_3264
import net.minecraft.class_3288

import org.lwjgl.system.MemoryStack
import org.lwjgl.util.tinyfd.TinyFileDialogs

import net.fabricmc.loader.api.FabricLoader

/**
 * Importing and exporting profiles as resource packs, and keeping the profile
 * list up to date with the packs in the game.
 */
object PvwPacks {
	const val PROFILE_FILE = "profile.json"
	const val HIERARCHY_FILE = "hierarchy.json"
	private const val SILENCE = "assets/cobblethemes/export/silence.ogg"
	private const val ICON = "assets/cobblethemes/export/pack.png"
	private const val README = "assets/cobblethemes/export/readme.md"
	private const val THEMES_DIR = "themes"

	/**
	 * The file name under which the in-game changes to a pack's profile are saved,
	 * made safe for the filesystem.
	 */
	fun fileNameOf(packId: String): String =
		packId.map { if (it.isLetterOrDigit() || it in "._-") it else '_' }.joinToString("") + ".json"

	private val client: class_310 get() = class_310.method_1551()

	/**
	 * Reads the profiles shipped by the resource packs again, and decides which one
	 * is imposed and which one is selected.
	 *
	 * @param scan tells Minecraft to look for newly dropped packs, not simply
	 *   re-read the current ones
	 */
	fun refresh(scan: Boolean) {
		val manager = client.method_1520()
		if (scan) manager.method_14445()
		// Saved first so in-game edits to pack profiles reach their files in packsDir before those
		// profiles are dropped; readPack reads them back.
		PvwStorage.save()

		// Captured before the reset below, which would otherwise lose which pack was in use.
		val wanted = PvwProfiles.chosen.pack ?: PvwProfiles.pendingPack
		// Pack profiles are rebuilt from scratch each time; user profiles and BASIC stay.
		PvwProfiles.profiles.removeAll { it.pack != null }
		// A profile whose pack has since been removed cannot stay the one in use
		if (PvwProfiles.chosen.pack != null) PvwProfiles.chosen = PvwProfiles.BASIC

		val read = mutableListOf<PvwProfiles.Profile>()
		for (pack in manager.method_14441()) {
			// Passing the profiles read so far keeps each name unique against user profiles and
			// earlier packs. A pack that yields null is skipped.
			read.add(readPack(pack, PvwProfiles.profiles + read) ?: continue)
		}
		PvwProfiles.profiles.addAll(read)
		// The selected setter sets chosen and clears pendingPack.
		read.firstOrNull { it.pack == wanted }?.let { PvwProfiles.selected = it }
		// The wanted pack carries no profile now; keeping it pending lets a later refresh select
		// it again.
		if (PvwProfiles.chosen.pack == null && wanted != null) PvwProfiles.pendingPack = wanted

		// The game gives the highest priority to the pack that comes last among the
		// enabled packs: the first profile found from there is the one in force.
		val enabled = manager.method_14444().reversed()
		// Null when no enabled pack carries a profile.
		PvwProfiles.forced = enabled.firstNotNullOfOrNull { pack ->
			read.firstOrNull { it.pack == pack.method_14463() }
		}
		// Logs only when at least one pack carries a profile.
		if (read.isNotEmpty()) {
			CobbleThemes.log("Resource pack profile(s): ${read.joinToString { it.displayName().string }}; imposed: ${PvwProfiles.forced?.name}")
		}
	}

	/**
	 * Reads the profile carried by a resource pack, or `null` if the pack carries none
	 * or it cannot be read.
	 */
	private fun readPack(pack: class_3288, others: List<PvwProfiles.Profile>): PvwProfiles.Profile? =
		try {
			pack.method_14458().use { resources ->
				val main = readFrom(resources, PROFILE_FILE) ?: return null
				val fallback = pack.method_14457().string.removeSuffix(".zip")
				val original = readProfile(
					main, fallback, readFrom(resources, HIERARCHY_FILE), others, pack.method_14463()
				)
				// Taken from the pack's own profile, before saved changes apply. When the in-game
				// profile serialises back to this text, save deletes the changes file.
				val snapshot = jsonText(ProfileJson.write(original))
				// A pack that is not locked can be tinkered with: what was last saved in-game wins
				val changed = if (original.locked) null
					else PvwStorage.readJson(PvwStorage.packsDir.resolve(fileNameOf(pack.method_14463())))
				// Saved changes replace the pack's profile and are read without the pack's
				// hierarchy file.
				val profile = changed?.let {
					readProfile(it, fallback, null, others, pack.method_14463())
				} ?: original
				profile.packSnapshot = snapshot
				profile
			}
		} catch (e: Exception) {
			// Any failure, malformed JSON or a non-object root included, skips only this pack.
			CobbleThemes.warn("Could not read the profile of the resource pack ${pack.method_14463()}: ${e.message}")
			null
		}

	/**
	 * Reads a profile from its JSON, naming it uniquely among [others] and binding
	 * to it the blocks it brings along.
	 */
	private fun readProfile(
		root: JsonObject,
		fallback: String,
		hierarchy: JsonObject?,
		others: List<PvwProfiles.Profile>,
		packId: String? = null
	): PvwProfiles.Profile {
		// Taken before reading; a block not in this set is treated below as brought by this
		// profile.
		val library = PvwHierarchy.library.toSet()
		val blocksByUid = PvwHierarchy.library.associateByTo(HashMap()) { it.uid }
		// Names written in a pack are resolved under a prefix of its own
		val prefix = packId?.let { "pack:$it:" }
		val reader = ProfileJson.Reader(blocksByUid, uidPrefix = prefix)
		val profile = ProfileJson.read(root, fallback, hierarchy, reader)
		profile.pack = packId
		// Falls back to the pack or file name; a clash gets a " (2)"-style suffix, case ignored.
		profile.name = PvwProfiles.uniqueName(profile.name ?: fallback, others)
		// The blocks the library does not already hold with an owner are bound to this profile
		(profile.blocks + profile.storage)
			.filter { !it.isBuiltin && (it !in library || it.owner == null) }
			.forEach { it.owner = profile }
		return profile
	}

	private fun readFrom(resources: class_3262, file: String): JsonObject? {
		val stream = resources.method_14405(
			class_3264.field_14188, class_2960.method_60655("cobblethemes", file)
		)?.get() ?: return null
		// asJsonObject throws on a non-object root; callers catch it.
		return stream.use { JsonParser.parseReader(InputStreamReader(it, Charsets.UTF_8)).asJsonObject }
	}

	/** 
	 * Exports a profile into a pack file, asking the player where to put it
	 */
	fun export(profile: PvwProfiles.Profile): Outcome? {
		val packsDir = client.method_1479()
		// Created so the suggested path lies in an existing folder.
		Files.createDirectories(packsDir)
		// With an empty taken set the name is only cleaned, never suffixed, so an existing pack of
		// that name is proposed as is.
		val suggested = packsDir.resolve(
			PvwStorage.freeFileName(profile.displayName().string, emptySet(), ".zip")
		)
		val chosen = MemoryStack.stackPush().use { stack ->
			val filters = stack.mallocPointer(1)
			filters.put(stack.UTF8("*.zip")).flip()
			TinyFileDialogs.tinyfd_saveFileDialog(
				class_2561.method_43471("cobblethemes.pvw.export.title").string,
				suggested.toString(),
				filters,
				class_2561.method_43471("cobblethemes.pvw.export.filter").string
			)
		} ?: return null
		// Example: "my pack" → "my pack.zip"; "X.ZIP" is kept as is.
		val target = Path.of(if (chosen.endsWith(".zip", ignoreCase = true)) chosen else "$chosen.zip")

		return try {
			writePack(profile, target)
			// A pack written into the game's pack folder is picked up at once
			if (target.parent == packsDir) refresh(scan = true)
			Outcome(class_2561.method_43469("cobblethemes.pvw.export.done", target.fileName.toString()), true)
		} catch (e: Exception) {
			CobbleThemes.warn("Could not export ${profile.displayName().string} to $target: ${e.message}")
			Outcome(class_2561.method_43469("cobblethemes.pvw.export.failed", target.fileName.toString()), false)
		}
	}

	/**
	 * Writes the pack to a temporary file and moves it in place only once it is complete.
	 */
	private fun writePack(profile: PvwProfiles.Profile, target: Path) {
		// Beside the target, e.g. "x.zip.tmp", so the move stays within one folder and a
		// half-written pack never takes the target's name.
		val temp = target.resolveSibling("${target.fileName}.tmp")
		try {
			writeZip(profile, temp)
			Files.move(temp, target, StandardCopyOption.REPLACE_EXISTING)
		} finally {
			// After a successful move the temp file is gone; on failure this removes the partial
			// file.
			Files.deleteIfExists(temp)
		}
	}

	/**
	 * Null when the mod container or the file is absent; callers then skip that entry.
	 */
	private fun modFile(path: String): ByteArray? =
		FabricLoader.getInstance().getModContainer("cobblethemes")
			.flatMap { it.findPath(path) }
			.map { Files.readAllBytes(it) }
			.orElse(null)

	private fun writeZip(profile: PvwProfiles.Profile, file: Path) {
		ZipOutputStream(Files.newOutputStream(file)).use { zip ->
			val mcmeta = JsonObject()
			val pack = JsonObject().apply {
				addProperty("pack_format", class_155.method_16673().method_48017(class_3264.field_14188))
				addProperty("description", "CobbleThemes profile: ${profile.displayName().string}")
			}
			mcmeta.add("pack", pack)
			putJson(zip, "pack.mcmeta", mcmeta)
			modFile(ICON)?.let { putEntry(zip, "pack.png", it) }
			modFile(README)?.let { putEntry(zip, "README.md", it) }
			putJson(zip, "assets/cobblethemes/$PROFILE_FILE", ProfileJson.write(profile, forPack = true))
			putJson(zip, "assets/cobblethemes/$HIERARCHY_FILE", ProfileJson.hierarchyJson(profile))
			val sounds = JsonObject()
			for (placeholder in profile.placeholders) {
				val entry = JsonObject().apply {
					addProperty("category", "music")
					val array = JsonArray()
					val sound = JsonObject().apply {
						addProperty("name", "cobblethemes:$THEMES_DIR/${placeholder.name}")
						addProperty("stream", true)
					}
					array.add(sound)
					add("sounds", array)
				}
				// Example: key "cobblethemes:placeholder.boss" is written as "placeholder.boss",
				// the namespace being implied by the file's location.
				sounds.add(placeholder.key.substringAfter(':'), entry)
			}
			putJson(zip, "assets/cobblethemes/sounds.json", sounds)
			// The folder entry is written even when there are no placeholders.
			zip.putNextEntry(ZipEntry("assets/cobblethemes/sounds/$THEMES_DIR/"))
			zip.closeEntry()
			// Every placeholder gets the same silent clip, plus an "_intro" copy when hasIntro is
			// set.
			modFile(SILENCE)?.let { silence ->
				for (placeholder in profile.placeholders) {
					putEntry(zip, "assets/cobblethemes/sounds/$THEMES_DIR/${placeholder.name}.ogg", silence)
					if (placeholder.hasIntro) {
						putEntry(zip, "assets/cobblethemes/sounds/$THEMES_DIR/${placeholder.name}_intro.ogg", silence)
					}
				}
			}
		}
	}

	/** 
	 * Imports a profile from a `.json` file or `.zip` pack, asking the player where it is
	 */
	fun import(): Outcome? {
		val packsDir = client.method_1479()
		val chosen = MemoryStack.stackPush().use { stack ->
			val filters = stack.mallocPointer(2)
			// Two patterns, matching the two pointers allocated above.
			filters.put(stack.UTF8("*.json")).put(stack.UTF8("*.zip")).flip()
			TinyFileDialogs.tinyfd_openFileDialog(
				class_2561.method_43471("cobblethemes.pvw.import_profile.title").string,
				"$packsDir${File.separator}",
				filters,
				class_2561.method_43471("cobblethemes.pvw.import_profile.filter").string,
				false
			)
		} ?: return null
		val file = Path.of(chosen)
		val name = file.fileName.toString()
		return try {
			// Any other extension is read as JSON.
			if (name.endsWith(".zip", ignoreCase = true)) importPack(file) else importJson(file)
		} catch (e: Exception) {
			CobbleThemes.warn("Could not import $file: ${e.message}")
			Outcome(class_2561.method_43469("cobblethemes.pvw.import_profile.failed", name), false)
		}
	}

	/**
	 * Installs a resource pack carrying a `profile.json` into the game's pack folder and
	 * selects its profile. A pack without one is refused.
	 */
	private fun importPack(file: Path): Outcome {
		val name = file.fileName.toString()
		// Only checks that the entry exists; its contents are read later by refresh.
		val isAProfile = ZipFile(file.toFile()).use { zip ->
			zip.getEntry("assets/cobblethemes/$PROFILE_FILE") != null
		}
		if (!isAProfile) {
			return Outcome(class_2561.method_43469("cobblethemes.pvw.import_profile.no_profile", name), false)
		}

		val packsDir = client.method_1479()
		// A pack already in the folder is not copied again.
		val target = if (file.parent == packsDir) {
			// Already in the game's pack folder
			file
		} else {
			// Listing the existing names keeps the copy from hitting an existing file, since
			// Files.copy without REPLACE_EXISTING would throw.
			val taken = Files.list(packsDir).use { list -> list.map { it.fileName.toString() }.toList() }.toSet()
			packsDir.resolve(PvwStorage.freeFileName(name.removeSuffix(".zip"), taken, ".zip"))
				.also { Files.copy(file, it) }
		}
		refresh(scan = true)
		// Matched by pack id, "file/" plus the file name; when no profile matches, the selection
		// is unchanged.
		PvwProfiles.profiles.firstOrNull { it.pack == "file/${target.fileName}" }?.let { PvwProfiles.selected = it }
		return Outcome(class_2561.method_43469("cobblethemes.pvw.import_profile.done", target.fileName.toString()), true)
	}

	/**
	 * Adds a profile stored as a `.json` file to the list, ahead of the profiles of packs,
	 * and selects it.
	 */
	private fun importJson(file: Path): Outcome {
		val root = Files.newBufferedReader(file).use { JsonParser.parseReader(it).asJsonObject }
		// Named uniquely against every current profile, pack profiles included.
		val profile = readProfile(root, file.fileName.toString().removeSuffix(".json"), null, PvwProfiles.profiles)
		// The blocks the library lacks are added to it
		(profile.blocks + profile.storage)
			.filter { !it.isBuiltin && it !in PvwHierarchy.library }
			.also { PvwHierarchy.library.addAll(it.distinct()) }
		// Inserted before the first pack profile, so user profiles stay ahead of pack ones, which
		// refresh removes and appends again.
		val firstPack = PvwProfiles.profiles.indexOfFirst { it.pack != null }
		PvwProfiles.profiles.add(if (firstPack < 0) PvwProfiles.profiles.size else firstPack, profile)
		PvwProfiles.selected = profile
		// Persisted at once, since a later refresh saves but does not re-read JSON imports.
		PvwStorage.save()
		return Outcome(class_2561.method_43469("cobblethemes.pvw.import_profile.done", profile.displayName().string), true)
	}

	private fun putEntry(zip: ZipOutputStream, path: String, bytes: ByteArray) {
		zip.putNextEntry(ZipEntry(path))
		zip.write(bytes)
		zip.closeEntry()
	}

	private fun putJson(zip: ZipOutputStream, path: String, json: JsonObject) =
		putEntry(zip, path, jsonText(json).toByteArray())

	/** The result of an import or export, for the chat */
	class Outcome(val message: class_2561, val ok: Boolean)
}
