/*
 * These tests drive the PvW config screen with clicks and drags at row centres worked out by
 * ScreenDriver. The first opens the screen through Mod Menu's factory and checks the hierarchy,
 * the storage and the preview. It also checks that a pack added while the screen is open is read
 * only by the next screen, and that Done returns to the parent and writes config.json. The second
 * test reorders blocks, moves them between hierarchy and storage, removes one and opens one with a
 * double click, then checks that Basic and a locked pack profile refuse changes.
 */
package io.github.lanvevan.cobblethemes

import io.github.lanvevan.cobblethemes.ScreenDriver.HIERARCHY_X
import io.github.lanvevan.cobblethemes.ScreenDriver.STORAGE_X
import io.github.lanvevan.cobblethemes.ScreenDriver.click
import io.github.lanvevan.cobblethemes.ScreenDriver.drag
import io.github.lanvevan.cobblethemes.ScreenDriver.frame
import io.github.lanvevan.cobblethemes.ScreenDriver.hierarchyRow
import io.github.lanvevan.cobblethemes.ScreenDriver.open
import io.github.lanvevan.cobblethemes.ScreenDriver.press
import io.github.lanvevan.cobblethemes.ScreenDriver.screen
import io.github.lanvevan.cobblethemes.ScreenDriver.storageRow
import io.github.lanvevan.cobblethemes.config.BlockEditScreen
import io.github.lanvevan.cobblethemes.config.ModMenuIntegration
import io.github.lanvevan.cobblethemes.config.PvwConfigScreen
import io.github.lanvevan.cobblethemes.config.PvwHierarchy
import io.github.lanvevan.cobblethemes.config.PvwProfiles
import io.github.lanvevan.cobblethemes.config.PvwStorage
import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertContains
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertSame
import kotlin.test.assertTrue
import net.minecraft.class_2561
import net.minecraft.class_437

class ConfigScreenTest {
    /**
     * The Basic profile's blocks are indexed by id here, so the test can give a profile mega and
     * shiny.
     */
    private val basic = PvwHierarchy.BASIC_PROFILE.associateBy { it.id }

    @BeforeTest
    @AfterTest
    fun reset() = ScreenDriver.reset("Shown", "Arrange")

    @Test
    fun `Mod Menu opens the selected profile's hierarchy, storage and block preview, reading the packs once`() {
        // This is an empty parent screen titled Mods, so the test can check that Done returns to
        // it.
        val menu = object : class_437(class_2561.method_43470("Mods")) {}
        open(menu)
        PvwProfiles.create("Shown", false, 0x3366FF).apply { blocks += basic["mega"]!!; storage += basic["shiny"]!! }
        open(ModMenuIntegration().getModConfigScreenFactory().create(menu))
        val first = frame()
        for (text in listOf("Hierarchy", "mega", "Storage", "shiny", "Shown", "Select a block to see its groups.")) assertContains(first, text)

        // Worked example: hierarchyRow(0, 1) is 48 + 0 + 5 = 53, the centre of the single
        // hierarchy row, and clicking it previews that block's groups.
        click(HIERARCHY_X, hierarchyRow(0, 1))
        assertContains(frame(), "Mega Evol")
        // Worked example: storageRow(0, 1) is 70 + 0 + 6 = 76, the centre of the single storage
        // row, shiny.
        click(STORAGE_X, storageRow(0, 1))
        assertContains(frame(), "Shiny")

        // a pack dropped in while the screen is open is read by the next screen, not on coming back from a child
        val late = ScreenDriver.pack("late", """{"name":"Late"}""")
        press("Create a new profile")
        // Cancelling the new-profile screen is a return from a child screen, so Late must not be
        // known yet.
        press("Cancel")
        assertIs<PvwConfigScreen>(screen)
        assertFalse(PvwProfiles.profiles.any { it.name == "Late" })
        press("Done")
        assertSame(menu, screen)
        // Done has written the selected profile's name into config.json.
        assertContains(Files.readString(PvwStorage.dir.resolve("config.json")), "\"Shown\"")
        open(ModMenuIntegration().getModConfigScreenFactory().create(menu))
        assertTrue(PvwProfiles.profiles.any { it.name == "Late" })
        // The pack folder is deleted so no later test reads it.
        late.toFile().deleteRecursively()
    }

