/*
 * Lists every block in PvwHierarchy.library as a filtered, sorted table and lets the user edit,
 * add, copy, create or delete blocks for the selected profile. method_25426 lays out the frame and
 * builds one fixed set of buttons per visible row slot, then refreshRows fills results and sets
 * which of those buttons show. The buttons are bound to slot numbers, not blocks, so every action
 * resolves its block through rows.scroll at click time. Any change to the query, the scroll offset
 * or the library has to be followed by refreshRows, or the buttons would act on stale rows.
 */
package io.github.lanvevan.cobblethemes.config

import kotlin.math.min

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * The shared block library as a searchable, scrollable table. One row = one block. Editing a
 * shared block changes it for every pack that uses it, so hovering a label shows who uses it, and
 * deleting a block used by several packs asks once more before it goes.
 */
class BlockImportScreen(private val parent: PvwConfigScreen) : class_437(class_2561.method_43471("cobblethemes.pvw.import.title")) {
    /**
     * A getter, so each use reads PvwProfiles.selected again rather than keeping the profile that
     * was selected when the screen was built.
     */
    private val profile: PvwProfiles.Profile get() = PvwProfiles.selected
    private var query = ""
    private val results = mutableListOf<PvwHierarchy.Block>()
    private val editButtons = mutableListOf<class_4185>()
    private val addButtons = mutableListOf<class_4185>()
    private val copyButtons = mutableListOf<class_4185>()
    private val trashButtons = mutableListOf<class_4185>()
    /**
     * RowScroll gets lambdas rather than values, so it always sees the current result count and
     * the row count set by the latest layout.
     */
    private val rows = RowScroll({ results.size }, { visibleRows })
    private var frameX = 0
    private var frameY = 0
    private var frameWidth = 0
    private var frameHeight = 0
    private var rowsTop = 0
    private var visibleRows = 1
    private var labelX = 0
    private var labelWidth = 0

    override fun method_25426() {
        frameX = MARGIN
        frameY = FRAME_TOP
        // Frames sit MARGIN in from each side and leave BOTTOM_SPACE below for the final button;
        // with a height of 240, frameHeight is 240 - 34 - 50 = 156.
        frameWidth = field_22789 - MARGIN * 2
        frameHeight = field_22790 - BOTTOM_SPACE - FRAME_TOP
        val contentX = frameX + INNER
        val search = class_342(field_22793, contentX, SEARCH_Y, min(320, frameWidth - INNER * 2), 20, class_2561.method_43471("cobblethemes.pvw.import.search"))
        search.method_1880(64)
        search.method_1852(query)
        search.method_1863 {
            query = it
            // The scroll is reset before the rows are refilled, so a new query is shown from
            // RowScroll's reset position rather than an offset that suited the old results.
            rows.reset()
            refreshRows()
        }
        method_37063(search)
        method_48265(search)

        method_37063(
            class_4185.method_46430(class_2561.method_43471("cobblethemes.pvw.import.create")) { openCreate() }
                .method_46434(contentX, frameY + 6, CREATE_WIDTH, ROW_HEIGHT).method_46431(),
        )

        rowsTop = frameY + 32
        // Counts whole rows that fit above the frame's bottom padding. With frameY 50 and
        // frameHeight 156, rowsTop is 82 and (50 + 156 - 4 - 82) / 24 = 5 rows; at least one row
        // is always kept.
        visibleRows = ((frameY + frameHeight - 4 - rowsTop) / ROW_PITCH).coerceAtLeast(1)
        rows.setBar(frameX + frameWidth - 4 - RowScroll.WIDTH, rowsTop, visibleRows * ROW_PITCH - 4)

        val trashX = frameX + frameWidth - 4 - RowScroll.WIDTH - 6 - TRASH_WIDTH
        labelX = contentX
        // The label takes the width left after the trash, edit and two action columns and the
        // gaps, held between 80 and 240. With frameWidth 384, trashX is 362 - RowScroll.WIDTH, so
        // labelWidth is 212 - RowScroll.WIDTH before clamping.
        labelWidth = (trashX - EDIT_WIDTH - 24 - ACTION_WIDTH * 2 - 8 - contentX).coerceAtMost(240).coerceAtLeast(80)
        val editX = labelX + labelWidth + 4
        val addX = editX + EDIT_WIDTH + 4
        val copyX = addX + ACTION_WIDTH + 4
        // The lists are cleared because this method can run again. refreshRows indexes them by
        // slot and needs exactly visibleRows entries in each.
        editButtons.clear()
        addButtons.clear()
        copyButtons.clear()
        trashButtons.clear()
        for (row in 0 until visibleRows) {
            val y = rowsTop + row * ROW_PITCH
            // Each closure captures its slot number; the block is looked up only when the button
            // is pressed.
            editButtons += method_37063(GuiIcons.IconButton(editX, y, EDIT_WIDTH, ROW_HEIGHT, GuiIcons.EDIT) { editRow(row) })
            addButtons += method_37063(
                class_4185.method_46430(class_2561.method_43471("cobblethemes.pvw.import.add")) { addRow(row) }
                    .method_46434(addX, y, ACTION_WIDTH, ROW_HEIGHT).method_46431(),
            )
            val copy = class_4185.method_46430(class_2561.method_43471("cobblethemes.pvw.import.copy")) { copyRow(row) }
                .method_46434(copyX, y, ACTION_WIDTH, ROW_HEIGHT).method_46431()
            copy.method_47400(class_7919.method_47407(class_2561.method_43471("cobblethemes.pvw.import.copy_tooltip")))
            copyButtons += method_37063(copy)
            trashButtons += method_37063(
                GuiIcons.IconButton(
                    trashX, y, TRASH_WIDTH, ROW_HEIGHT, GuiIcons.TRASH,
                    class_2561.method_43471("cobblethemes.pvw.import.delete_tooltip"),
                ) { deleteRow(row) },
            )
        }

        method_37063(
            class_4185.method_46430(class_5244.field_24334) { method_25419() }
                .method_46434((field_22789 - 150) / 2, field_22790 - ROW_HEIGHT - MARGIN, 150, ROW_HEIGHT).method_46431(),
        )
        // Must run after the loop above, since it writes to every row's buttons.
        refreshRows()
    }

