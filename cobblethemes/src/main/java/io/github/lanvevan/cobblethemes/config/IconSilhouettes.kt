package io.github.lanvevan.cobblethemes.config

import com.mojang.blaze3d.systems.RenderSystem

import io.github.lanvevan.cobblethemes.CobbleThemes

import net.minecraft.class_1011
import net.minecraft.class_1043
import net.minecraft.class_2960
import net.minecraft.class_310

import org.lwjgl.opengl.GL11

/**
 * makes an all-white copy of the icons atlas, so each icon can be drawn as a solid silhouette
 */
object IconSilhouettes {

    private val ID: class_2960 = class_2960.method_60655("cobblethemes", "dynamic/icon_silhouettes")
    private var madeFrom: class_2960? = null
    private var failed = false

    /** the silhouette atlas for the given icons atlas, null once making it has failed */
    fun of(atlasId: class_2960): class_2960? {
        // Only one atlas is cached. Asking for another rebuilds it under the same ID.
        if (madeFrom == atlasId) return ID
        // After a failure nothing is retried until invalidate is called.
        if (failed) return null
        return try {
            make(atlasId)
            // This is set only after make succeeds.
            madeFrom = atlasId
            ID
        } catch (e: Exception) {
            CobbleThemes.log("Could not make the icon silhouettes: $e")
            failed = true
            null
        }
    }

    private fun make(atlasId: class_2960) {
        val client = class_310.method_1551()

        val atlas = client.field_1764.method_4619(atlasId)
        RenderSystem.bindTexture(atlas.method_4624())
        // The size is read from level 0 of the texture bound just above.
        val width = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_WIDTH)
        val height = GL11.glGetTexLevelParameteri(GL11.GL_TEXTURE_2D, 0, GL11.GL_TEXTURE_HEIGHT)
        val image = class_1011(width, height, false)
        image.method_4327(0, false)

        for (y in 0 until height) for (x in 0 until width) {
            // every pixel turns white and keeps its alpha, the color is the low 3 bytes
            val alpha = image.method_4315(x, y) and 0xFF_00_00_00.toInt()
            // For example, 0x80123456 becomes 0x80FFFFFF.
            image.method_4305(x, y, alpha or 0x00_FF_FF_FF)
        }
        // Each rebuild registers a new texture under the same fixed ID.
        client.field_1764.method_4616(ID, class_1043(image))
    }

    /** forget the made atlas so the next call makes it again */
    fun invalidate() {
        madeFrom = null
        // This lets the next call try again after a failure.
        failed = false
    }
}
