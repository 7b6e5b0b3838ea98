// Stand-in for Minecraft's CommandRegistryAccess (net.minecraft.command.CommandRegistryAccess), written from CobbleThemes' calls.
package net.minecraft;

/** What commands may look up while being registered; the mod takes it and passes it on unused. */
public interface class_7157 {
}
