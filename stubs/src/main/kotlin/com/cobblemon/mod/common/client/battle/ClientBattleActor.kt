// Stand-in for Cobblemon's ClientBattleActor, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.battle

import com.cobblemon.mod.common.api.battles.model.actor.ActorType

class ClientBattleActor(val type: ActorType) {
    /** Its slots on the field. */
    val activePokemon = mutableListOf<ActiveClientBattlePokemon>()
}
