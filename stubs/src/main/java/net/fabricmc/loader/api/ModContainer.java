// Stand-in for Fabric Loader's ModContainer (net.fabricmc.loader.api.ModContainer), written from CobbleThemes' calls.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import net.fabricmc.loader.api.metadata.ModMetadata;

/** A mod found by the loader: its metadata and where its files are. */
public interface ModContainer {
    ModMetadata getMetadata();

    /** The roots of the mod's files (its folder, or the root of its jar). */
    List<Path> getRootPaths();

    /** The file [file] (relative to a root), when the mod has it. */
    Optional<Path> findPath(String file);
}
