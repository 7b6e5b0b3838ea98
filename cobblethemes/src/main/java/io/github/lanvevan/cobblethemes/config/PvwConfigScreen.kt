/*
 * Lays out and drives an editor for the selected profile, with one BlockListPanel bound to
 * profile.blocks, another to profile.storage, and a BlockTreePanel that previews whichever block
 * is selected in them. Mouse presses, drags, releases and wheel turns are routed through a fixed
 * priority chain: the tree's options and player, the profile dropdown, the dropdown header, the
 * standard widgets, the list scrollbars, the preview, and finally the list rows. A press on a row
 * selects it and arms a drag, and a quick second press on the same block opens BlockEditScreen. A
 * drag past DRAG_THRESHOLD moves the block within or between the lists on release, unless
 * dropRefusal rejects the target. Selection is kept to one panel at a time by select and
 * clearSelection, which also re-enable or disable the minus button. PvwStorage.save runs from
 * method_25432 and after a profile is deleted.
 */
package io.github.lanvevan.cobblethemes.config

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * The PvW profile editor: the selected profile's hierarchy in the middle, its
 * storage on the right, and a preview of the selected block on the left.
 */
class PvwConfigScreen(
    private val parent: class_437?,
) : class_437(class_2561.method_43471("cobblethemes.config.pvw_config")) {
    /**
     * Shows profile.blocks; its bounds are only set in method_25426.
     */
    private val hierarchy = BlockListPanel(20, 11, 22)
    /**
     * Built with the same STORAGE_ROWS and STORAGE_ROW_HEIGHT that method_25426 passes to
     * BlockListPanel.heightFor, so the height it asks for fits these rows.
     */
    private val storage = BlockListPanel(STORAGE_ROWS, 14, STORAGE_ROW_HEIGHT)
    private val profileSelector = ProfileSelector()

    /**
     * Previews selectedBlock, which the render pass passes to tree.show on every frame.
     */
    private val tree = BlockTreePanel()

    /**
     * Preview rectangle, filled in by method_25426 and read by inPreview, WindowFrame.draw and the
     * tree bounds.
     */
    private var previewX = 0
    private var previewY = 0
    private var previewWidth = 0
    private var previewHeight = 0
    private var packsRead = false

    /**
     * These buttons stay null until method_25426 creates them, so the ?. calls in
     * updateProfileButtons and updateMinus do nothing before layout.
     */
    private var plusButton: class_4185? = null
    private var minusButton: class_4185? = null
    private var editProfileButton: class_4185? = null
    private var exportButton: class_4185? = null
    private var gearButton: class_4185? = null

    /**
     * Rebuilt on each access; hierarchy comes first, so every firstOrNull hit test prefers it if
     * the two bounds ever overlap.
     */
    private val panels get() = listOf(hierarchy, storage)

    /**
     * Read again on every access, so after PvwProfiles.selected changes every method here works on
     * the new profile without caching anything.
     */
    private val profile get() = PvwProfiles.selected

    /**
     * Any panel other than hierarchy maps to storage, so only these two panels may be passed in.
     */
    private fun blocksOf(panel: BlockListPanel) =
        if (panel === hierarchy) profile.blocks else profile.storage

    /**
     * Hierarchy wins, then storage; getOrNull turns -1 or a stale index into null. Example:
     * hierarchy.selected = -1 and storage.selected = 2 with five stored blocks gives storage[2].
     */
    private val selectedBlock get() =
        profile.blocks.getOrNull(hierarchy.selected)
            ?: profile.storage.getOrNull(storage.selected)

    /**
     * Non-null once a press lands on a draggable row; this only arms a drag, and dragging turns
     * true later in method_25403.
     */
    private var dragSource: BlockListPanel? = null

    /** Index within [dragSource] of the row being dragged. */
    private var pressedIndex = -1
    /**
     * Where the press happened, measured against DRAG_THRESHOLD.
     */
    private var pressX = 0.0
    private var pressY = 0.0
    private var dragging = false
    /**
     * Last pointer position during a drag, used for the ghost row and the insert line;
     * method_25403 sets these through this because its parameters share the names.
     */
    private var dragX = 0.0
    private var dragY = 0.0

    /**
     * Compared by identity, so a double-click needs the same block object twice; a move keeps that
     * object, so the block still matches after moving.
     */
    private var lastClickedBlock: PvwHierarchy.Block? = null
    private var lastClickTime = 0L

    override fun method_25426() {
        if (!packsRead) { // packs are read once per screen
            packsRead = true
            PvwPacks.refresh(true)
        }

        val bottom = field_22790 - MARGIN
        // The preview reuses this width, so both side columns widen together on screens at least
        // 460 wide.
        val storageWidth = if (field_22789 >= 460) 96 else 80
        val storageX = field_22789 - MARGIN - storageWidth
        val storageHeight = BlockListPanel.heightFor(STORAGE_ROWS, STORAGE_ROW_HEIGHT)
        // Storage is anchored to the bottom but never starts above TOP. Example: if heightFor
        // gives 170 and bottom is 192, then 192 - 170 = 22 becomes 30 and the panel gets 162
        // pixels.
        val storageTop = max(TOP, bottom - storageHeight)
        storage.setBounds(storageX, storageTop, storageWidth, bottom - storageTop)
        storage.title = class_2561.method_43471("cobblethemes.pvw.storage")

        // Centered horizontally; its height leaves BUTTON_HEIGHT plus 6 pixels above bottom for
        // the button row. Example: width 400 gives x = (400 - 150) / 2 = 125.
        hierarchy.setBounds((field_22789 - HIERARCHY_WIDTH) / 2, TOP, HIERARCHY_WIDTH, bottom - BUTTON_HEIGHT - 6 - TOP)
        // On the first layout the profile buttons do not exist yet, so updateProfileButtons is run
        // again at the end of this method once they do.
        showSelectedProfile()

        previewX = MARGIN
        previewY = MARGIN
        previewWidth = storageWidth
        // The preview runs from MARGIN down to bottom, the same bottom edge as storage.
        previewHeight = bottom - MARGIN
        // The tree sits below the frame header that WindowFrame.draw paints at the top of the
        // preview.
        tree.setBounds(previewX, previewY + WindowFrame.HEADER_HEIGHT, previewWidth, previewHeight - WindowFrame.HEADER_HEIGHT)
        tree.refresh()

        // The gear column is 3 pixels right of the preview, and the search button sits one small
        // button plus 2 pixels below the gear.
        val gearX = previewX + previewWidth + 3
        gearButton = method_37063(
            tree.options.gearButton(gearX, previewY, SMALL_BUTTON, class_2561.method_43471("cobblethemes.preview_options.title")),
        )
        // The options menu is anchored at the same spot as the search button below the gear;
        // renderOver draws it after everything else.
        tree.options.setAnchor(gearX, previewY + SMALL_BUTTON + 2, false)
        method_37063(
            GuiIcons.IconButton(gearX, previewY + SMALL_BUTTON + 2, SMALL_BUTTON, SMALL_BUTTON, GuiIcons.SEARCH, class_2561.method_43471("cobblethemes.test.tooltip")) {
                field_22787?.method_1507(ThemeTestScreen(this))
            },
        )

        // The plus and minus buttons stack 4 pixels left of the storage top, 2 pixels apart.
        val smallX = storageX - SMALL_BUTTON - 4
        plusButton = method_37063(
            class_4185.method_46430(class_2561.method_43470("+")) {
                field_22787?.method_1507(BlockImportScreen(this))
            }.method_46434(smallX, storageTop, SMALL_BUTTON, SMALL_BUTTON).method_46431(),
        )
        // Removes the selected storage block; updateMinus keeps it enabled only while that
        // selection is valid.
        minusButton = method_37063(
            class_4185.method_46430(class_2561.method_43470("-")) { removeFromProfile() }
                .method_46434(smallX, storageTop + SMALL_BUTTON + 2, SMALL_BUTTON, SMALL_BUTTON).method_46431()
                .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("cobblethemes.pvw.delete_tooltip"))) },
        )

        val selectorWidth = 132
        // The selector is right-aligned at y = 6, and the edit and create buttons take their x
        // from editX and plusX.
        profileSelector.setBounds(field_22789 - MARGIN - selectorWidth, 6, selectorWidth)
        editProfileButton = method_37063(
            GuiIcons.IconButton(
                profileSelector.editX, 6, ProfileSelector.EDIT_WIDTH, ProfileSelector.ROW_HEIGHT, GuiIcons.EDIT,
            ) { openEditProfile() },
        )
        method_37063(
            class_4185.method_46430(class_2561.method_43470("+")) { openCreateProfile() }
                .method_46434(profileSelector.plusX, 6, ProfileSelector.PLUS_WIDTH, ProfileSelector.ROW_HEIGHT)
                .method_46431()
                .also { it.method_47400(class_7919.method_47407(class_2561.method_43471("cobblethemes.pvw.profile.create_tooltip"))) },
        )

        // The bottom row fills the gap between preview and storage, inset BOTTOM_ROW_GAP on each
        // side. Example at width 460: rowLeft = 118, rowRight = 342, groupWidth = min(150, 105) =
        // 105, halfGroup = 51.
        val rowLeft = previewX + previewWidth + BOTTOM_ROW_GAP
        val rowRight = storageX - BOTTOM_ROW_GAP
        val groupWidth = min(150, (rowRight - rowLeft - BOTTOM_ROW_GAP) / 2)
        val halfGroup = (groupWidth - 2) / 2
        // Export and import each fill half of the left group; a null outcome from PvwPacks leaves
        // the screen unchanged.
        exportButton = method_37063(
            GuiIcons.IconButton(
                rowLeft, bottom - BUTTON_HEIGHT, halfGroup, BUTTON_HEIGHT, GuiIcons.EXPORT,
            ) { PvwPacks.export(profile)?.let(::afterFiles) },
        )
        method_37063(
            GuiIcons.IconButton(
                rowLeft + halfGroup + 2, bottom - BUTTON_HEIGHT, halfGroup, BUTTON_HEIGHT, GuiIcons.IMPORT,
                class_2561.method_43471("cobblethemes.pvw.import_tooltip"),
            ) { PvwPacks.import()?.let(::afterFiles) },
        )
        // The done button is right-aligned to rowRight and calls method_25419, which returns to
        // parent.
        method_37063(
            class_4185.method_46430(class_5244.field_24334) { method_25419() }
                .method_46434(rowRight - groupWidth, bottom - BUTTON_HEIGHT, groupWidth, BUTTON_HEIGHT).method_46431(),
        )
        // The buttons now exist, so their enabled states and tooltips match the selected profile.
        updateProfileButtons()
    }

    /** Read-only profiles keep their hierarchy locked. */
    private val hierarchyLocked get() = profile.readOnly

    /**
     * Key explaining why a read-only profile cannot be changed; Basic has its own key apart from
     * other packs.
     */
    private val lockedKey get() =
        if (profile.isBasic) "cobblethemes.pvw.storage_basic" else "cobblethemes.pvw.pack_locked"

    /**
     * Rebinds both panels to the current profile's lists; called on layout, on a profile switch
     * and after an import or export.
     */
    private fun showSelectedProfile() {
        hierarchy.title = class_2561.method_43471(
            if (hierarchyLocked) "cobblethemes.pvw.hierarchy_locked" else "cobblethemes.pvw.hierarchy",
        )
        hierarchy.blocks = profile.blocks
        storage.blocks = profile.storage
        updateProfileButtons()
    }

    /**
     * Only a storage selection can arm the minus; a hierarchy selection leaves it disabled.
     */
    private fun updateMinus() {
        minusButton?.field_22763 = storage.selected in profile.storage.indices
    }

    /**
     * Every button is guarded with ?., so this is harmless before method_25426 has built the
     * buttons.
     */
    private fun updateProfileButtons() {
        editProfileButton?.apply {
            this.field_22763 = !profile.readOnly
            method_47400(
                class_7919.method_47407(
                    class_2561.method_43471(
                        if (profile.readOnly) "cobblethemes.pvw.profile.read_only" else "cobblethemes.pvw.profile.edit_tooltip",
                    ),
                ),
            )
        }
        // Adding is off for read-only profiles.
        plusButton?.apply {
            this.field_22763 = !profile.readOnly
            method_47400(
                class_7919.method_47407(
                    class_2561.method_43471(
                        when {
                            // when takes the first match, so Basic gets its own add message before
                            // the general read-only key is checked.
                            profile.isBasic -> "cobblethemes.pvw.basic_locked_add"
                            profile.readOnly -> lockedKey
                            else -> "cobblethemes.pvw.create_tooltip"
                        },
                    ),
                ),
            )
        }
        // Read-only packs other than Basic cannot be exported.
        val locked = profile.readOnly && !profile.isBasic
        exportButton?.apply {
            // Enabled for Basic even when read-only, because locked excludes it.
            this.field_22763 = !locked
            method_47400(
                class_7919.method_47407(
                    class_2561.method_43471(if (locked) lockedKey else "cobblethemes.pvw.export_tooltip"),
                ),
            )
        }
        updateMinus()
    }

    /**
     * The index check guards against a stale selection; clearing afterwards keeps the old index
     * from pointing at the block that shifted into its place.
     */
    private fun removeFromProfile() {
        if (storage.selected !in profile.storage.indices) return
        profile.storage.removeAt(storage.selected)
        storage.refresh()
        clearSelection()
    }

    /** Selects [block] in the storage panel and scrolls it into view. */
    fun showInStorage(block: PvwHierarchy.Block) {
        storage.refresh()
        val index = profile.storage.indexOf(block).takeIf { it >= 0 } ?: return
        select(storage, index)
        storage.reveal(index)
    }

    /**
     * The profile is captured up front, so the callbacks change the profile that was open when the
     * screen opened, even if the selection later moves.
     */
    private fun openEditProfile() {
        val target = profile
        if (target.readOnly) return
        profileSelector.expanded = false
        field_22787?.method_1507(
            ProfileNameScreen(
                this, target,
                { name, _, color ->
                    target.name = name
                    target.color = color
                },
                { canUsePlaceholders, canUseCustomPokemon, packLocked ->
                    target.allowPlaceholders = canUsePlaceholders
                    target.allowCustomPokemon = canUseCustomPokemon
                    target.locked = packLocked
                },
                {
                    // Deleting also clears the selection, since its indices belonged to the
                    // deleted profile's lists, and saves at once.
                    PvwProfiles.delete(target)
                    clearSelection()
                    PvwStorage.save()
                },
            ),
        )
    }

    /**
     * Only the first callback is passed, and clearing afterwards keeps no index from the lists
     * shown before creation.
     */
    private fun openCreateProfile() {
        profileSelector.expanded = false
        field_22787?.method_1507(
            ProfileNameScreen(this, null, { name, fromTemplate, color ->
                PvwProfiles.create(name, fromTemplate, color)
                clearSelection()
            }),
        )
    }

    /**
     * Selection is exclusive: every panel is reset before one is set. An index of -1 leaves
     * nothing selected.
     */
    private fun select(panel: BlockListPanel, index: Int) {
        for (other in panels) other.selected = -1
        panel.selected = index
        updateMinus()
    }

    fun clearSelection() {
        for (panel in panels) panel.selected = -1
        updateMinus()
    }

    /**
     * Half-open bounds: the right and bottom edges fall outside.
     */
    private fun inPreview(mouseX: Double, mouseY: Double) =
        mouseX >= previewX && mouseX < previewX + previewWidth &&
            mouseY >= previewY && mouseY < previewY + previewHeight

    /**
     * The selection must change before showSelectedProfile, which reads profile to rebind the
     * lists.
     */
    private fun switchProfile(profile: PvwProfiles.Profile) {
        PvwProfiles.selected = profile
        profileSelector.expanded = false
        clearSelection()
        showSelectedProfile()
    }

    /** The message last shown over the hierarchy, its color, and when it stops showing. */
    private var refusalText: class_2561 = class_2561.method_43473()
    /**
     * Epoch milliseconds; the overlay shows only while the current time is below this, so 0 shows
     * nothing.
     */
    private var refusalUntil = 0L
    private var refusalColor = 0xFF5555

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        if (tree.options.clickWhileOpen(mouseX, mouseY, button, gearButton)) return true
        if (button == 0 && tree.player.click(mouseX, mouseY)) return true
        // The open dropdown draws over everything, so it owns the press too.
        if (profileSelector.expanded) {
            // A grab on the dropdown's scrollbar takes the press first; otherwise a press on the
            // list picks a profile and any other press closes the dropdown.
            if (!profileSelector.rows.grab(mouseX, mouseY)) {
                if (profileSelector.onList(mouseX, mouseY)) {
                    profileSelector.profileAt(mouseX, mouseY)?.let(::switchProfile)
                } else {
                    profileSelector.expanded = false
                }
            }
            return true
        }

        // Left button only.
        if (button == 0 && profileSelector.onHeader(mouseX, mouseY)) {
            // The dropdown is not open at this point, so this only opens it, and only when no
            // profile is forced.
            profileSelector.expanded = PvwProfiles.forced == null
            return true
        }

        if (super.method_25402(mouseX, mouseY, button)) {
            // If the press landed on the gear button, focus is cleared.
            if (method_25399() === gearButton) method_25395(null)
            return true
        }
        if (button != 0) return false
        // A scrollbar grab in either list takes the press before row handling.
        if (panels.any { it.rows.grab(mouseX, mouseY) }) return true

        // Presses over the preview go to the tree.
        if (inPreview(mouseX, mouseY)) {
            tree.mouseClicked(mouseX, mouseY)
            return true
        }

        // A press on empty space clears the selection, which also disarms the minus.
        val panel = panels.firstOrNull { it.contains(mouseX, mouseY) } ?: run {
            clearSelection()
            return false
        }
        // blockAt may yield an index with no block; getOrNull turns that into null, and select
        // with it clears the other panel.
        val index = panel.blockAt(mouseX, mouseY)

        val now = System.currentTimeMillis()
        val block = blocksOf(panel).getOrNull(index)
        // Example: presses on block A at 1000 ms and 1300 ms differ by 300, under 400, so the
        // editor opens. Resetting lastClickedBlock stops a third press from opening it again.
        if (block != null && block === lastClickedBlock && now - lastClickTime < DOUBLE_CLICK_MS) {
            lastClickedBlock = null
            field_22787?.method_1507(BlockEditScreen(this, block))
            return true
        }
        // A press on an empty row stores null, which breaks any pending double-click.
        lastClickedBlock = block
        lastClickTime = now
        select(panel, index)

        // A locked hierarchy still selects, but no drag starts from it.
        if (index >= 0 && !(panel === hierarchy && hierarchyLocked)) {
            dragSource = panel
            pressedIndex = index
            pressX = mouseX
            pressY = mouseY
        }
        return true
    }

    /**
     * Order matters: a held scrollbar or the tree takes the drag before any row drag is checked.
     */
    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // Scrollbar drags claim the whole drag.
        if (profileSelector.rows.drag(mouseY)) return true
        if (panels.any { it.rows.drag(mouseY) }) return true
        if (tree.mouseDragged(mouseY)) return true
        if (dragSource != null) {
            // Either axis past 3 pixels starts the drag: moving 2,2 does not, moving 4,0 does.
            // Once started it holds until release.
            if (!dragging && (abs(mouseX - pressX) > DRAG_THRESHOLD || abs(mouseY - pressY) > DRAG_THRESHOLD)) {
                dragging = true
            }
            this.dragX = mouseX
            this.dragY = mouseY
            return true
        }
        return super.method_25403(mouseX, mouseY, button, dragX, dragY)
    }

    /**
     * Every scrollbar is released, because the one that was grabbed is not tracked.
     */
    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        profileSelector.rows.release()
        for (panel in panels) panel.rows.release()
        tree.mouseReleased()

        // Without a real drag the press was only a click, so nothing moves; the drag state is
        // reset in every case.
        if (dragging) drop(mouseX, mouseY)
        dragging = false
        dragSource = null
        pressedIndex = -1
        return super.method_25406(mouseX, mouseY, button)
    }

    /**
     * Releasing outside both panels drops nothing and the block stays where it was.
     */
    private fun drop(mouseX: Double, mouseY: Double) {
        val source = dragSource ?: return
        val target = panels.firstOrNull { it.contains(mouseX, mouseY) } ?: return
        dropRefusal(target)?.let { return refuse(it) }
        move(source, pressedIndex, target, target.insertIndexAt(mouseY))
    }

    /** The key to say, or null when this drop is allowed. */
    private fun dropRefusal(target: BlockListPanel): String? = when {
        target === hierarchy && hierarchyLocked -> if (profile.isBasic) {
            "cobblethemes.pvw.locked_drop"
        } else {
            "cobblethemes.pvw.pack_locked"
        }
        else -> null
    }

    private fun refuse(key: String) = tell(class_2561.method_43471(key), 0xFF5555)

    /**
     * Also used for success messages, which default to green; the message lasts REFUSAL_MS from
     * now.
     */
    private fun tell(message: class_2561, color: Int = 0x55FF55) {
        refusalText = message
        refusalColor = color
        refusalUntil = System.currentTimeMillis() + REFUSAL_MS
    }

    /**
     * An import or export may replace the profile's lists, so the old selection is dropped and the
     * panels are rebound.
     */
    private fun afterFiles(outcome: PvwPacks.Outcome) {
        clearSelection()
        showSelectedProfile()
        tell(outcome.message, if (outcome.ok) 0x55FF55 else 0xFF5555)
    }

    /**
     * Moves one block by removal and insertion, then selects it where it lands.
     */
    private fun move(source: BlockListPanel, from: Int, target: BlockListPanel, insertAt: Int) {
        val fromList = blocksOf(source)
        val toList = blocksOf(target)
        if (from !in fromList.indices) return
        // Within one list, removing the block shifts later rows up by one. Example: from = 1,
        // insertAt = 4 gives to = 3; insertAt 1 or 2 gives to = 1, which equals from, so nothing
        // moves.
        val to = if (source === target && insertAt > from) insertAt - 1 else insertAt
        if (source === target && to == from) return

        val block = fromList.removeAt(from)
        // Clamped so an insert index past the end appends instead of throwing.
        val landing = to.coerceIn(0, toList.size)
        toList.add(landing, block)
        // Both panels refresh, since a move between them changes both lists.
        panels.forEach { it.refresh() }
        select(target, landing)
        // Keep the moved block in view.
        target.reveal(landing)
    }

    /**
     * Wheel priority: the tree's player, then the open profile list, then the panel under the
     * pointer, then the preview.
     */
    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        if (tree.player.mouseScrolled(mouseX, mouseY, verticalAmount)) return true
        if (profileSelector.onList(mouseX, mouseY)) {
            profileSelector.rows.by(verticalAmount)
            return true
        }
        panels.firstOrNull { it.contains(mouseX, mouseY) }?.let {
            it.rows.by(verticalAmount)
            return true
        }
        // Over the preview the wheel goes to the tree.
        if (inPreview(mouseX, mouseY)) {
            tree.mouseScrolled(verticalAmount)
            return true
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25394(context, mouseX, mouseY, delta)

        context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFF)

        // The preview frame is titled with the selected block's id, or has no title when nothing
        // is selected.
        val blockName = selectedBlock?.let { class_2561.method_43470(it.id) }
        WindowFrame.draw(context, field_22793, previewX, previewY, previewWidth, previewHeight, blockName)
        // Passing the selection every frame keeps the preview in step without separate change
        // tracking.
        tree.show(selectedBlock)
        tree.render(context, field_22793, mouseX, mouseY)

        /** The row being dragged out of [panel], drawn faded, or -1. */
        fun fadedIn(panel: BlockListPanel) = if (dragging && dragSource === panel) pressedIndex else -1

        // A locked hierarchy draws with the dimmer LOCKED colors.
        val hierarchyFill = if (hierarchyLocked) LOCKED_FILL else BLOCK_FILL
        val hierarchyBorder = if (hierarchyLocked) LOCKED_BORDER else BLOCK_BORDER
        hierarchy.render(context, field_22793, hierarchyFill, hierarchyBorder, fadedIn(hierarchy))
        storage.render(
            context, field_22793,
            BLOCK_FILL, BLOCK_BORDER,
            fadedIn(storage),
        )
        // Empty lists get a hint saying why.
        if (profile.blocks.isEmpty()) renderHint(context, hierarchy, "cobblethemes.pvw.hierarchy_empty")
        if (profile.storage.isEmpty()) {
            // An empty read-only storage explains the lock rather than inviting additions.
            val key = if (profile.readOnly) lockedKey else "cobblethemes.pvw.storage_empty"
            renderHint(context, storage, key)
        }

        // Overlays are lifted above everything drawn so far.
        context.method_51452()
        context.method_51448().method_22903()
        context.method_51448().method_46416(0f, 0f, OVERLAY_Z)
        if (dragging) renderDrag(context)
        if (System.currentTimeMillis() < refusalUntil) renderRefusal(context)
        profileSelector.render(context, field_22793, mouseX, mouseY)
        context.method_51448().method_22909()

        // The player menu and options menu are drawn after the pop, outside the OVERLAY_Z lift.
        tree.player.renderMenu(context, field_22793, mouseX, mouseY)
        tree.options.renderOver(context, field_22793, mouseX, mouseY)

        // No tooltips under the open options menu, during a drag or over an open list.
        if (tree.options.contains(mouseX.toDouble(), mouseY.toDouble())) return
        // listOpen also covers the player's menu under the pointer, which hides tooltips there
        // too.
        val listOpen = profileSelector.expanded || tree.player.menuContains(mouseX.toDouble(), mouseY.toDouble())
        if (!dragging && !listOpen) {
            renderDescription(context, mouseX, mouseY)
            tree.tooltipAt(mouseX.toDouble(), mouseY.toDouble())?.let {
                context.method_51434(field_22793, it, mouseX, mouseY)
            }
            // Hovering the header explains a forced profile.
            if (PvwProfiles.forced != null && profileSelector.onHeader(mouseX.toDouble(), mouseY.toDouble())) {
                context.method_51447(
                    field_22793, field_22793.method_1728(class_2561.method_43471("cobblethemes.pvw.profile.forced"), 200), mouseX, mouseY,
                )
            }
        }
    }

    /**
     * Tooltip for the hovered row; it stops at the first missing panel, block or description.
     */
    private fun renderDescription(context: class_332, mouseX: Int, mouseY: Int) {
        val panel = panels.firstOrNull { it.contains(mouseX.toDouble(), mouseY.toDouble()) } ?: return
        val block = blocksOf(panel).getOrNull(panel.blockAt(mouseX.toDouble(), mouseY.toDouble())) ?: return
        val description = block.descriptionText() ?: return
        context.method_51438(field_22793, description, mouseX, mouseY)
    }

    /**
     * Skips drawing when the drag source or row has become invalid.
     */
    private fun renderDrag(context: class_332) {
        val source = dragSource ?: return
        val block = blocksOf(source).getOrNull(pressedIndex) ?: return
        val target = panels.firstOrNull { it.contains(dragX, dragY) }
        // refused is true only over a locked hierarchy; outside every panel it stays false and
        // only the ghost is drawn.
        val refused = target != null && dropRefusal(target) != null
        // A refused drop moves nothing, so it gets no cue to insert at.
        if (target != null && !refused) target.renderInsertLine(context, target.insertIndexAt(dragY))
        val w = source.contentWidth
        val h = source.rowHeight - 1
        // The ghost row is centered on the pointer, as wide as the source content and one pixel
        // shorter than a row.
        val x = dragX.toInt() - w / 2
        val y = dragY.toInt() - h / 2
        context.method_25294(x, y, x + w, y + h, GHOST_FILL)
        context.method_49601(x, y, w, h, if (refused) GHOST_REFUSED else GHOST_BORDER)
        // The id is trimmed to leave 3 pixels of room on each side.
        val label = field_22793.method_27523(block.id, w - 6)
        context.method_27534(field_22793, class_2561.method_43470(label), x + w / 2, y + (h - field_22793.field_2000) / 2 + 1, 0xFFFFFF)
    }

    private fun renderHint(context: class_332, panel: BlockListPanel, key: String) {
        WindowFrame.drawHint(context, field_22793, class_2561.method_43471(key), panel.x + panel.width / 2, panel.y + WindowFrame.HEADER_HEIGHT + 8, panel.width - 8)
    }

    /**
     * Veils the whole hierarchy, then draws a box centered vertically inside it. Example: two
     * wrapped lines give 2 * 10 + 8 = 28 pixels of height.
     */
    private fun renderRefusal(context: class_332) {
        context.method_25294(hierarchy.x, hierarchy.y, hierarchy.x + hierarchy.width, hierarchy.y + hierarchy.height, MESSAGE_VEIL)
        val lines = field_22793.method_1728(refusalText, hierarchy.width - 12)
        val height = lines.size * 10 + 8
        val top = hierarchy.y + (hierarchy.height - height) / 2
        context.method_25294(hierarchy.x + 2, top, hierarchy.x + hierarchy.width - 2, top + height, MESSAGE_FILL)
        // The alpha byte is OR-ed in, so the border is opaque whatever refusalColor holds.
        context.method_49601(hierarchy.x + 2, top, hierarchy.width - 4, height, 0xFF000000.toInt() or refusalColor)
        lines.forEachIndexed { i, line ->
            context.method_35719(field_22793, line, hierarchy.x + hierarchy.width / 2, top + 5 + i * 10, refusalColor)
        }
    }

    /**
     * Stops the tree's player and saves before the screen goes away.
     */
    override fun method_25432() {
        tree.player.stop()
        PvwStorage.save()
    }

    /**
     * Sets parent, which may be null, as the shown screen.
     */
    override fun method_25419() {
        field_22787?.method_1507(parent)
    }

    /**
     * Layout sizes in pixels, times in milliseconds, and colors as ARGB ints; toInt is needed for
     * literals above Int.MAX_VALUE.
     */
    private companion object {
        const val MARGIN = 8
        const val TOP = 30
        const val HIERARCHY_WIDTH = 150
        const val BUTTON_HEIGHT = 20
        const val SMALL_BUTTON = 14
        const val PROFILE_NAME_WIDTH = 96
        /**
         * Also decides the storage height through BlockListPanel.heightFor.
         */
        const val STORAGE_ROWS = 10
        const val STORAGE_ROW_HEIGHT = 16
        const val DRAG_THRESHOLD = 3.0
        const val REFUSAL_MS = 2500L
        /**
         * Longest gap, in milliseconds, between two presses on the same block that still counts as
         * a double-click.
         */
        const val DOUBLE_CLICK_MS = 400L
        const val LOCKED_FILL = 0x30FFFFFF
        const val LOCKED_BORDER = 0xFF6B6B6B.toInt()
        const val BLOCK_FILL = 0x40FFFFFF
        const val BLOCK_BORDER = 0xFF8B8B8B.toInt()
        const val GHOST_FILL = 0x90303030.toInt()
        const val GHOST_BORDER = 0xFFFFFFFF.toInt()
        const val GHOST_REFUSED = 0xFFFF5555.toInt()
        const val MESSAGE_FILL = 0xFF101010.toInt()
        const val MESSAGE_VEIL = 0xC0000000.toInt()

        // Depth the overlays are lifted to.
        const val OVERLAY_Z = 200f
        const val BOTTOM_ROW_GAP = 14
    }
}
