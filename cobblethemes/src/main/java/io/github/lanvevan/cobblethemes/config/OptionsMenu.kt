package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2477
import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_339
import net.minecraft.class_5481

/**
 * A small overlay menu opened from a settings gear: rows of toggle checkboxes with tooltips, accent
 * [Action] rows, [Choice] rows, and an optional leading “unroll” caret that expands indented follow-up rows. The
 * content is recomputed every frame, so checkbox state and the active color reflect live state.
 *
 * It is anchored at its top-right corner by default, so the width grows leftward from the anchor.
 */
class OptionsMenu(
    private val width: Int = 170,
    /** Maximum visible data rows before the content scrolls. */
    private val maxRows: Int = Int.MAX_VALUE,
    private val rows: () -> List<Row>,
) {
    /**
     * The tooltip is evaluated only when the row is hovered. The indent shifts the row right by
     * indent * INDENT pixels.
     */
    sealed class Row(val tooltip: () -> class_2561?, val indent: Int = 0)

    /**
     * @param checked live checked state of the box.
     * @param active whether the row can be toggled; inactive rows are drawn greyed out.
     * @param toggle called when the row is clicked while [active].
     * @param unrolled when non-null, shows a caret at the row's left edge; clicking the caret calls
     *   [unroll] instead of [toggle].
     */
    class Check(
        val label: class_2561,
        val checked: () -> Boolean,
        tooltip: () -> class_2561?,
        indent: Int = 0,
        val active: () -> Boolean = { true },
        val unrolled: (() -> Boolean)? = null,
        val unroll: () -> Unit = {},
        val toggle: () -> Unit,
    ) : Row(tooltip, indent)

    /**
     * Clicking anywhere on this row calls toggle. It always draws a caret.
     */
    class Unroll(
        val label: () -> class_2561,
        tooltip: () -> class_2561?,
        val unrolled: () -> Boolean,
        val toggle: () -> Unit,
    ) : Row(tooltip)

    /**
     * Drawn with a filled background and a centered label.
     */
    class Action(
        val label: class_2561,
        tooltip: () -> class_2561?,
        val run: () -> Unit,
    ) : Row(tooltip)

    /**
     * A left click steps forward and a right click steps backward.
     */
    class Choice(val label: () -> class_2561, tooltip: () -> class_2561?, val step: (forward: Boolean) -> Unit) : Row(tooltip)

    private val list = ListScroll()
    var open = false
    private var x = 0
    private var y = 0

    /** Full height for a given total row count, capped at [maxRows] before scrolling. */
    fun heightFor(count: Int) = minOf(count, maxRows) * ROW_HEIGHT + PADDING * 2
    private val height get() = heightFor(rows().size)

    /**
     * Rows may change between frames, so this runs before every scroll, hit test or draw to match
     * the current row count.
     */
    private fun layout() {
        list.content = rows().size * ROW_HEIGHT
        list.visible = height - PADDING * 2
        list.bar.setBounds(x + width - PADDING - 2, y + PADDING, list.visible)
        list.clamp()
    }

    /**
     * When the content can scroll, rows stop 7 px short, which leaves the strip where the scroll
     * bar sits.
     */
    private val rowsRight get() = x + width - if (list.max > 0) 7 else 0

    /** Scroll so row [index] is visible. */
    fun reveal(index: Int) {
        layout()
        val top = index * ROW_HEIGHT
        if (top < list.scroll) list.scroll = top
        // Example: with index 5, top is 70. If visible is 42 and scroll is 0, scroll becomes 70 +
        // 14 - 42 = 42.
        if (top + ROW_HEIGHT > list.scroll + list.visible) list.scroll = top + ROW_HEIGHT - list.visible
        list.clamp()
    }

    /** Handles mouse wheel over the menu; returns true if the wheel was over it. */
    fun mouseScrolled(mouseX: Double, mouseY: Double, amount: Double): Boolean {
        if (!contains(mouseX, mouseY)) return false
        layout(); list.wheel(amount, ROW_HEIGHT); return true
    }

    /** Drag the scroll bar; returns true if it consumed the drag. */
    fun mouseDragged(mouseY: Double): Boolean { if (!list.bar.dragging) return false; list.dragTo(mouseY); return true }

    fun mouseReleased() { list.bar.dragging = false }
    fun setAnchor(x: Int, top: Int, fromRight: Boolean = true) {
        // With fromRight, x is the right edge and the menu extends leftward.
        this.x = if (fromRight) x - width else x
        this.y = top
    }

    fun contains(mouseX: Double, mouseY: Double) =
        open && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height

    private fun rowAt(mouseX: Double, mouseY: Double): Row? {
        // The padding bands and the scroll bar strip hit no row.
        if (!contains(mouseX, mouseY) || mouseX >= rowsRight || mouseY < y + PADDING || mouseY >= y + height - PADDING) return null
        // Adding the scroll converts screen y to content y. An offset of 20 with scroll 14 gives
        // 34 / 14, which is row 2.
        val i = ((mouseY - y - PADDING + list.scroll) / ROW_HEIGHT).toInt()
        return rows().getOrNull(i)
    }

    /** Returns true if the click landed inside the open menu (so it must be consumed). */
    fun mouseClicked(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (!contains(mouseX, mouseY)) return false
        layout()
        // Checked first, so clicks on the bar never reach a row.
        if (list.grab(mouseX, mouseY)) return true
        // Other buttons are swallowed but do nothing.
        if (button != 0 && button != 1) return true
        val row = rowAt(mouseX, mouseY) ?: return true
        when (row) {
            is Check -> if (row.unrolled != null && mouseX < leftOf(row) + EXPANDER + 2) row.unroll()
                        else if (row.active()) row.toggle()
            is Unroll -> row.toggle()
            is Choice -> row.step(button == 0)
            is Action -> row.run()
        }
        return true
    }

    private fun leftOf(row: Row) = x + PADDING + 2 + row.indent * INDENT

    fun render(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        if (!open) return
        layout()
        context.method_25294(x, y, x + width, y + height, FILL)
        context.method_49601(x, y, width, height, BORDER)

        context.method_51452()
        val hovered = rowAt(mouseX.toDouble(), mouseY.toDouble())
        val rr = rowsRight
        // If any row has a caret, every label shifts right so all labels line up.
        val anyUnrolled = rows().any { it is Unroll || (it is Check && it.unrolled != null) }
        context.method_44379(x, y + PADDING, rr, y + height - PADDING)
        for ((i, row) in rows().withIndex()) {
            val ry = y + PADDING + i * ROW_HEIGHT - list.scroll
            // Skips rows lying fully outside the menu box.
            if (ry + ROW_HEIGHT <= y || ry >= y + height) continue
            val ty = ry + (ROW_HEIGHT - textRenderer.field_2000) / 2 + 1
            if (row is Action) context.method_25294(x + PADDING, ry + 1, rr - PADDING, ry + ROW_HEIGHT - 1, ACTION_FILL)
            if (row === hovered) context.method_25294(x + 1, ry, rr - 1, ry + ROW_HEIGHT, HOVER)
            val indentPx = leftOf(row)
            val textX = indentPx + if (anyUnrolled) EXPANDER + 4 else 0
            val boxTop = ry + (ROW_HEIGHT - BOX) / 2
            when (row) {
                is Check -> {
                    val enabled = row.active()
                    if (row.unrolled != null)
                        GuiIcons.drawExpander(context, indentPx, ry + 3, (row.unrolled)())
                    val bx = rr - PADDING - BOX
                    context.method_25294(bx, boxTop, bx + BOX, boxTop + BOX, BOX_BORDER)
                    context.method_25294(bx + 1, boxTop + 1, bx + BOX - 1, boxTop + BOX - 1, BOX_FILL)
                    if (row.checked()) context.method_25294(
                        bx + 2, boxTop + 2, bx + BOX - 2, boxTop + BOX - 2,
                        if (enabled) TICK else TICK_OFF,
                    )
                    // Trim the label so it stops short of the checkbox.
                    val t: class_5481 = class_2477.method_10517().method_30934(
                        textRenderer.method_1714(row.label, bx - PADDING - textX),
                    )
                    context.method_35720(textRenderer, t, textX, ty, if (enabled) 0xFFFFFF else GREYED)
                }
                is Unroll -> {
                    GuiIcons.drawExpander(context, indentPx, ry + 3, (row.unrolled)())
                    context.method_27535(textRenderer, row.label(), textX, ty, 0xFFFFFF)
                }
                is Choice -> context.method_27535(textRenderer, row.label(), textX, ty, 0xFFFFFF)
                is Action -> context.method_27534(textRenderer, row.label, (x + rr) / 2, ty, 0xFFFFFF)
            }
        }
        context.method_51452()
        context.method_44380()
        list.render(context)
    }

    /** Tooltip for the row under the cursor, or null. */
    fun tooltipAt(mouseX: Double, mouseY: Double) = rowAt(mouseX, mouseY)?.tooltip?.invoke()

    /**
     * The standard “click while the menu is open”: consume clicks inside it, and close it on a click
     * outside that is not on its opening [toggle] (a click on the toggle is left for the toggle to handle).
     * Returns true if the click was consumed and must not propagate.
     */
    fun clickWhileOpen(mouseX: Double, mouseY: Double, button: Int, toggle: class_339? = null): Boolean {
        if (!open) return false
        if (mouseClicked(mouseX, mouseY, button)) return true
        // Returning false lets the toggle receive the click and close the menu itself.
        if (toggle != null && toggle.method_25405(mouseX, mouseY)) return false
        // Any other outside click closes the menu and is consumed.
        open = false
        return true
    }

    /** Renders the menu above everything (at a raised z) and then its tooltip. */
    fun renderOver(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        if (!open) return
        context.method_51452()
        context.method_51448().method_22903()
        context.method_51448().method_46416(0f, 0f, OVERLAY_Z)
        render(context, textRenderer, mouseX, mouseY)
        // The pose is popped before the tooltip is drawn, so the tooltip is not affected by
        // OVERLAY_Z.
        context.method_51448().method_22909()
        tooltipAt(mouseX.toDouble(), mouseY.toDouble())?.let {
            context.method_51447(textRenderer, textRenderer.method_1728(it, 200), mouseX, mouseY)
        }
    }

    /** Builds this menu's [GuiIcons.IconButton] trigger, toggling the menu open and closed. */
    fun gearButton(x: Int, y: Int, size: Int, tooltip: class_2561): GuiIcons.IconButton =
        GuiIcons.IconButton(x, y, size, size, GuiIcons.OPTIONS, tooltip) { open = !open }

    private companion object {
        const val ROW_HEIGHT = 14
        const val PADDING = 4
        const val BOX = 9

        const val INDENT = 10
        const val EXPANDER = 7
        const val FILL = 0xFF101010.toInt()
        const val BORDER = 0xFFAAAAAA.toInt()
        const val HOVER = 0x30FFFFFF
        const val BOX_BORDER = 0xFFA0A0A0.toInt()
        const val BOX_FILL = 0xFF202020.toInt()
        const val TICK = 0xFF55FF55.toInt()
        const val TICK_OFF = 0xFF557755.toInt()
        const val GREYED = 0x808080
        const val ACTION_FILL = 0xFF3A3A3A.toInt()
        // Z offset so the menu and its tooltip are drawn over other widgets.
        const val OVERLAY_Z = 200f
    }
}

/**
 * With size 3, index 2 forward gives 0 and index 0 backward gives 2. An absent item gives index
 * -1, so forward yields the first element. An empty list throws from floorMod.
 */
fun <T> List<T>.cycle(current: T, forward: Boolean): T {
    val i = indexOf(current)
    return get(Math.floorMod(i + if (forward) 1 else -1, size))
}
