/*
 * Client startup: loads the stored profile state, hooks ResourceCaches into resource reloads and
 * starts watching species data. It then registers the Pokémon listener, the battle-start handler
 * and the check command.
 */
package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.config.PokemonDex
import io.github.lanvevan.cobblethemes.config.PvwStorage
import io.github.lanvevan.cobblethemes.config.ResourceCaches

import net.fabricmc.api.ClientModInitializer
import net.fabricmc.fabric.api.resource.ResourceManagerHelper
import net.minecraft.class_3264

/**
 * Fabric client entrypoint.
 */
object FabricMod : ClientModInitializer {
    override fun onInitializeClient() {
        CobbleThemes.log("Loading CobbleThemes...")

        PvwStorage.load()

        // Registering here makes ResourceCaches rebuild on every matching resource reload.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(ResourceCaches)

        PokemonDex.watchSpecies()

        PokemonListener.register()
        Battle.register()
        BattleCheckCommand.register()
    }
}
