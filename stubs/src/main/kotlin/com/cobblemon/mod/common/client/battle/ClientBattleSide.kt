// Stand-in for Cobblemon's ClientBattleSide, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.battle

class ClientBattleSide(val actors: List<ClientBattleActor>)
