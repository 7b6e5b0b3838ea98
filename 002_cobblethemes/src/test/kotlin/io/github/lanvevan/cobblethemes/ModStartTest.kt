package io.github.lanvevan.cobblethemes

import kotlin.test.Test
import kotlin.test.assertTrue
import net.minecraft.class_3419

class ModStartTest {
    @Test
    fun `the mod starts with its mixins applied`() {
        TestGame.client
        assertTrue(class_3419.values().any { it.name == "BATTLE" })
    }
}
