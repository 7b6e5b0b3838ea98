package io.github.lanvevan.cobblethemes

import java.nio.file.Files
import java.nio.file.Path
import net.fabricmc.loader.impl.launch.Host
import net.minecraft.class_310

/** The game every test runs in: started once, over a fresh game folder, as the host starts it. */
object TestGame {
    /**
     * dir is created only when client first starts the game.
     */
    val dir: Path by lazy { Files.createTempDirectory("cobblethemes-game") }
    /**
     * Host.start runs once, and every test reads this same client.
     */
    val client: class_310 by lazy { Host.start(dir) }
}
