// Stand-in for Mod Menu's ModMenuApi (com.terraformersmc.modmenu.api.ModMenuApi), written from CobbleThemes' calls.
package com.terraformersmc.modmenu.api;

/** A mod's `modmenu` entrypoint: gives the factory of its config screen. */
public interface ModMenuApi {
    /** The config screen factory; by default one that makes no screen. */
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
