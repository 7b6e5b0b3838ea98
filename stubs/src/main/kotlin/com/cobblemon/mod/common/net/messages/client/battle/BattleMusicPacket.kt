// Stand-in for Cobblemon's BattleMusicPacket, written from CobbleThemes' calls.
package com.cobblemon.mod.common.net.messages.client.battle

import net.minecraft.class_2960

/** Tells a client which battle music to play; a null [music] ends it. */
class BattleMusicPacket(var music: class_2960? = null, val volume: Float = 1f, val pitch: Float = 1f)
