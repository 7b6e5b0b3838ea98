// Stand-in for Cobblemon's PokemonSpecies registry, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.pokemon

import com.cobblemon.mod.common.api.reactive.SimpleObservable
import com.cobblemon.mod.common.pokemon.FormData
import com.cobblemon.mod.common.pokemon.Species
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import net.minecraft.class_2960

/** The species read from the JSON data files under `data/<namespace>/species/`. */
object PokemonSpecies {
    var species: Collection<Species> = emptyList()
        private set

    /** Emits this registry each time its species are (re)loaded. */
    val observable = SimpleObservable<PokemonSpecies>()

    /**
     * Replaces the species with those of [files] (file id, e.g. `cobblemon:species/generation1/bulbasaur.json`,
     * to its content), then tells the subscribers.
     */
    fun reload(files: Map<class_2960, JsonObject>) {
        species = files.map { (file, json) -> read(file, json) }
        observable.emit(this)
    }

    private fun read(file: class_2960, json: JsonObject): Species {
        val path = file.method_12832().substringAfterLast('/').removeSuffix(".json")
        return Species(
            resourceIdentifier = class_2960.method_60655(file.method_12836(), path),
            name = json.get("name")?.asString ?: path,
            nationalPokedexNumber = json.get("nationalPokedexNumber")?.asInt ?: 0,
            labels = strings(json, "labels").toSet(),
            forms = (json.get("forms") as? JsonArray).orEmpty().mapNotNull { form ->
                (form as? JsonObject)?.let { FormData(it.get("name")?.asString ?: "Normal", strings(it, "aspects")) }
            },
        )
    }

    private fun strings(json: JsonObject, key: String): List<String> =
        (json.get(key) as? JsonArray).orEmpty().map { it.asString }

    private fun JsonArray?.orEmpty(): List<JsonElement> = this?.toList() ?: emptyList()
}
