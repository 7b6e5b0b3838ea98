/*
 * Covers resource packs that carry profiles. The tests export a profile as a zip, import zips and
 * json files through a file dialog, and check which enabled pack profile is imposed. They also
 * check that local edits to a pack profile are kept, that the F3+T reload works, and that themes
 * added by packs are listed and play. Top-level helpers shared by the package's tests set up the
 * game. reset clears packs, saved config and options, enable turns packs on, answer decides what
 * the next file dialog returns, and press clicks a button found by its tooltip. Every test runs
 * between two resets.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.ScreenDriver
import io.github.lanvevan.cobblethemes.TestGame
import java.awt.image.BufferedImage
import java.nio.file.Files
import java.nio.file.Path
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_437
import net.minecraft.client.ChatScreen
import net.minecraft.client.main.Main
import org.lwjgl.util.tinyfd.TinyFileDialogs

/**
 * Top-level, so other tests in this package such as StorageTest reuse it along with reset.
 */
val client get() = TestGame.client
/**
 * Looked up from the client on each use. The tests write packs into this folder and reset deletes
 * it.
 */
val packsDir: Path get() = client.method_1479()
val silence: ByteArray get() = ScreenDriver.asset("/assets/cobblethemes/export/silence.ogg")
/**
 * A minimal pack.mcmeta for zips the tests build. The export test checks that exported packs use
 * the same pack_format, 34.
 */
private const val MCMETA = """{"pack":{"pack_format":34,"description":"test"}}"""

/**
 * Gives one block whose id is the lowercased name, holding one group all that takes pikachu with
 * theme defaultgen1. The name is inserted as it is, so it must not contain quotes.
 */
fun profileJson(name: String, locked: Boolean = false) =
    """{"name":"$name","locked":$locked,"blocks":[{"id":"${name.lowercase()}","groups":[{"name":"all","conditions":["pikachu"],"themes":["defaultgen1"]}]}]}"""

/** A folder pack in resourcepacks/ holding [files] (path to text or bytes); its pack id. */
fun folderPack(name: String, vararg files: Pair<String, Any>): String = ScreenDriver.folderPack(name, *files).let { "file/$name" }

/**
 * Writes each pair as one entry with its text as bytes. It returns the same path so the call can
 * be passed straight to answer.
 */
fun zip(file: Path, vararg files: Pair<String, String>): Path = file.also {
    ZipOutputStream(Files.newOutputStream(it)).use { zip ->
        for ((path, text) in files) {
            zip.putNextEntry(ZipEntry(path))
            zip.write(text.toByteArray())
        }
    }
}

/** Enables [ids] as the game's pack screen does, then reloads the resources. */
fun enable(vararg ids: String) {
    // The order of ids matters: the test below treats a later id as the higher pack.
    client.method_1520().setEnabledProfiles(ids.toList())
    client.reloadResources()
}

/** The next file dialog answers [file] (null: cancelled), through the stand-in zenity. */
fun answer(file: Path?) {
    // Makes the dialog library assume a graphic display, then writes the answer into the file
    // named by ZENITY_ANSWER. A null file leaves that file empty, which the import test treats as
    // cancelled.
    TinyFileDialogs.tinyfd_setGlobalInt("tinyfd_assumeGraphicDisplay", 1)
    Files.writeString(Path.of(System.getenv("ZENITY_ANSWER")), file?.toString() ?: "")
}

fun press(screen: class_437, tooltipKey: String) {
    // Takes the first child whose tooltip matches the translated key. It then sends a press and a
    // release with button 0, 2 pixels inside the button's top-left corner.
    val button = screen.children().first { it.tooltip?.content?.string == class_2561.method_43471(tooltipKey).string }
    val x = button.method_46426() + 2.0
    val y = button.method_46427() + 2.0
    screen.method_25402(x, y, 0)
    screen.method_25406(x, y, 0)
}

/** The texts [screen] draws over its hierarchy (the middle column, 150 wide), joined. */
fun overHierarchy(screen: class_437): String = ScreenDriver.drawn()
        .filter { it.x in (screen.field_22789 - 150) / 2..(screen.field_22789 + 150) / 2 }.joinToString(" ") { it.text }

/** Back to a fresh game folder: no packs, no saved config, nothing imposed. */
fun reset() {
    // Closes any screen first, since closing the config screen writes the config (StorageTest
    // relies on this). That write then cannot land after the deletes below.
    client.method_1507(null)
    answer(null)
    packsDir.toFile().deleteRecursively()
    PvwStorage.dir.toFile().deleteRecursively()
    Files.deleteIfExists(client.gameDir.resolve("options.txt"))
    // With the folders and options.txt gone, load starts from nothing saved, and enable with no
    // ids turns every pack off and reloads.
    PvwStorage.load()
    enable()
}

class PacksTest {
    @BeforeTest @AfterTest
    fun cleanUp() = reset()

