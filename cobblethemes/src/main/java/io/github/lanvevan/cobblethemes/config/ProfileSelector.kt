/*
 * Draws a profile picker as a header row showing the selected profile, with a drop-down list below
 * it of every other profile, and maps mouse positions back to those rows. Call setBounds before
 * rendering or hit-testing, because x, y and width start at 0 and the scrollbar's position comes
 * from them. The expanded flag, the scroll offset held in rows, and the live profile list together
 * decide which rows are drawn and hit. When a profile is forced, the header is drawn greyed with
 * no arrow.
 */
package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2960
import net.minecraft.class_327
import net.minecraft.class_332
import kotlin.math.max

/** Profile switcher: the header shows the active profile; the expanded list shows the others, with a
 *  scrollbar when they don't fit. */
class ProfileSelector {
    var x = 0; private set
    var y = 0; private set
    var width = 0; private set
    var expanded = false

    /**
     * The row count comes from others, which is rebuilt from PvwProfiles each time it is read, so
     * it reflects the profile list at the moment of each call.
     */
    val rows = RowScroll({ others.size }, { MAX_VISIBLE })

    fun setBounds(x: Int, y: Int, width: Int) {
        this.x = x; this.y = y; this.width = width
        rows.setBar(x + width - RowScroll.WIDTH - 2, listTop + 1, 88)
        rows.clamp()
    }

    /**
     * The filter compares by identity, so only the selected instance itself is left out of the
     * list.
     */
    private val others: List<PvwProfiles.Profile> get() = PvwProfiles.profiles.filter { it !== PvwProfiles.selected }
    private val visibleRows get() = others.size.coerceAtMost(MAX_VISIBLE)

    /**
     * This keeps room at the right for the plus and edit buttons, so headerRight always equals
     * editX. For example, with x=10 and width=200, the header ends at 174, edit starts at 174 and
     * plus starts at 192.
     */
    val headerRight get() = x + width - PLUS_WIDTH - EDIT_WIDTH
    val plusX get() = x + width - PLUS_WIDTH
    val editX get() = x + width - PLUS_WIDTH - EDIT_WIDTH
    private val listTop get() = y + ROW_HEIGHT
    private val listBottom get() = listTop + visibleRows * ROW_HEIGHT

    /**
     * The plus and edit area to the right of headerRight does not count as header.
     */
    fun onHeader(mouseX: Double, mouseY: Double): Boolean =
        mouseX >= x && mouseX < headerRight && mouseY >= y && mouseY < y + ROW_HEIGHT

    /**
     * This is false while collapsed or when there are no other profiles, and the height covers
     * only the rows actually shown, at most MAX_VISIBLE.
     */
    fun onList(mouseX: Double, mouseY: Double): Boolean =
        expanded && visibleRows > 0 && mouseX >= x && mouseX < x + width && mouseY >= listTop && mouseY < listBottom

    fun profileAt(mouseX: Double, mouseY: Double): PvwProfiles.Profile? {
        if (!onList(mouseX, mouseY) || rows.onBar(mouseX, mouseY)) return null
        // The row is offset by the scroll position. For example, with a mouseY 40 below listTop,
        // 40/18 gives row 2, so the index is scroll+2, and getOrNull yields null past the end.
        // Clicks on the scrollbar are excluded.
        return others.getOrNull(rows.scroll + ((mouseY - listTop) / ROW_HEIGHT).toInt())
    }

    fun render(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        val mx = mouseX.toDouble()
        val my = mouseY.toDouble()
        val forced = PvwProfiles.forced != null
        val headerHovered = onHeader(mx, my)
        // A forced profile takes precedence over hover and expansion, so the header never looks
        // clickable then.
        val sprite = if (forced) BUTTON_DISABLED
        else if (headerHovered || expanded) BUTTON_HIGHLIGHTED else BUTTON
        context.method_52706(sprite, x, y, headerRight - x, ROW_HEIGHT)
        // Without the arrow, the name starts at x+2 instead of leaving room for it at x+14.
        if (!forced) GuiIcons.drawArrow(context, x + 6, y + 5, 7, expanded, -1)
        drawProfile(context, textRenderer, PvwProfiles.selected, if (forced) x + 2 else x + 14, headerRight - 2, y,
            headerHovered, !forced)
        if (!expanded) return

        // The scroll is clamped before it is used to index others, so the list cannot read past
        // its end.
        rows.clamp()
        // When the list can scroll, text is cut short so it does not run under the scrollbar.
        val rowRight = if (rows.max > 0) x + width - RowScroll.WIDTH - 4 else x + width
        for (row in 0 until visibleRows) {
            val profile = others.getOrNull(rows.scroll + row) ?: break
            val top = listTop + row * ROW_HEIGHT
            // Hover goes through profileAt, so pointing at the scrollbar highlights no row.
            val hovered = profileAt(mx, my) === profile
            context.method_25294(x, top, x + width, top + ROW_HEIGHT, if (hovered) HOVER_FILL else FILL)
            context.method_49601(x, top, width, ROW_HEIGHT, BORDER)
            drawProfile(context, textRenderer, profile, x + 2, rowRight - 2, top, hovered)
        }
        rows.render(context)
    }

    private fun drawProfile(context: class_332, textRenderer: class_327, profile: PvwProfiles.Profile,
                            left: Int, right: Int, top: Int, hovered: Boolean, enabled: Boolean = true) {
        val name = profile.displayName().string
        val icon = if (profile.pack != null) FILE_ICON + 2 else 0
        // The name is centred but never pushed left of the icon. For example, with left=2,
        // right=102, a name 40 wide and icon=10, the centre gives 32 and max(12,32) keeps 32,
        // which puts the icon at 22.
        val nameLeft = max(left + icon, (left + right - textRenderer.method_1727(name)) / 2)
        if (icon > 0) {
            GuiIcons.draw(context, GuiIcons.FILE, nameLeft - icon, top + 5, enabled, FILE_ICON, FILE_ICON)
        }
        // This centres the text vertically in the row, plus one pixel, and greys it out when
        // disabled.
        ScrollingText.draw(context, textRenderer, name, nameLeft, top + (ROW_HEIGHT - textRenderer.field_2000) / 2 + 1,
            right - nameLeft, if (enabled) profile.color else GREYED, hovered)
    }

    companion object {
        const val ROW_HEIGHT = 18
        const val PLUS_WIDTH = 18
        const val EDIT_WIDTH = 18
        private const val MAX_VISIBLE = 5

        private val BUTTON = class_2960.method_60655("minecraft", "widget/button")
        private val BUTTON_HIGHLIGHTED = class_2960.method_60655("minecraft", "widget/button_highlighted")
        private val BUTTON_DISABLED = class_2960.method_60655("minecraft", "widget/button_disabled")

        private const val FILE_ICON = 8

        private const val GREYED = 0xA0A0A0
        private const val FILL = 0xF0282828.toInt()
        private const val HOVER_FILL = 0xF0404040.toInt()
        private const val BORDER = 0xFFAAAAAA.toInt()
    }
}
