// Stand-in for Cobblemon's CobblemonEvents, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.events

import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent
import com.cobblemon.mod.common.api.reactive.SimpleObservable

object CobblemonEvents {
    /** Fired once a battle has started. */
    val BATTLE_STARTED_POST = SimpleObservable<BattleStartedPostEvent>()
}
