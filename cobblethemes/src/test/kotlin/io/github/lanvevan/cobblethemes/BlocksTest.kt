/*
 * This test goes through the block library screen step by step on the profile Lib. It searches for
 * a builtin block and adds it, views it read-only, creates a block with a filtered name, copies
 * it, and edits and deletes blocks with and without the several-profiles warning. Last, it checks
 * that a read-only profile can take nothing. The steps must stay in this order because each one
 * uses the blocks and screens left by the step before; reset closes the screen and removes Lib and
 * Other before and after the test.
 */
package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.ScreenDriver.clearField
import io.github.lanvevan.cobblethemes.ScreenDriver.click
import io.github.lanvevan.cobblethemes.ScreenDriver.frame
import io.github.lanvevan.cobblethemes.ScreenDriver.key
import io.github.lanvevan.cobblethemes.ScreenDriver.open
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import io.github.lanvevan.cobblethemes.ScreenDriver.screen
import io.github.lanvevan.cobblethemes.ScreenDriver.type
import io.github.lanvevan.cobblethemes.ScreenDriver.widget
import io.github.lanvevan.cobblethemes.ScreenDriver.widgets
import io.github.lanvevan.cobblethemes.config.BlockEditScreen
import io.github.lanvevan.cobblethemes.config.BlockImportScreen
import io.github.lanvevan.cobblethemes.config.DeleteWarningScreen
import io.github.lanvevan.cobblethemes.config.PvwConfigScreen
import io.github.lanvevan.cobblethemes.config.PvwHierarchy
import io.github.lanvevan.cobblethemes.config.PvwProfiles
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class BlocksTest {
    @BeforeTest
    @AfterTest
    fun reset() = ScreenDriver.reset("Lib", "Other")

    /**
     * This opens the library from the config screen by pressing the widget whose message or
     * tooltip reads this text.
     */
    private fun library() = press("Open the block library to add or create blocks")

    @Test
    fun `the library searches, adds, creates, copies, views, edits and deletes blocks`() {
        val lib = PvwProfiles.create("Lib", false, 0xFFAA00)
        open(PvwConfigScreen(null))
        library()
        type("mega")
        // Searching for mega leaves exactly one Add button, so only one library block matches.
        assertEquals(1, widgets("Add").size)
        press("Add")
        assertEquals(listOf("mega"), lib.storage.map { it.id })
        // Once the block is added, its row shows a widget reading Already in this profile, with
        // field_22763 false, and a builtin block has no delete button.
        assertFalse(widget("Already in this profile").field_22763)
        assertTrue(widgets("Delete this block from every profile").isEmpty())
        press("View (builtin blocks are read-only)")
        assertIs<BlockEditScreen>(screen)
        assertContains(frame(), "Read-only")
        // Key 256 leaves the read-only editor and returns to the library screen.
        key(256)
        assertIs<BlockImportScreen>(screen)

        // a new block: only lowercase letters, digits and _ are typed; a name the profile has is refused
        press("Create a block")
        clearField()
        type("Boss 1")
        // For example, "Boss 1" becomes oss1, because the capital B and the space are dropped.
        assertEquals("oss1", (screen.method_25399() as net.minecraft.class_342).text)
        clearField()
        type("mega")
        assertFalse(widget("Create").field_22763)
        assertContains(frame(), "This name is already taken.")
        clearField()
        type("boss")
        // The click at 213, 134 moves the typing to the description field, which must then read
        // Final boss.
        click(213, 134)
        type("Final boss")
        press("Create")
        assertIs<PvwConfigScreen>(screen)
        val boss = lib.storage.last()
        assertEquals(listOf("boss", "Final boss", "Lib"), listOf(boss.id, boss.description, boss.owner?.name))
        // A group is added by hand so the test can check that the copy carries it.
        boss.groups += PvwHierarchy.Group("Pikachu", mutableListOf("pikachu"), mutableListOf("defaultgen1"))

        library()
        type("boss")
        press("Copy")
        // The name offered for a copy of boss is boss_2.
        assertContains(frame(), "boss_2")
        press("Create")
        val copy = lib.storage.last()
        assertEquals(listOf("boss_2", "Final boss", "Pikachu"), listOf(copy.id, copy.description, copy.groups.single().name))
        // The copied group is a different object from the one in boss.
        assertTrue(copy.groups.single() !== boss.groups.single())

        // deleting: a block of one profile goes after one question; one used by two profiles warns first
        PvwProfiles.profiles += PvwProfiles.Profile("Other", mutableListOf(), mutableListOf(boss))
        library()
        type("boss")
        press("Edit: this changes it in every profile that uses it")
        assertFalse("Read-only" in frame())
        key(256)
        // Index 1 picks the second matching delete button, the copy's row, as the check below
        // confirms.
        press("Delete this block from every profile", 1)
        press("Yes")
        assertIs<BlockImportScreen>(screen)
        assertFalse(copy in PvwHierarchy.library)
        // Lib and Other both use boss, so after the first Yes a DeleteWarningScreen appears, and
        // the second Yes removes boss from the library and from every profile.
        press("Delete this block from every profile")
        press("Yes")
        assertIs<DeleteWarningScreen>(screen)
        assertContains(frame(), "Several profiles use this block: Lib, Other.")
        press("Yes")
        assertFalse(boss in PvwHierarchy.library || PvwProfiles.profiles.any { boss in it.storage })
        // With both blocks gone, searching for boss finds nothing.
        assertContains(frame(), "No block found.")

        // a read-only profile takes nothing from the library
        PvwProfiles.selected = PvwProfiles.BASIC
        open(BlockImportScreen(PvwConfigScreen(null)))
        assertTrue(widgets("Add").all { !it.field_22763 })
        // Exactly five widgets carry this tooltip.
        assertEquals(5, widgets("This profile is read-only: no block can be added to it.").size)
    }
}
