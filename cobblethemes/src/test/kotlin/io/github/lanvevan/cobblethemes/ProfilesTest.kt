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
import io.github.lanvevan.cobblethemes.config.DeleteWarningScreen
import io.github.lanvevan.cobblethemes.config.ProfileNameScreen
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
import net.minecraft.class_342
import net.minecraft.class_410

/**
 * This test goes through profile handling on the config screen in one session. It creates Alpha
 * from Basic with a chosen colour, refuses a taken name in any letter case, and creates an empty
 * profile with Return. It then switches profiles through the dropdown, renames Alpha and sets its
 * options, deletes it through two questions, and checks the saved files after Done. The steps must
 * stay in this order because each uses the profiles and screen the previous step left; reset
 * removes Alpha, Beta and Empty before and after.
 */
class ProfilesTest {
    @BeforeTest
    @AfterTest
    fun reset() = ScreenDriver.reset("Alpha", "Beta", "Empty")

    @Test
    fun `profiles are created, edited, switched and deleted from the config screen, and saved when it closes`() {
        open(PvwConfigScreen(null))
        // Right after reset Basic is selected, so both read-only widgets exist, and both have
        // field_22763 false.
        assertFalse(widget("This profile is read-only").field_22763)
        assertFalse(widget("This profile is read-only: no block can be added to it.").field_22763)

        press("Create a new profile")
        clearField()
        type("Alpha")
        press("Start from the Basic profile")
        press("Choose the profile's colour")
        click(277, 40) // hue strip, top: red
        click(262, 40) // square, top right: full saturation and brightness
        // The two clicks pick pure red, which the hex field shows as #FF0000 and the profile
        // stores as 0xFF0000.
        assertEquals("#FF0000", (widget("Hex") as class_342).text)
        press("Done")
        press("Create")
        val alpha = PvwProfiles.selected
        assertEquals("Alpha" to 0xFF0000, alpha.name to alpha.color)
        assertEquals(PvwHierarchy.BASIC_PROFILE.map { it.id }, alpha.blocks.map { it.id })
        // The blocks copied from Basic belong to the new profile: they are not builtin, and alpha
        // owns them.
        assertTrue(alpha.blocks.all { !it.isBuiltin && it.owner === alpha })

        // a taken name (any case) is refused; Return confirms a free one
        press("Create a new profile")
        clearField()
        // Create has field_22763 false for an empty name as well as for a taken one.
        assertFalse(widget("Create").field_22763)
        type("ALPHA")
        assertFalse(widget("Create").field_22763)
        assertContains(frame(), "This name is already taken.")
        // Return on a refused name does nothing, so the name screen stays open.
        key(257)
        assertIs<ProfileNameScreen>(screen)
        clearField()
        type("Empty")
        key(257)
        val empty = PvwProfiles.selected
        assertEquals("Empty", empty.name)
        assertTrue(empty.blocks.isEmpty())
        assertContains(frame(), "No blocks yet.")

        click(330, 15) // the dropdown's header
        assertContains(frame(), "Alpha")
        // The dropdown lists the profiles other than the selected one, 18 pixels apart starting at
        // y 24; adding 9 aims at the middle of Alpha's row.
        click(330, 24 + 18 * PvwProfiles.profiles.filter { it !== empty }.indexOf(alpha) + 9)
        assertSame(alpha, PvwProfiles.selected)

        press("Edit this profile")
        clearField()
        type("Beta")
        // Pressing each of the three options once turns it on, as the check below shows.
        for (option in listOf("Allow placeholders", "Allow custom Pokémon", "Lock when exported")) press(option)
        press("Done")
        assertEquals(listOf("Beta", true, true, true), with(alpha) { listOf(name, allowPlaceholders, allowCustomPokemon, locked) })

        // deleting asks, then warns about the blocks made in it and those other profiles use
        empty.storage += alpha.blocks[0]
        press("Edit this profile")
        press("Delete this profile")
        assertIs<class_410>(screen)
        assertContains(frame(), "Delete the profile \"Beta\"?")
        press("Yes")
        assertIs<DeleteWarningScreen>(screen)
        assertContains(frame(), "Other profiles use some of them too: legendary_dmax (Empty).")
        // No returns to the profile's edit screen and keeps the profile.
        press("No")
        assertIs<ProfileNameScreen>(screen)
        press("Delete this profile")
        press("Yes")
        // The first Yes answers the confirmation and the second answers the warning; after that,
        // the profile, its blocks in the library and the block in Empty's storage are all gone.
        press("Yes")
        assertIs<PvwConfigScreen>(screen)
        assertFalse(alpha in PvwProfiles.profiles || PvwHierarchy.library.any { it.owner === alpha } || empty.storage.isNotEmpty())

        // Done writes Empty's profile file, and the deleted Beta has no file left.
        press("Done")
        assertContains(Files.readString(PvwStorage.profilesDir.resolve("Empty.json")), "\"Empty\"")
        assertFalse(Files.exists(PvwStorage.profilesDir.resolve("Beta.json")))
    }
}
