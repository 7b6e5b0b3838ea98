// Stand-in for Fabric Loader's ModMetadata (net.fabricmc.loader.api.metadata.ModMetadata), written from CobbleThemes' calls.
package net.fabricmc.loader.api.metadata;

/** What a mod's fabric.mod.json says about it. */
public interface ModMetadata {
    String getId();

    String getName();
}
