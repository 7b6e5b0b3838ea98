package io.github.lanvevan.cobblethemes.config

import com.mojang.blaze3d.systems.RenderSystem
import net.minecraft.class_1058
import net.minecraft.class_2561
import net.minecraft.class_2960
import net.minecraft.class_286
import net.minecraft.class_287
import net.minecraft.class_289
import net.minecraft.class_290
import net.minecraft.class_293
import net.minecraft.class_310
import net.minecraft.class_332
import net.minecraft.class_757
import org.joml.Matrix4f
import kotlin.math.floor
import kotlin.math.max

/**
 * Draws Pokémon menu icons from the GUI sprite atlas. UVs are inset by a
 * fraction of a texel so draws don't sample neighboring atlas cells.
 */
object PokemonIcon {
    /**
     * Fraction of one texel, not of the sprite: a 16 px sprite spanning 0.01 in U gets du = 0.01 /
     * 16 * 0.02 = 0.0000125.
     */
    private const val EDGE_INSET = 0.02f
    /**
     * Opacity of a borrowed sprite, so the placeholder drawn over it stays readable.
     */
    private const val BORROWED_ALPHA = 0.35f

    // Dynamax outline tint, as RGB fractions.
    const val DMAX_R = 1.0f
    const val DMAX_G = 0.22f
    const val DMAX_B = 0.45f

    /** Translucent red wash over conflicting cards in block-edit mode. */
    const val CONFLICT_FILL = 0x50FF2020

    fun conflictLines(others: List<String>): List<class_2561> {
        // No conflicts yields no tooltip lines at all, rather than an empty header.
        if (others.isEmpty()) return emptyList()
        return listOf(
            class_2561.method_43469("cobblethemes.block_edit.conflict", others.joinToString(", "))
                .method_27694 { it.method_36139(0xFF5555) },
            class_2561.method_43471("cobblethemes.block_edit.conflict_random")
                .method_27694 { it.method_36139(0xFF9090) },
        )
    }

    /** The distinct state icons for the active [states], in shown order. */
    fun marksOf(states: Set<String>): List<Mark> =
        GroupConditions.SHOWN_STATES
            .filter { it in states }
            .mapNotNull { if (GroupConditions.isTera(it)) TERA else MARKS[it] }
            .filter { it.present } // never fail loudly if Cobblemon moved a texture
            .distinct()

    /** Pixel width of [marksOf] scaled to [size], each followed by a 1px gap (0 when none). */
    fun marksWidth(states: Set<String>, size: Int): Int =
        marksOf(states).sumOf { size * it.width / it.height + 1 }

    /** Draws the state icons flush against [right], at [top]. */
    fun drawMarks(context: class_332, states: Set<String>, right: Int, top: Int, size: Int) {
        var end = right
        // Walks right to left from [right], so the first shown state ends up leftmost.
        for (mark in marksOf(states).reversed()) {
            // Integer division truncates: the 17x16 alpha mark at size 8 is 8*17/16 = 8 px wide,
            // not 8.5.
            val w = size * mark.width / mark.height
            RenderSystem.enableBlend()
            context.method_25293(
                mark.texture, end - w, top, w, size,
                mark.u, 0f, mark.width, mark.height, mark.textureWidth, mark.textureHeight,
            )
            // The 1px gap must stay in step with marksWidth, or the marks overrun the space
            // reserved for them.
            end -= w + 1
        }
    }

    /** A state glyph; [u]/[width] pick the source rect within [texture]. */
    class Mark(
        val texture: class_2960,
        val u: Float,
        val width: Int,
        val height: Int,
        val textureWidth: Int,
        val textureHeight: Int,
    ) {
        /** Whether the texture exists, so missing ones are skipped. */
        val present: Boolean by lazy {
            // Looked up once on first access and cached, so a resource reload won't change it.
            class_310.method_1551().method_1478().method_14486(texture).isPresent
        }
    }

    /**
     * The alpha mark takes a 17 px slice starting at u = 10 from a 37 px wide texture.
     */
    private val MARKS: Map<String, Mark> = mapOf(
        "shiny" to Mark(
            class_2960.method_60655("cobblemon", "textures/gui/summary/icon_shiny.png"),
            0f, 16, 16, 16, 16,
        ),
        "alpha" to Mark(
            class_2960.method_60655("cobblemon", "textures/gui/summary/icon_size_alpha.png"),
            10f, 17, 16, 37, 16,
        ),
    )

    /** The tera gem (16x18) shipped with cobblethemes. */
    private val TERA = Mark(
        class_2960.method_60655("cobblethemes", "textures/gui/sprites/icons/tera.png"),
        0f, 16, 18, 16, 18,
    )

