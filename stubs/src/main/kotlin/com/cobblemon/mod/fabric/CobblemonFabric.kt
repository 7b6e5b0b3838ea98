// Stand-in for Cobblemon's Fabric entrypoint (CobblemonFabric), host part: loads the species, puts the player in a world, adds the host's commands.
package com.cobblemon.mod.fabric

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies
import com.cobblemon.mod.common.command.HostCommands
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.nio.file.Files
import java.nio.file.Path
import java.util.UUID
import net.fabricmc.api.ModInitializer
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback
import net.fabricmc.loader.api.FabricLoader
import net.minecraft.class_2338
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_638
import net.minecraft.class_746

/**
 * Loads every mod's species JSON at start-up, gives the client a plains world and an offline
 * player, and registers the host commands; Cobblemon's real Fabric entrypoint sets up no world or
 * player.
 */
object CobblemonFabric : ModInitializer {
    override fun onInitialize() {
        val roots = FabricLoader.getInstance().allMods.flatMap { it.rootPaths }
        PokemonSpecies.reload(roots.flatMap(::speciesFiles).toMap())
        val client = class_310.method_1551()
        client.field_1687 = class_638.load(roots, class_2960.method_60655("minecraft", "plains"))
        client.field_1724 = class_746(UUID.nameUUIDFromBytes("OfflinePlayer:Player".toByteArray()), class_2338.ORIGIN)
        CommandRegistrationCallback.EVENT.register { dispatcher, _, _ -> HostCommands.register(dispatcher) }
    }

    /** The files `data/<namespace>/species/...json` under [root], by id `<namespace>:species/...json`. */
    private fun speciesFiles(root: Path): List<Pair<class_2960, JsonObject>> {
        val data = root.resolve("data")
        if (!Files.isDirectory(data)) return emptyList()
        return Files.walk(data).use { paths ->
            paths.filter { it.toString().endsWith(".json") }.toList().mapNotNull { file ->
                val at = data.relativize(file).map { it.toString().trimEnd('/') }
                if (at.size < 3 || at[1] != "species") return@mapNotNull null
                val json = Files.newBufferedReader(file).use(JsonParser::parseReader).asJsonObject
                class_2960.method_60655(at[0], at.drop(1).joinToString("/")) to json
            }
        }
    }
}
