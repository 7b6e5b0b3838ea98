/*
 * Checks what /BattleCheck replies when there is no battle, in a wild battle (where it names the
 * Pokémon and its form), and in PvN and PvP battles.
 */
package io.github.lanvevan.cobblethemes

import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals

class BattleCheckTest {
    @AfterTest
    fun leave() {
        chat("/endbattle")
    }

    @Test
    fun `BattleCheck tells the battle the player is in`() {
        assertEquals(listOf("no battle detected"), chat("/BattleCheck"))
        chat("/wild zapdos galar")
        assertEquals(listOf("PvW battle with : Zapdos (Galar)"), chat("/BattleCheck"))
        // Each battle is ended before the next one starts, so every reply is about one battle
        // only.
        chat("/endbattle")
        chat("/pvn")
        assertEquals(listOf("PvN Battle"), chat("/BattleCheck"))
        chat("/endbattle")
        chat("/pvp")
        assertEquals(listOf("PvP Battle"), chat("/BattleCheck"))
    }
}
