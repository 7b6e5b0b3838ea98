package io.github.lanvevan.cobblethemes.config

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import io.github.lanvevan.cobblethemes.CobbleThemes
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption

// Pretty-printed, without HTML escaping.
private val gson = GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create()

/** The subdirectories of [dir]; empty if it could not be read. */
fun subfolders(dir: Path): List<Path> = try {
    // use closes the stream, which holds the directory open until closed.
    Files.list(dir).use { it.filter(Files::isDirectory).toList() }
} catch (_: Exception) {
    emptyList()
}

/** Every `.json` file under [dir], nested ones included. */
fun jsonPaths(dir: Path): List<Path> {
    // A missing directory gives an empty list without logging; only read failures are logged.
    if (!Files.isDirectory(dir)) return emptyList()
    return try {
        Files.walk(dir).use { paths -> paths.filter { it.fileName.toString().endsWith(".json") }.toList() }
    } catch (e: Exception) {
        CobbleThemes.log("Could not read the files in $dir: $e")
        emptyList()
    }
}

/** Every `.json` file under [dir], nested ones included, paired with its content. */
fun jsonFiles(dir: Path): List<Pair<Path, JsonObject>> =
    jsonPaths(dir).mapNotNull { path ->
        try {
            // Files whose root is not an object, such as an array, are skipped silently; parse
            // errors are logged and skipped.
            val parsed = Files.newBufferedReader(path).use(JsonParser::parseReader)
            (parsed as? JsonObject)?.let { path to it }
        } catch (e: Exception) {
            CobbleThemes.log("Unreadable file $path: $e")
            null
        }
    }

/** A JSON string as it is written to disk. */
fun jsonText(root: JsonElement): String = gson.toJson(root)

/** Writes the JSON atomically, through a temporary file moved over the target. */
fun writeJson(file: Path, root: JsonElement) {
    Files.createDirectories(file.parent)
    // The temporary file sits beside the target, so the move stays on one filesystem, which
    // ATOMIC_MOVE requires.
    val tmp = file.resolveSibling(file.fileName.toString() + ".tmp")
    Files.newBufferedWriter(tmp).use { gson.toJson(root, it) }
    Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
}

/**
 * Objects, arrays and JSON null give null; numbers and booleans come back as their text.
 */
fun JsonElement.asStringOrNull(): String? = (this as? JsonPrimitive)?.asString

fun JsonObject.string(key: String): String? = get(key)?.asStringOrNull()

/**
 * Only a JSON boolean counts; the string "true" gives null.
 */
fun JsonObject.bool(key: String): Boolean? =
    (get(key) as? JsonPrimitive)?.takeIf { it.isBoolean }?.asBoolean

/**
 * Only a JSON number counts; a string of digits gives null.
 */
fun JsonObject.int(key: String): Int? =
    (get(key) as? JsonPrimitive)?.takeIf { it.isNumber }?.asInt

fun JsonObject.array(key: String): List<JsonElement> =
    (get(key) as? JsonArray)?.toList() ?: emptyList()
