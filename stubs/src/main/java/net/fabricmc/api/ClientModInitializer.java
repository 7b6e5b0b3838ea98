// Stand-in for Fabric Loader's ClientModInitializer (net.fabricmc.api.ClientModInitializer), written from CobbleThemes' calls.
package net.fabricmc.api;

/** A mod's `client` entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
