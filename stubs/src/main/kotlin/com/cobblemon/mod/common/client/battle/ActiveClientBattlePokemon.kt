// Stand-in for Cobblemon's ActiveClientBattlePokemon, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.battle

/** A slot on the field, as the client sees it, holding the Pokémon sent out there, if any. */
class ActiveClientBattlePokemon(val actor: ClientBattleActor, var battlePokemon: ClientBattlePokemon? = null)
