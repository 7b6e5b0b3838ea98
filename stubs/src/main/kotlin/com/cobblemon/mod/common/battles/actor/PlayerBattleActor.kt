// Stand-in for Cobblemon's PlayerBattleActor, written from CobbleThemes' calls.
package com.cobblemon.mod.common.battles.actor

import com.cobblemon.mod.common.api.battles.model.actor.ActorType
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon
import net.minecraft.class_2960
import java.util.UUID

/** A player in a battle; [uuid] is the player's. */
class PlayerBattleActor(uuid: UUID, pokemonList: List<BattlePokemon>) : BattleActor(uuid, ActorType.PLAYER, pokemonList) {
    /** The music this player hears for the battle, or null for the default one. */
    var battleTheme: class_2960? = null
}
