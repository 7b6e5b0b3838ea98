package io.github.lanvevan.cobblethemes.config

import com.terraformersmc.modmenu.api.ConfigScreenFactory
import com.terraformersmc.modmenu.api.ModMenuApi

/** Mod Menu hook: opens the config screen. */
class ModMenuIntegration : ModMenuApi {
    /**
     * Mod Menu passes the screen to return to, used as the parent.
     */
    override fun getModConfigScreenFactory(): ConfigScreenFactory<*> =
        ConfigScreenFactory { parent -> PvwConfigScreen(parent) }
}