    @Test
    fun `export writes a pack into the pack folder, listed at once`() {
        val profile = PvwProfiles.create("Night Out", false, 0x3366FF)
        profile.allowPlaceholders = true
        profile.placeholders += PvwProfiles.Placeholder("night", true)
        // The only group plays the placeholder's key, so the exported pack must carry the
        // placeholder's ogg and its _intro ogg under themes/night.
        profile.blocks += PvwHierarchy.newBlock("night", "", profile).apply {
            groups += PvwHierarchy.Group("all", mutableListOf("pikachu"), mutableListOf(profile.placeholders[0].key))
        }
        val screen = PvwConfigScreen(null).also { client.method_1507(it) }
        answer(packsDir.resolve("Night Out.zip"))
        press(screen, "cobblethemes.pvw.export_tooltip")

        // Reads every entry into a map from name to text. Binary entries such as the oggs are only
        // checked by name.
        val entries = ZipFile(packsDir.resolve("Night Out.zip").toFile()).use { zip -> zip.entries().toList().associate { it.name to String(zip.getInputStream(it).readBytes()) } }
        val sounds = "assets/cobblethemes/sounds/themes/night"
        for (name in listOf("pack.mcmeta", "pack.png", "README.md", "assets/cobblethemes/profile.json", "assets/cobblethemes/hierarchy.json", "$sounds.ogg", "${sounds}_intro.ogg"))
            assertTrue(name in entries, name)
        assertTrue("\"pack_format\": 34" in entries["pack.mcmeta"]!!)
        assertTrue("\"placeholder.night\"" in entries["assets/cobblethemes/sounds.json"]!!)
        // The exported pack is listed as a profile straight away, with no reload call in the test.
        val listed = PvwProfiles.profiles.single { it.pack == "file/Night Out.zip" }
        assertEquals(listOf("night"), listed.blocks.map { it.id })
        assertTrue("Profile exported to Night Out.zip" in overHierarchy(screen))
    }

    @Test
    fun `import installs a profile pack, adds a json profile, refuses a zip without one`() {
        val outside = Files.createTempDirectory("import")
        val screen = PvwConfigScreen(null).also { client.method_1507(it) }
        answer(zip(outside.resolve("Shared.zip"), "pack.mcmeta" to MCMETA, "assets/cobblethemes/profile.json" to profileJson("Shared")))
        press(screen, "cobblethemes.pvw.import_tooltip")
        assertTrue(Files.exists(packsDir.resolve("Shared.zip")))
        // Importing a profile zip copies it into the pack folder and selects its profile.
        assertEquals("file/Shared.zip", PvwProfiles.selected.pack)
        assertTrue("Imported Shared.zip" in overHierarchy(screen))

        assertTrue(importing(outside.resolve("solo.json").also { Files.writeString(it, profileJson("Solo")) })!!.ok)
        val solo = PvwProfiles.selected
        assertEquals("Solo", solo.name)
        // A json profile is placed just before the first pack profile in the list and saved under
        // profiles.
        assertEquals(PvwProfiles.profiles.indexOfFirst { it.pack != null } - 1, PvwProfiles.profiles.indexOf(solo))
        assertTrue(Files.exists(PvwStorage.profilesDir.resolve("Solo.json")))

        // A zip without assets/cobblethemes/profile.json is refused and not copied into the pack
        // folder.
        val refused = importing(zip(outside.resolve("plain.zip"), "pack.mcmeta" to MCMETA))!!
        assertEquals(class_2561.method_43469("cobblethemes.pvw.import_profile.no_profile", "plain.zip").string, refused.message.string)
        assertFalse(Files.exists(packsDir.resolve("plain.zip")))
        val broken = importing(outside.resolve("broken.json").also { Files.writeString(it, "{nope") })!!
        assertEquals(class_2561.method_43469("cobblethemes.pvw.import_profile.failed", "broken.json").string, broken.message.string)
        assertFalse(broken.ok || refused.ok)
        // A cancelled dialog gives null rather than a result.
        assertNull(importing(null))
    }

    /**
     * Sets the dialog's answer first, because import opens the dialog itself.
     */
    private fun importing(file: Path?) = answer(file).let { PvwPacks.import() }

    @Test
    fun `the highest enabled pack profile is imposed, a locked one is read-only`() {
        val calm = folderPack("Calm", "assets/cobblethemes/profile.json" to profileJson("Calm"), "assets/cobblethemes/hierarchy.json" to """{"hierarchy":["calm"]}""")
        val strict = folderPack("Strict", "assets/cobblethemes/profile.json" to profileJson("Strict", locked = true))
        enable(calm, strict)
        // With both packs enabled, the later one, Strict, is imposed, and because it is locked its
        // profile is read-only.
        assertEquals("Strict", PvwProfiles.forced?.name)
        assertTrue(PvwProfiles.selected.readOnly)
        val screen = PvwConfigScreen(null).also { client.method_1507(it) }
        // the export button is the last one telling the pack is locked (after the + button)
        assertFalse(screen.children().last { it.tooltip?.content?.string == class_2561.method_43471("cobblethemes.pvw.pack_locked").string }.field_22763)

        // Reversing the order imposes Calm. It is unlocked, so it stays editable.
        enable(strict, calm)
        val forced = PvwProfiles.forced!!
        assertEquals(listOf("calm"), forced.blocks.map { it.id })
        assertFalse(forced.readOnly)
    }

