// Stand-in for Fabric Loader's FabricLoader (net.fabricmc.loader.api.FabricLoader), written from CobbleThemes' calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;
import java.util.Optional;

import net.fabricmc.loader.impl.StandInFabricLoader;

/** The loader: the game folder, the config folder, the mods found. */
public interface FabricLoader {
    static FabricLoader getInstance() {
        return StandInFabricLoader.INSTANCE;
    }

    /** The game folder: the system property `cobblethemes.gameDir`, else the working directory. */
    Path getGameDir();

    /** `<game folder>/config`, made when missing. */
    Path getConfigDir();

    /** Every mod found. */
    Collection<ModContainer> getAllMods();

    /** The mod [id], when found. */
    Optional<ModContainer> getModContainer(String id);

    boolean isModLoaded(String id);
}
