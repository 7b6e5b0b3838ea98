// Stand-in for Fabric Loader's EnvType (net.fabricmc.api.EnvType), written from CobbleThemes' calls.
package net.fabricmc.api;

/** The side a class is for. */
public enum EnvType {
    CLIENT,
    SERVER
}