    private fun refreshRows() {
        // The trimmed, lowercased query is matched against ids as they are and against lowercased
        // owner names. An empty query keeps every block.
        val typed = query.trim().lowercase()
        results.clear()
        results.addAll(
            PvwHierarchy.library
                .filter { typed.isEmpty() || it.id.contains(typed) || it.ownerName().string.lowercase().contains(typed) }
                .sortedWith(compareBy({ it.ownerName().string.lowercase() }, { it.id })),
        )
        // Clamping after the list shrinks keeps rows.scroll + row from starting past the end.
        rows.clamp()
        for (row in 0 until visibleRows) {
            val block = results.getOrNull(rows.scroll + row)
            val shown = block != null
            editButtons[row].field_22764 = shown
            addButtons[row].field_22764 = shown
            copyButtons[row].field_22764 = shown
            // Builtin blocks never get a trash button; deleteRow checks the same case again.
            trashButtons[row].field_22764 = block != null && !block.isBuiltin
            if (block != null) {
                editButtons[row].method_47400(class_7919.method_47407(class_2561.method_43471(
                    if (block.isBuiltin) "cobblethemes.pvw.import.view_tooltip" else "cobblethemes.pvw.import.edit_tooltip",
                )))
                val refusal = addRefusal(block)
                // The add button stays visible but is disabled, and its tooltip shows the refusal
                // key instead of the usual text.
                addButtons[row].field_22763 = refusal == null
                addButtons[row].method_47400(class_7919.method_47407(class_2561.method_43471(refusal ?: "cobblethemes.pvw.import.add_tooltip")))
            }
        }
    }

    /** Null when the block may be added to the current pack, otherwise the reason it isn't. */
    private fun addRefusal(block: PvwHierarchy.Block): String? = when {
        // The checks run in order, so a read-only profile always reports the lock first. A block
        // that is already in blocks or storage counts as added; a different block whose id the
        // profile already has is a name conflict.
        profile.readOnly -> "cobblethemes.pvw.basic_locked_add"
        profile.blocks.contains(block) || profile.storage.contains(block) -> "cobblethemes.pvw.import.already_added"
        profile.hasBlock(block.id) -> "cobblethemes.pvw.import.name_conflict"
        else -> null
    }

    /**
     * Maps a slot to a result by adding the scroll offset; slots past the end give null, and every
     * action then does nothing.
     */
    private fun blockOnRow(row: Int): PvwHierarchy.Block? = results.getOrNull(rows.scroll + row)

    private fun editRow(row: Int) {
        val block = blockOnRow(row) ?: return
        field_22787?.method_1507(BlockEditScreen(this, block))
    }

