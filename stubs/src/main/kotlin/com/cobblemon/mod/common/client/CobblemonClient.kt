// Stand-in for Cobblemon's CobblemonClient, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client

import com.cobblemon.mod.common.client.battle.ClientBattle

object CobblemonClient {
    /** The battle the player is in, as the client sees it; null out of battle. */
    var battle: ClientBattle? = null
}
