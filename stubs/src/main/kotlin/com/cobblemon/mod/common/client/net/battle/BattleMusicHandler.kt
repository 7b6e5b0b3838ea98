// Stand-in for Cobblemon's BattleMusicHandler, written from CobbleThemes' calls.
package com.cobblemon.mod.common.client.net.battle

import com.cobblemon.mod.common.client.sound.BattleMusicController
import com.cobblemon.mod.common.client.sound.instances.BattleMusicInstance
import com.cobblemon.mod.common.net.messages.client.battle.BattleMusicPacket
import net.minecraft.class_310
import net.minecraft.class_3414

/** Plays the music a [BattleMusicPacket] names, or fades the battle music out when it names none. */
object BattleMusicHandler {
    fun handle(packet: BattleMusicPacket, client: class_310) {
        val id = packet.music ?: return BattleMusicController.endMusic()
        val current = BattleMusicController.music
        // The same music already sounding (and not on its way out) goes on.
        if (client.method_1483().method_4877(current) && !current.isFading && current.getId() == id) return
        BattleMusicController.initializeMusic(BattleMusicInstance(class_3414(id), packet.volume, packet.pitch))
    }
}
