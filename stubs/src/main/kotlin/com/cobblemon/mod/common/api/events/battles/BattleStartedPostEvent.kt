// Stand-in for Cobblemon's battle-started (post) event, written from CobbleThemes' calls.
package com.cobblemon.mod.common.api.events.battles

import com.cobblemon.mod.common.api.battles.model.PokemonBattle

class BattleStartedPostEvent(val battle: PokemonBattle)
