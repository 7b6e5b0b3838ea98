/*
 * Clears four helper caches and refreshes the pack list each time resources reload, under the
 * listener id cobblethemes:config_caches.
 */
package io.github.lanvevan.cobblethemes.config

import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener
import net.minecraft.class_2960
import net.minecraft.class_3300

/**
 * Invalidates the caches the config screens read from on resource reload.
 */
object ResourceCaches : SimpleSynchronousResourceReloadListener {
    override fun getFabricId(): class_2960 = class_2960.method_60655("cobblethemes", "config_caches")

    override fun method_14491(manager: class_3300) {
        // Clearing only empties the caches; SoundCatalog, for one, rebuilds lazily on its next
        // read.
        PokemonDex.invalidate()
        SoundCatalog.invalidate()
        OggLength.invalidate()
        IconSilhouettes.invalidate()
        PvwPacks.refresh(false)
    }
}