    @Test
    fun `blocks are reordered, moved between hierarchy and storage, removed and opened, not dropped on a locked hierarchy`() {
        val profile = PvwProfiles.create("Arrange", true, 0x123456)
        val ids = { profile.blocks.map { it.id } }
        open(PvwConfigScreen(null))
        // All rows below are worked out for a hierarchy of 13 blocks.
        val first = ids()
        // Worked example: with n = 13 the step is 156 / 13 = 12. Row 0 is at 53, and the drop
        // point is 48 + 36 + 5 - 6 = 83, just above row 3's centre, so the first block ends up
        // after the next two.
        drag(HIERARCHY_X, hierarchyRow(0, 13), HIERARCHY_X, hierarchyRow(3, 13) - 6)
        assertEquals(listOf(first[1], first[2], first[0]) + first.drop(3), ids())

        // Dropping the first row (now first[1]) on the empty storage's row 0 moves it there.
        drag(HIERARCHY_X, hierarchyRow(0, 13), STORAGE_X, storageRow(0, 0))
        assertEquals(listOf(first[1]), profile.storage.map { it.id })
        // The pause keeps this press from counting as a double click with the previous one; a
        // double click opens the block, as shown further down.
        Thread.sleep(500) // pressed again, but not a double click
        // Worked example: with 12 rows the step is 13, so 48 + 143 + 5 + 7 = 203 is below the last
        // row's centre, and the block is placed at the end.
        drag(STORAGE_X, storageRow(0, 1), HIERARCHY_X, hierarchyRow(11, 12) + 7)
        assertEquals(first[1], ids().last())

        // The last of the 13 rows goes back to storage, then "-" removes it, after which the "-"
        // widget has field_22763 false.
        drag(HIERARCHY_X, hierarchyRow(11, 13), STORAGE_X, storageRow(0, 0))
        press("-")
        assertTrue(profile.storage.isEmpty())
        assertFalse(ScreenDriver.widget("-").field_22763)

        click(HIERARCHY_X, hierarchyRow(1, 12))
        // Two clicks on the same row with no pause between them open that block in
        // BlockEditScreen.
        click(HIERARCHY_X, hierarchyRow(1, 12))
        assertIs<BlockEditScreen>(screen)
        assertContains(frame(), profile.blocks[1].id)

        // Basic: no drag starts; a locked pack profile refuses a drop from its storage
        open(PvwConfigScreen(null).also { PvwProfiles.selected = PvwProfiles.BASIC })
        // On Basic no drag starts, so Basic's blocks still equal BASIC_PROFILE.
        drag(HIERARCHY_X, hierarchyRow(0, 13), HIERARCHY_X, hierarchyRow(5, 13))
        assertEquals(PvwHierarchy.BASIC_PROFILE, PvwProfiles.BASIC.blocks)
        val sealed = ScreenDriver.pack("sealed", """{"name":"Sealed","locked":true,"hierarchy":["mega"],"storage":["alpha"]}""")
        // pendingPack names the pack profile that the next config screen selects, as the check on
        // Sealed shows.
        PvwProfiles.pendingPack = "file/sealed"
        open(PvwConfigScreen(null))
        assertEquals("Sealed", PvwProfiles.selected.name)
        assertFalse(ScreenDriver.widget("This profile is read-only").field_22763)
        // The drop from storage onto the locked hierarchy is refused: both lists keep their
        // contents, and the screen shows the reason.
        drag(STORAGE_X, storageRow(0, 1), HIERARCHY_X, hierarchyRow(1, 1))
        assertEquals(listOf("mega"), PvwProfiles.selected.blocks.map { it.id })
        assertEquals(listOf("alpha"), PvwProfiles.selected.storage.map { it.id })
        assertContains(frame(), "locked by its resource pack")
        sealed.toFile().deleteRecursively()
    }
}