    /**
     * Draws the icon centered in a [box]-pixel square at ([x], [y]), scaled
     * to fit while keeping its aspect. When [entry] borrows its icon, that
     * sprite draws faded with the unknown placeholder on top of it.
     *
     * @param states active hover-preview states; when `dmax_form` is among
     *   them, a tinted outline is drawn behind the icon.
     */
    fun draw(
        context: class_332,
        entry: PokemonDex.Entry,
        x: Int,
        y: Int,
        box: Int,
        states: Set<String> = emptySet(),
    ) {
        // The outline draws first so the icon paints over its middle and only the ring shows.
        if ("dmax_form" in states) drawFitted(context, entry.sprite, x, y, box, outline = true)
        if (!entry.borrowsIcon) {
            drawFitted(context, entry.sprite, x, y, box)
            return
        }
        // The faded sprite must go down before the placeholder so the placeholder stays on top.
        drawFitted(context, entry.sprite, x, y, box, alpha = BORROWED_ALPHA)
        drawFitted(context, PokemonDex.UNKNOWN_SPRITE, x, y, box)
    }

    /**
     * @param outline when true, draws only the sprite's silhouette, tinted,
     *   at each [OUTLINE_OFFSETS] offset scaled by the whole-pixel draw scale.
     */
    fun drawFitted(
        context: class_332,
        sprite: class_2960,
        x: Int,
        y: Int,
        box: Int,
        alpha: Float = 1f,
        outline: Boolean = false,
    ) {
        val atlasSprite =
            class_310.method_1551().method_52699().method_18667(sprite)

        // Returning here happens before begin(), so no batch is left open.
        val texture = if (outline) {
            // No silhouette for this atlas yet: skip the outline.
            IconSilhouettes.of(atlasSprite.method_45852()) ?: return
        } else {
            atlasSprite.method_45852()
        }

        // Clamped to 1 so a zero-sized sprite can't divide by zero below.
        val w = atlasSprite.method_45851().method_45807().coerceAtLeast(1)
        val h = atlasSprite.method_45851().method_45815().coerceAtLeast(1)
        // Fits the longer side: a 16x18 sprite in a 24 box gets scale 1.33, so it is 21.3 wide and
        // x1 sits 1.33 px in.
        val scale = box.toFloat() / Math.max(w, h)
        val x1 = x + (box - w * scale) / 2f
        val y1 = y + (box - h * scale) / 2f

        // Flush pending GUI draws so this batch keeps painter's order.
        context.method_51452()
        val matrix = context.method_51448().method_23760().method_23761()
        val buffer = begin()

        for ((ox, oy) in if (outline) OUTLINE_OFFSETS else listOf(0 to 0)) {
            if (outline) {
                // Whole-pixel offset: scale 1.33 steps 1 px and 2.5 steps 2 px, never less than 1.
                val step = max(1f, floor(scale))
                quad(buffer, matrix, atlasSprite, x1 + ox * step, y1 + oy * step, w * scale, h * scale, DMAX_R, DMAX_G, DMAX_B, 1f)
            } else {
                quad(buffer, matrix, atlasSprite, x1, y1, w * scale, h * scale, 1f, 1f, 1f, alpha)
            }
        }
        // The UVs come from the atlas sprite, so a silhouette texture is sampled at the same
        // coordinates.
        end(buffer, texture)
    }

    /** The eight neighbor offsets of the outline ring. */
    val OUTLINE_OFFSETS =
        listOf(-1 to -1, 0 to -1, 1 to -1, -1 to 0, 1 to 0, -1 to 1, 0 to 1, 1 to 1)

    /**
     * Opens a quad batch in position-texture-color format.
     * @see end
     */
    fun begin(): class_287 =
        class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1575)

    /**
     * Appends one sprite quad (top-left at ([x], [y]), [w]x[h] px) tinted
     * [r], [g], [b], [a]; UVs are inset slightly so neighboring atlas cells
     * don't bleed in.
     * @see begin
     */
    fun quad(buffer: class_287, matrix: Matrix4f, sprite: class_1058,
             x: Float, y: Float, w: Float, h: Float, r: Float, g: Float, b: Float, a: Float) {
        val du = (sprite.method_4577() - sprite.method_4594()) / sprite.method_45851().method_45807().coerceAtLeast(1) * EDGE_INSET
        val dv = (sprite.method_4575() - sprite.method_4593()) / sprite.method_45851().method_45815().coerceAtLeast(1) * EDGE_INSET
        // Vertices run top-left, bottom-left, bottom-right, top-right. Keep this winding when
        // editing.
        buffer.method_22918(matrix, x, y, 0f).method_22913(sprite.method_4594() + du, sprite.method_4593() + dv).method_22915(r, g, b, a)
        buffer.method_22918(matrix, x, y + h, 0f).method_22913(sprite.method_4594() + du, sprite.method_4575() - dv).method_22915(r, g, b, a)
        buffer.method_22918(matrix, x + w, y + h, 0f).method_22913(sprite.method_4577() - du, sprite.method_4575() - dv).method_22915(r, g, b, a)
        buffer.method_22918(matrix, x + w, y, 0f).method_22913(sprite.method_4577() - du, sprite.method_4593() + dv).method_22915(r, g, b, a)
    }

    /** Draws the batch with [texture]. @see begin */
    fun end(buffer: class_287, texture: class_2960) {
        RenderSystem.setShaderTexture(0, texture)
        RenderSystem.setShader { class_757.method_34543() }
        RenderSystem.enableBlend()
        RenderSystem.defaultBlendFunc()
        class_286.method_43433(buffer.method_60800())
    }
}