    @Test
    fun `edits to an unlocked pack profile are kept until they match the pack again`() {
        enable(folderPack("Calm", "assets/cobblethemes/profile.json" to profileJson("Calm")))
        // Edits to a pack profile are kept in a file under PvwStorage.packsDir, named by
        // fileNameOf from the pack id.
        val kept = PvwStorage.packsDir.resolve(PvwPacks.fileNameOf("file/Calm"))
        PvwProfiles.forced!!.storage.single().groups += PvwHierarchy.Group("extra")
        PvwStorage.save()
        assertTrue(Files.exists(kept))
        // After a reload the imposed profile still carries the saved edit.
        client.reloadResources()
        val edited = PvwProfiles.forced!!.storage.single()
        assertEquals(listOf("all", "extra"), edited.groups.map { it.name })
        edited.groups.removeAt(1)
        PvwStorage.save()
        // Once the extra group is removed the profile matches the pack again, and saving deletes
        // the kept file.
        assertFalse(Files.exists(kept))
    }

    @Test
    fun `F3+T enables the packs options_txt lists, reloads the resources and drops the caches`() {
        val ogg = class_2960.method_60655("echo", "sounds/echo.ogg")
        assertFalse("echo:battle.echo" in SoundCatalog.external())
        // Before the pack exists, neither the sound catalog nor the ogg length lookup knows about
        // echo.
        assertNull(OggLength.seconds(ogg))
        val echo = folderPack("Echo", "assets/echo/sounds.json" to """{"battle.echo":{"sounds":[{"name":"echo:echo","stream":true}]}}""",
            "assets/echo/sounds/echo.ogg" to silence, "assets/cobblethemes/profile.json" to profileJson("Echo"))
        // The pack is listed only in options.txt, not enabled through enable, so the reload has to
        // read it from there.
        Files.writeString(client.gameDir.resolve("options.txt"), "resourcePacks:[\"vanilla\",\"$echo\"]\n")
        // Holds key 292, presses 84 and releases 292, the combination the test name calls F3+T.
        Main.onKey(292, 0)
        Main.onKey(84, 0)
        Main.onKeyReleased(292, 0)
        assertTrue("echo:battle.echo" in SoundCatalog.external())
        assertNotNull(OggLength.seconds(ogg))
        assertEquals("Echo", PvwProfiles.forced?.name)
        // Draws the chat log onto a fresh image surface so its last line can be read.
        val chat = class_332(BufferedImage(854, 480, BufferedImage.TYPE_INT_ARGB), 2).also { ChatScreen.drawLog(it, class_327(), 240) }
        assertEquals("[Debug]: Reloaded resource packs", chat.texts.last().text)
        // T alone opens the chat
        Main.onKey(84, 0)
        assertIs<ChatScreen>(client.getScreen())
    }

    @Test
    fun `themes of an enabled pack are listed in red and play`() {
        enable(folderPack("Storm", "assets/storm/sounds.json" to """{"battle.storm":{"sounds":[{"name":"storm:storm","stream":true}]}}""",
            "assets/storm/sounds/storm.ogg" to silence, "assets/cobblethemes/sounds.json" to """{"placeholder.storm":{"sounds":["cobblethemes:themes/storm"]}}"""))
        // the pack's own cobblethemes:sounds.json (as an exported one has) leaves the mod's themes listed
        assertTrue("storm:battle.storm" in SoundCatalog.themes() && "defaultgen1" in SoundCatalog.themes())
        // Pack themes get the colour 0xFF5555, the red the test name refers to.
        assertEquals(0xFF5555, SoundCatalog.colorOf("storm:battle.storm"))
        val player = ThemePlayer()
        player.play("storm:battle.storm")
        val system = client.method_1483().soundSystem
        val sound = system.playingSounds.single { it.id.toString() == "storm:battle.storm" }
        repeat(5) { client.tick() }
        // After five ticks the source has played bytes, so the pack's ogg really streams.
        assertTrue(system.getSource(sound).source.bytesPlayed > 0)
        player.stop()
    }

    @Test
    fun `pack file names are made safe and profile file names safe and unique`() {
        // fileNameOf replaces / and the space with _ and adds .json.
        assertEquals("file_My_Pack.zip.json", PvwPacks.fileNameOf("file/My Pack.zip"))
        // freeFileName replaces / and : with _. It treats A_B_C.json as taken even though the case
        // differs, so it adds _2.
        assertEquals("a_b_c_2.json", PvwStorage.freeFileName("a/b:c", setOf("A_B_C.json")))
        // A blank name falls back to profile with the given extension.
        assertEquals("profile.zip", PvwStorage.freeFileName("  ", emptySet(), ".zip"))
    }
}
