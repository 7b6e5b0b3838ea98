/*
 * Checks that the profile config survives a save and a load. Opening and closing the config screen
 * writes config.json, library.json and one file per profile, and load rebuilds the profiles,
 * blocks, groups and shared references from them. The second test shows that a file which fails to
 * parse is renamed with .broken and skipped while the rest loads. Both tests run between calls to
 * the package-level reset.
 */
package io.github.lanvevan.cobblethemes.config

import java.nio.file.Files
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertSame
import kotlin.test.assertTrue

class StorageTest {
    @BeforeTest @AfterTest
    fun cleanUp() = reset()

    @Test
    fun `the config written on close is read back on start`() {
        val alpha = PvwProfiles.create("Alpha", false, 0x123456)
        val block = PvwHierarchy.newBlock("rain", "Wet", alpha).apply {
            groups += PvwHierarchy.Group("mice", mutableListOf("pikachu", "!shiny"), mutableListOf("defaultgen1"))
            groups += PvwHierarchy.Group("rest", mutableListOf("all_pokemon"))
        }
        alpha.blocks += listOf(PvwHierarchy.BASIC_PROFILE[1], block)
        alpha.storage += PvwHierarchy.BASIC_PROFILE[0]
        PvwProfiles.create("Beta", true, 0xFFFFFF)
        // Moving Alpha to the end gives the order checked after loading: the unnamed first
        // profile, Beta, then Alpha.
        PvwProfiles.profiles.remove(alpha)
        PvwProfiles.profiles += alpha
        PvwProfiles.selected = alpha
        // Opening and then closing the config screen is what writes the files.
        client.method_1507(PvwConfigScreen(null))
        client.method_1507(null)
        for (file in listOf("config.json", "library.json", "profiles/Alpha.json", "profiles/Beta.json"))
            assertTrue(Files.exists(PvwStorage.dir.resolve(file)), file)

        // Clearing memory first makes sure everything checked below comes from disk.
        PvwProfiles.profiles.clear()
        PvwHierarchy.library.clear()
        PvwStorage.load()
        assertEquals(listOf(null, "Beta", "Alpha"), PvwProfiles.profiles.map { it.name })
        val read = PvwProfiles.selected
        assertEquals("Alpha", read.name)
        assertEquals(0x123456, read.color)
        assertEquals(listOf(PvwHierarchy.BASIC_PROFILE[1].id, "rain"), read.blocks.map { it.id })
        // A basic block comes back as the same shared object, not a copy.
        assertSame(PvwHierarchy.BASIC_PROFILE[0], read.storage.single())
        val rain = read.blocks[1]
        assertEquals(listOf("mice" to listOf("pikachu", "!shiny"), "rest" to listOf("all_pokemon")), rain.groups.map { it.name to it.conditions })
        assertEquals(listOf("defaultgen1"), rain.groups[0].themes)
        // Each loaded block points back to its profile and is registered in the library.
        assertSame(read, rain.owner)
        assertTrue(rain in PvwHierarchy.library)
    }

    @Test
    fun `a broken file is set aside and the rest still loads`() {
        PvwProfiles.create("Good", false, 0xFFFFFF)
        PvwStorage.save()
        Files.writeString(PvwStorage.profilesDir.resolve("Bad.json"), "{ not json")
        Files.writeString(PvwStorage.dir.resolve("library.json"), "[")
        PvwStorage.load()
        // Both unreadable files are renamed with .broken, and the good profile still loads and
        // stays selected.
        assertTrue(Files.exists(PvwStorage.profilesDir.resolve("Bad.json.broken")))
        assertFalse(Files.exists(PvwStorage.profilesDir.resolve("Bad.json")))
        assertTrue(Files.exists(PvwStorage.dir.resolve("library.json.broken")))
        assertEquals("Good", PvwProfiles.selected.name)
    }
}
