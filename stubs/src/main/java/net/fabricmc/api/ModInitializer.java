// Stand-in for Fabric's ModInitializer: the common entrypoint, run before the client one.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
