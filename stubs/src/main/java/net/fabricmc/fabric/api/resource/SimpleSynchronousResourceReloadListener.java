// Stand-in for Fabric API's SimpleSynchronousResourceReloadListener (fabric-resource-loader-v0), written from CobbleThemes' calls.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_3300;

/** A reload listener run on the game's thread once the resources are read again. */
public interface SimpleSynchronousResourceReloadListener extends IdentifiableResourceReloadListener {
    /** Called with the reloaded resources. */
    void method_14491(class_3300 manager);
}