    private fun addRow(row: Int) {
        val block = blockOnRow(row) ?: return
        // Checked again at click time, since the profile or its contents may have changed after
        // the last refresh.
        if (addRefusal(block) != null) return
        profile.storage.add(block)
        refreshRows()
    }

    /** Creates a new block owned by the selected pack, then shows it in that pack's storage. */
    private fun openCreate() {
        if (profile.readOnly) return
        // The profile is captured now, so the new block goes to the pack that was selected when
        // creation began. The initial id comes from firstFree, which skips ids the owner already
        // has.
        val owner = profile
        field_22787?.method_1507(
            BlockNameScreen(this, parent, initialId = PvwHierarchy.firstFree("block") { owner.hasBlock(it) }) { id, description ->
                val block = PvwHierarchy.newBlock(id, description, owner)
                owner.storage += block
                parent.showInStorage(block)
            },
        )
    }

    /** Creates a new block prefilled from [row]'s, then shows it in the selected pack's storage. */
    private fun copyRow(row: Int) {
        val original = blockOnRow(row) ?: return
        if (profile.readOnly) return
        val owner = profile
        field_22787?.method_1507(
            BlockNameScreen(
                this, parent, "cobblethemes.pvw.import.copy_title",
                PvwHierarchy.freeName(original.id, owner), original.descriptionText()?.string ?: "",
            ) { id, description ->
                val copy = PvwHierarchy.newBlock(id, description, owner)
                // Each group is copied with copy(), so the new block's groups are separate from
                // the original's list. The description falls back to an empty string when the
                // original has none.
                copy.groups += original.groups.map { it.copy() }
                owner.storage += copy
                parent.showInStorage(copy)
            },
        )
    }

    private fun deleteRow(row: Int) {
        val block = blockOnRow(row) ?: return
        if (block.isBuiltin) return
        askToDelete(this, class_2561.method_43469("cobblethemes.pvw.import.delete_title", block.id), class_2561.method_43471("cobblethemes.pvw.delete_message")) {
            val users = PvwHierarchy.connectedProfiles(block)
            // A block used by fewer than two profiles is deleted at once. Otherwise a second
            // warning names every user, joined by ", ", before delete runs.
            if (users.size < 2) delete(block)
            else field_22787?.method_1507(
                DeleteWarningScreen(
                    this,
                    class_2561.method_43469(
                        "cobblethemes.pvw.import.warning_message",
                        users.joinToString(", ") { it.displayName().string },
                    ),
                ) { delete(block) },
            )
        }
    }

    private fun delete(block: PvwHierarchy.Block) {
        PvwHierarchy.delete(block)
        // This screen is passed back to method_1507 after the dialogs, and refreshRows then drops
        // the deleted block from the table.
        field_22787?.method_1507(this)
        refreshRows()
    }

    private fun inFrame(mouseX: Double, mouseY: Double) =
        mouseX >= frameX && mouseX < frameX + frameWidth && mouseY >= frameY && mouseY < frameY + frameHeight

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Widgets get the click first. Only a left click that RowScroll grabs changes the scroll.
        if (super.method_25402(mouseX, mouseY, button)) return true
        if (button == 0 && rows.grab(mouseX, mouseY)) {
            refreshRows()
            return true
        }
        return false
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        if (rows.drag(mouseY)) {
            refreshRows()
            return true
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Released on every button, so a drag cannot outlast the mouse release.
        rows.release()
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, amountX: Double, amountY: Double): Boolean {
        if (inFrame(mouseX, mouseY)) {
            // Only vertical scrolling inside the frame moves the rows; elsewhere the event goes to
            // the superclass.
            rows.by(amountY)
            refreshRows()
            return true
        }
        return super.method_25401(mouseX, mouseY, amountX, amountY)
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25420(context, mouseX, mouseY, partialTick)
        // Drawn under the widgets, so the buttons and the hover tooltip stay on top.
        context.method_25294(frameX, frameY, frameX + frameWidth, frameY + frameHeight, FRAME_FILL)
        context.method_49601(frameX, frameY, frameWidth, frameHeight, FRAME_BORDER)
        for (row in 0 until visibleRows) {
            // Results fill slots in order, so the first missing block ends the loop.
            renderLabel(context, results.getOrNull(rows.scroll + row) ?: break, rowsTop + row * ROW_PITCH)
        }
        if (results.isEmpty()) {
            // In the panel, under the first row.
            WindowFrame.drawHint(
                context, field_22793, class_2561.method_43471("cobblethemes.pvw.import.empty"),
                frameX + frameWidth / 2, rowsTop + 6, frameWidth - 8,
            )
        }
        rows.render(context)
    }

