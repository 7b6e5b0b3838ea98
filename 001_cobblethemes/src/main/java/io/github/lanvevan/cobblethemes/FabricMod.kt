package io.github.lanvevan.cobblethemes

import net.fabricmc.api.ClientModInitializer

class FabricMod : ClientModInitializer {

    override fun onInitializeClient() {
        println("Battle Theme Mod Loaded !")
        PokemonListener.register()
        Battle.register()
    }
}
