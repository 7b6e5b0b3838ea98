// Stand-in for Cobblemon's PokemonFloatingState, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.entity

/** The client-side state of a Pokémon shown outside the world (e.g. in the battle UI). */
class PokemonFloatingState(var currentAspects: Set<String> = emptySet())