    /**
     * A label: a file icon when the owner comes from a pack, the owner in its own colour, then
     * the id.
     */
    private fun renderLabel(context: class_332, block: PvwHierarchy.Block, y: Int) {
        context.method_25294(labelX, y, labelX + labelWidth, y + ROW_HEIGHT, LABEL_FILL)
        context.method_49601(labelX, y, labelWidth, ROW_HEIGHT, LABEL_BORDER)
        var x = labelX + 5
        val owner = block.owner
        if (owner?.pack != null) {
            GuiIcons.draw(context, GuiIcons.FILE, labelX + 3, y + (ROW_HEIGHT - GuiIcons.FILE.height) / 2)
            x += GuiIcons.FILE.width + 2
        }
        val ty = y + (ROW_HEIGHT - field_22793.field_2000) / 2 + 1
        // The owner text gets at most half of room, and the id gets what the owner text did not
        // use. With room 200 and an owner text 60 wide, the id is trimmed to 140.
        val room = labelX + labelWidth - 4 - x
        val ownerText = field_22793.method_27523("(${block.ownerName().string}) ", room / 2)
        // Blocks without an owner use 0x55FF55 for their owner text.
        context.method_27535(field_22793, class_2561.method_43470(ownerText), x, ty, owner?.color ?: 0x55FF55)
        val shown = field_22793.method_27523(block.id, room - field_22793.method_1727(ownerText))
        context.method_27535(field_22793, class_2561.method_43470(shown), x + field_22793.method_1727(ownerText), ty, 0xFFFFFF)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, partialTick: Float) {
        super.method_25394(context, mouseX, mouseY, partialTick)
        context.method_27535(field_22793, class_2561.method_43471("cobblethemes.pvw.import.search"), frameX + INNER, SEARCH_LABEL_Y, 0xE0E0E0)
        renderUsage(context, mouseX, mouseY)
    }

    /** Tooltip listing the packs that use the block under the cursor. */
    private fun renderUsage(context: class_332, mouseX: Int, mouseY: Int) {
        // Only the label column triggers the tooltip, and nothing above the first row does.
        if (mouseX !in labelX until labelX + labelWidth || mouseY < rowsTop) return
        val slot = (mouseY - rowsTop) / ROW_PITCH
        // Each row has a 20-pixel button and a 4-pixel gap. At 50 below rowsTop, slot is 2 and the
        // remainder is 2, so slot 2 is shown; at 45 the remainder is 21, which falls in a gap, so
        // nothing is shown.
        if (slot >= visibleRows || (mouseY - rowsTop) % ROW_PITCH >= ROW_HEIGHT) return
        val block = results.getOrNull(rows.scroll + slot) ?: return
        val users = PvwHierarchy.connectedProfiles(block)
        val lines = if (users.isEmpty()) {
            listOf(class_2561.method_43471("cobblethemes.pvw.import.unused"))
        } else {
            listOf(class_2561.method_43471("cobblethemes.pvw.import.used_in")) + users.map { class_2561.method_43470("  ").method_10852(it.displayName()) }
        }
        context.method_51434(field_22793, lines, mouseX, mouseY)
    }

    override fun method_25419() {
        // The parent's selection is cleared before the parent is passed back to method_1507.
        parent.clearSelection()
        field_22787?.method_1507(parent)
    }

    private companion object {
        const val MARGIN = 8
        const val SEARCH_LABEL_Y = 10
        /** Under its field label. */
        const val SEARCH_Y = 22
        /** Below the search field. */
        const val FRAME_TOP = 50
        const val BOTTOM_SPACE = 34
        const val INNER = 10
        const val ROW_HEIGHT = 20
        /** A row and the gap under it. */
        const val ROW_PITCH = ROW_HEIGHT + 4
        const val ACTION_WIDTH = 40
        const val TRASH_WIDTH = 20
        const val EDIT_WIDTH = 20
        const val CREATE_WIDTH = 120
        /**
         * These hex literals are above Int.MAX_VALUE, so Kotlin reads them as Long and toInt() is
         * needed; LABEL_FILL fits in an Int without it.
         */
        const val FRAME_FILL = 0x90303030.toInt()
        const val FRAME_BORDER = 0xFF8B8B8B.toInt()
        const val LABEL_FILL = 0x40FFFFFF
        const val LABEL_BORDER = 0xFF8B8B8B.toInt()
    }
}
