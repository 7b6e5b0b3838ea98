// Stand-in for Cobblemon's ActorType, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.battles.model.actor

enum class ActorType {
    PLAYER,
    NPC,
    WILD,
}

/** True when [sides] are two: one of players only, the other of [opponent]s only (PvP, PvW, PvN). */
internal fun playersAgainst(opponent: ActorType, sides: List<List<ActorType>>): Boolean {
    if (sides.size != 2) return false
    fun only(side: List<ActorType>, type: ActorType) = side.isNotEmpty() && side.all { it == type }
    val (a, b) = sides
    return only(a, ActorType.PLAYER) && only(b, opponent) || only(b, ActorType.PLAYER) && only(a, opponent)
}
