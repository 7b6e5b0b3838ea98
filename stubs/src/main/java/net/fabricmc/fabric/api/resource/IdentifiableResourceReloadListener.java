// Stand-in for Fabric API's IdentifiableResourceReloadListener (fabric-resource-loader-v0), written from CobbleThemes' calls.
package net.fabricmc.fabric.api.resource;

import net.minecraft.class_2960;

/** A resource reload listener with an id. */
public interface IdentifiableResourceReloadListener {
    class_2960 getFabricId();
}
