package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_287
import net.minecraft.class_2960
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import net.minecraft.class_8658

import org.joml.Matrix4f
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.sqrt

class PokemonPreviewPanel(
    /** The groups other than the one shown, to detect overlapping targets. */
    private val otherGroups: () -> List<PvwHierarchy.Group>,
    /** The options honoured by this panel; the shared ones by default. */
    private val settings: PreviewSettings = PreviewSettings.SHARED,
    private val onDoubleClick: ((PokemonDex.Entry) -> Unit)? = null,
) {
    /** A species the group takes: whether its base counts, and its extra variants. */
    class Shown(
        val species: PokemonDex.Species,
        val baseTaken: Boolean,
        val extras: List<PokemonDex.Variant>,
    )

    /**
     * [isExtra] marks an extra variant's square. It is false for the species' base square, taken
     * or not.
     */
    private class Item(val shown: Shown, val variant: PokemonDex.Variant, val isExtra: Boolean) {
        val entry: PokemonDex.Entry get() = variant.entry
    }

    var x = 0; private set
    var y = 0; private set
    var width = 0; private set
    var height = 0; private set

    val shownCount: Int get() = shown.size

    /**
     * Names are shown as a list; otherwise as a grid of icons.
     */
    private val listMode get() = settings.showNames

    /** GUI → screen pixel scale. */
    private var pixelScale = 1.0

    private var group: PvwHierarchy.Group? = null
    private var viewKey: Any? = null
    private var highlights: Map<PokemonDex.Variant, Int> = emptyMap()
    private var taken: List<Shown> = emptyList()
    private var shown: List<Shown> = emptyList()

    /** What is drawn, flattened across species and expanded extras. */
    private val items = ArrayList<Item>()
    private var conflicts: Map<PokemonDex.Variant, List<String>> = emptyMap()
    private var query = ""

    /** Species unrolled to show their extras. */
    private val expanded = HashSet<String>()
    /**
     * In screen pixels of content, like [cell].
     */
    private var scroll = 0.0
    /** Empty cells before the first item, so a zoom keeps the item under the pointer in place. */
    private var lead = 0
    private val scrollbar = SideScrollbar()
    /**
     * -1 never equals a count, so the first [show] always refits.
     */
    private var takenCount = -1
    /** Side of a grid cell in screen pixels; zoom changes it. */
    private var cell = 1
    /** The fitting size, the smallest the grid zooms out to. */
    private var minCell = 1
    /** The cell at which every species fits; anchors [maxCell]. */
    private var baseCell = 1
    /** The last click, for double-click detection — see [DOUBLE_CLICK_MS]. */
    private var lastClicked: PokemonDex.Variant? = null
    private var lastClickTime = 0L

    // ---- Setup ----

    fun setBounds(x: Int, y: Int, width: Int, height: Int, scrollbarX: Int) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        scrollbar.setBounds(scrollbarX, y, height)
        // Screen pixels per GUI pixel, never below 1.
        pixelScale = class_310.method_1551().method_22683().method_4495().coerceAtLeast(1.0)
        // A fitted grid stays fitted; a zoomed one keeps its zoom within range.
        val wasFitted = cell == minCell
        baseCell = computeBaseCell()
        minCell = fittedCell()
        cell = if (wasFitted) minCell else cell.coerceIn(minCell, maxCell)
        // A narrower area has fewer columns, and the lead stays below their count.
        lead = if (cell == minCell) 0 else lead.coerceAtMost(columns - 1)
        clampScroll()
    }

    /**
     * Shows the group's targets, laying out every species the group takes.
     * [viewKey] names the view independently of the group instance, so an
     * edited copy of the same block shown again does not read as new.
     */
    fun show(
        group: PvwHierarchy.Group?,
        viewKey: Any? = group,
        highlights: Map<PokemonDex.Variant, Int> = emptyMap(),
    ) {
        // Identity, not equality: an equal but distinct key counts as a new view.
        val changed = viewKey !== this.viewKey
        this.viewKey = viewKey
        this.group = group
        this.highlights = highlights
        // Recomputed because the species list may have been rebuilt.
        baseCell = computeBaseCell()
        taken = if (group == null) emptyList()
        else {
            val sets = GroupConditions.stateSetsOf(group)
            PokemonDex.species().mapNotNull { species ->
                // The base counts when taken without states; its variants
                // with states join the forms as extras.
                val baseVariants = GroupConditions.variantsOf(group, species.base, sets)
                val baseTaken = baseVariants.any { it.states.isEmpty() }
                val extras = baseVariants.filter { it.states.isNotEmpty() } +
                        species.forms.flatMap { GroupConditions.variantsOf(group, it, sets) }
                // A species shows when its base or any variant is taken. With the base untaken, it
                // still gets a faded base square unless forms are separate.
                if (!baseTaken && extras.isEmpty()) null
                else Shown(species, baseTaken, extras)
            }
        }
        conflicts = findConflicts()
        // The number of taken variants; a change refits the view.
        val fingerprint = taken.sumOf { (if (it.baseTaken) 1 else 0) + it.extras.size }
        val takenChanged = fingerprint != takenCount
        takenCount = fingerprint
        applyView(fresh = changed, refit = changed || takenChanged)
    }

    // ---- Filtering ----

    /** Whether forms are separate *right now* — never on a catch-all group. */
    private val separate get() =
        settings.separateForms && group?.let { GroupConditions.takesEveryone(it) } != true

    /** Whether the species rolls up behind an arrow in the *current* mode. */
    private fun canUnroll(item: Item) =
        !separate && !item.isExtra && item.shown.extras.isNotEmpty()

    /** Whether the species is still rolled up to its base form. */
    private fun rolledUp(item: Item) = canUnroll(item) && item.entry.speciesId !in expanded

    /**
     * Applies a search query; an empty query reverts. The view refits to
     * what remains.
     */
    fun setQuery(text: String) {
        val q = text.trim().lowercase()
        if (q == query) return
        query = q
        applyView(fresh = false, refit = true)
    }

    /**
     * The option panel reorders and refilters taken species on the spot,
     * refitting the view.
     */
    fun optionsChanged() = applyView(fresh = false, refit = true)

    /**
     * @param fresh a new view, whose unrolled species roll back up.
     * @param refit whether the zoom reverts to the one that fits, scrolled to the top.
     */
    private fun applyView(fresh: Boolean, refit: Boolean) {
        // With the dex sort, the order is that of [PokemonDex.species]: by dex, with species that
        // have none last.
        shown = sorted(taken.filter { matches(it) })
        if (fresh) expanded.clear()
        rebuildItems()
        // Comes after [rebuildItems], since the fitted size counts the items.
        minCell = fittedCell()
        if (refit) {
            cell = minCell
            scroll = 0.0
        } else {
            cell = cell.coerceIn(minCell, maxCell)
        }
        // At the fitted size nothing is offset.
        if (cell == minCell) lead = 0
        clampScroll()
    }

    /** Whether a species survives the search, matching name or any form. */
    private fun matches(s: Shown): Boolean {
        if (query.isEmpty()) return true
        val base = s.species.base
        if (base.displayName.lowercase().contains(query) || base.speciesId.contains(query)) return true
        // Extras match by form label or name; states are not searched. A match shows the whole
        // species with all its extras.
        return s.extras.any { (it.entry.formLabel ?: it.entry.formName).lowercase().contains(query) }
    }

    /** Orders the filtered species per the chosen sort. */
    private fun sorted(list: List<Shown>): List<Shown> = when (settings.sort) {
        PreviewOptions.Sort.DEX -> list
        PreviewOptions.Sort.NAME -> list.sortedBy { it.species.base.displayName }
        PreviewOptions.Sort.FORMS -> list.sortedWith(
            // Species with extras first, in dex order within each group.
            compareBy({ it.extras.isEmpty() }, { it.species.base.dex }),
        )
    }

    /**
     * Unless forms are separate, every shown species has a base item, taken or not, with its
     * extras after it only while expanded.
     */
    private fun rebuildItems() {
        items.clear()
        for (s in shown) {
            val base = PokemonDex.Variant(s.species.base)
            if (separate) {
                // Each form its own square, the base too when taken.
                if (s.baseTaken) items.add(Item(s, base, isExtra = false))
                for (extra in s.extras) items.add(Item(s, extra, isExtra = true))
            } else {
                items.add(Item(s, base, isExtra = false))
                if (s.species.base.speciesId in expanded) {
                    for (extra in s.extras) items.add(Item(s, extra, isExtra = true))
                }
            }
        }
    }

    private fun findConflicts(): Map<PokemonDex.Variant, List<String>> {
        val groups = otherGroups()
        if (groups.isEmpty()) return emptyMap()
        val counted = HashMap<PokemonDex.Variant, List<String>>()
        for (s in taken) {
            // Runs over [taken], not [shown], so a search drops no conflicts.
            val variants = if (s.baseTaken) listOf(PokemonDex.Variant(s.species.base)) + s.extras else s.extras
            for (variant in variants) {
                val overlapping = groups.filter { GroupConditions.matches(it, variant) }.map { it.name }
                if (overlapping.isNotEmpty()) counted[variant] = overlapping
            }
        }
        return counted
    }

    /** The conflicting groups of an item's *own* square — a base conflict never bleeds onto expanded extras. */
    private fun conflictsOf(item: Item): List<String> =
        if (item.isExtra || item.shown.baseTaken) conflicts[item.variant].orEmpty() else emptyList()

    /** A rolled-up species whose arrow hides conflicting extras. */
    private fun hiddenFormConflict(item: Item) =
        rolledUp(item) && item.shown.extras.any { it in conflicts }

    private fun inConflict(item: Item) =
        settings.conflicts && (conflictsOf(item).isNotEmpty() || hiddenFormConflict(item))

    // ---- Layout ----

    private fun toScreen(gui: Int) = (gui * pixelScale).toInt()

    private val areaHeight get() = toScreen(height)

    /** The cell at which every species fits — the zoom's baseline. */
    private fun computeBaseCell() = fitCell(PokemonDex.species().size, toScreen(width))

    /** The largest cell size at which [count] cells still fit the area. */
    private fun fitCell(count: Int, areaWidth: Int): Int {
        val area = areaHeight
        // With no cells or no area, the cell is one pixel.
        if (count <= 0 || areaWidth <= 0 || area <= 0) return 1
        // This starts above the answer and shrinks until the rows fit the height; the columns
        // always fit the width. For a 300×200 area and 10 cells, it goes from 78 down to 66: four
        // columns of three rows, 198 high.
        var c = sqrt(areaWidth.toDouble() * area / count).toInt() + 1
        while (c > 1) {
            val cols = (areaWidth / c).coerceAtLeast(1)
            if (((count + cols - 1) / cols) * c <= area) break
            c--
        }
        return c.coerceAtLeast(1)
    }

    /** Zoom reaches ten times the base cell. */
    private val maxCell get() = maxOf(baseCell * MAX_ZOOM, minCell)

    /**
     * Counts squares: every item when forms are separate, otherwise one per species. The cap is
     * [FIRST_CELL_MAX] GUI pixels, but [baseCell] wins when the two clash.
     */
    private fun fittedCell() = fitCell(if (separate) items.size else shown.size, toScreen(width))
        .coerceAtMost(toScreen(FIRST_CELL_MAX))
        .coerceAtLeast(baseCell)

    private val rowPx: Int get() = toScreen(ROW_HEIGHT)

    /** Whether the content is taller than the area, showing the scrollbar. */
    private val overflows: Boolean get() = contentHeight > areaHeight

    private val columns get() = (toScreen(width) / cell).coerceAtLeast(1)

    /**
     * The leftover width is split evenly on both sides.
     */
    private val gridLeft get() = (toScreen(width) - columns * cell) / 2

    /**
     * Grid rows are rounded up and include the lead's empty cells.
     */
    private val contentHeight: Int
        get() = if (listMode) items.size * rowPx
            else (items.size + lead + columns - 1) / columns * cell

    private val maxScroll get() = (contentHeight - areaHeight).coerceAtLeast(0).toDouble()

    private fun clampScroll() {
        scroll = scroll.coerceIn(0.0, maxScroll)
    }

    // ---- Hit testing & input ----

    fun contains(mouseX: Double, mouseY: Double) =
        mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height

    private fun itemIndexAt(mouseX: Double, mouseY: Double): Int {
        if (!contains(mouseX, mouseY)) return -1
        // In screen pixels of content, scroll included.
        val py = (mouseY - y) * pixelScale + scroll
        val index = if (listMode) {
            floor(py / rowPx).toInt()
        } else {
            val px = (mouseX - x) * pixelScale - gridLeft
            if (px < 0) return -1
            val col = floor(px / cell).toInt()
            if (col >= columns) return -1
            floor(py / cell).toInt() * columns + col - lead
        }
        // Lead cells give negative indices and cells past the last item overflow; both read as -1.
        return index.takeIf { it in items.indices } ?: -1
    }

    /** Top of row [index] in content coordinates. */
    private fun rowTop(index: Int) =
        (if (listMode) index.coerceAtLeast(0) * rowPx
        else ((index.coerceAtLeast(0) + lead) / columns) * cell).toDouble()

    fun mouseClicked(mouseX: Double, mouseY: Double): Boolean {
        // The scrollbar only takes clicks while it is drawn.
        if (overflows && scrollbar.contains(mouseX, mouseY)) {
            scrollbar.dragging = true
            scrollToPointer(mouseY)
            return true
        }
        if (!contains(mouseX, mouseY)) return false
        // A click on empty space inside the panel is still consumed.
        val item = items.getOrNull(itemIndexAt(mouseX, mouseY)) ?: return true
        // Open on a second click close in time on the same entry.
        val now = System.currentTimeMillis()
        val onDouble = onDoubleClick
        // [PokemonDex.Variant] is a data class, so the same entry and states on a rebuilt item
        // still match.
        if (onDouble != null && item.variant == lastClicked &&
            now - lastClickTime < DOUBLE_CLICK_MS
        ) {
            // A third click starts over.
            lastClicked = null
            onDouble.invoke(item.entry)
            return true
        }
        lastClicked = item.variant
        lastClickTime = now
        // Only base items in rolled mode toggle. The first click of a double-click toggles, and
        // the second opens.
        if (canUnroll(item)) {
            // Toggling an arrow must not jump the view — the row stays where it was.
            val before = rowTop(items.indexOf(item)) - scroll
            val speciesId = item.entry.speciesId
            // The removal fails when the species is absent, which makes this a toggle.
            if (!expanded.remove(speciesId)) expanded.add(speciesId)
            rebuildItems()
            // Found again by species, since the list was rebuilt.
            val index = items.indexOfFirst { !it.isExtra && it.entry.speciesId == speciesId }
            scroll = rowTop(index) - before
            clampScroll()
        }
        // A click on an icon is simply consumed.
        return true
    }

    fun mouseDragged(mouseY: Double): Boolean {
        if (!scrollbar.dragging) return false
        scrollToPointer(mouseY)
        return true
    }

    fun mouseReleased() {
        scrollbar.dragging = false
    }

    fun mouseScrolled(mouseX: Double, mouseY: Double, amount: Double, zoomHeld: Boolean): Boolean {
        if (!contains(mouseX, mouseY) && !scrollbar.contains(mouseX, mouseY)) return false
        // With the zoom key held, the cell grows or shrinks about the pointer.
        if (zoomHeld && !listMode) {
            if (items.isEmpty()) return true
            val mxLocal = (mouseX - x) * pixelScale
            val myLocal = (mouseY - y) * pixelScale
            // The item under the pointer, which stays under it after the zoom.
            val pivotRow = (scroll + myLocal) / cell
            val pivotCol = floor((mxLocal - gridLeft) / cell).toInt()
                .coerceIn(0, columns - 1)
            // Clamped to the items, so a pointer over empty trailing cells anchors on the last
            // item.
            val pivotIndex = (floor(pivotRow).toInt() * columns + pivotCol - lead)
                .coerceIn(0, items.size - 1)
            // How far down its row the pointer sits.
            val fraction = pivotRow - floor(pivotRow)
            // Each notch changes the cell by at least one pixel.
            cell = if (amount > 0) maxOf(cell + 1, (cell * ZOOM_STEP).roundToInt())
            else minOf(cell - 1, (cell / ZOOM_STEP).roundToInt())
            // [maxCell] is never below [minCell], so this range is never empty.
            cell = cell.coerceIn(minCell, maxCell)
            // At the fitted size nothing is offset; otherwise the lead puts
            // the anchored item in the pointer's column.
            lead = if (cell == minCell) 0
            else {
                // A non-negative remainder, so that (pivotIndex + lead) % columns is the pointer's
                // column. With 6 columns, index 10 and column 1, the lead is 3.
                val col = floor((mxLocal - gridLeft) / cell).toInt().coerceIn(0, columns - 1)
                ((col - pivotIndex) % columns + columns) % columns
            }
            // The pivot's row top, plus the pointer's fraction of a row, lands back under the
            // pointer.
            scroll = ((pivotIndex + lead) / columns + fraction) * cell - myLocal
            clampScroll()
        } else {
            val step = if (listMode) rowPx else cell
            // At least [SCROLL_MIN_STEP] GUI pixels per notch, however small the cell or row. A
            // positive amount moves toward the top.
            scroll -= amount * step.coerceAtLeast(toScreen(SCROLL_MIN_STEP))
            clampScroll()
        }
        return true
    }

    /** Jumps to the point on the track. */
    private fun scrollToPointer(mouseY: Double) {
        scroll = scrollbar.positionAt(mouseY) * maxScroll
    }

    // ---- Rendering ----

    fun render(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        // In priority order: no group, no species at all, nothing taken, nothing left after the
        // search.
        val message = when {
            group == null -> "cobblethemes.block_edit.preview_none"
            PokemonDex.species().isEmpty() -> "cobblethemes.block_edit.preview_no_icons"
            taken.isEmpty() -> "cobblethemes.block_edit.preview_empty"
            items.isEmpty() -> "cobblethemes.block_edit.preview_no_match"
            else -> null
        }
        if (message != null) {
            WindowFrame.drawHint(context, textRenderer, class_2561.method_43471(message), x + width / 2, y + 6, width - 8)
            return
        }
        // Clipped to the panel.
        context.method_44379(x, y, x + width, y + height)
        if (listMode) renderList(context, textRenderer) else renderGrid(context)
        // Issued before the clip is lifted, so what was queued is still clipped.
        context.method_51452()
        context.method_44380()
        if (overflows) {
            // [maxScroll] is positive whenever the content overflows, so the division holds.
            scrollbar.render(context, areaHeight.toDouble() / contentHeight, scroll / maxScroll)
        }
    }

    /**
     * Runs [draw] in screen pixels — the GUI factor removed, origin at the
     * panel's corner.
     */
    private fun inScreenPixels(context: class_332, draw: () -> Unit) {
        context.method_51448().method_22903()
        context.method_51448().method_46416(x.toFloat(), y.toFloat(), 0f)
        // Undoes the GUI scale, so one unit is one screen pixel.
        context.method_51448().method_22905((1 / pixelScale).toFloat(), (1 / pixelScale).toFloat(), 1f)
        draw()
        context.method_51448().method_22909()
    }

    private fun renderGrid(context: class_332) {
        val cols = columns
        val left = gridLeft
        // Screen pixels, like the grid.
        val scrollPx = scroll.roundToInt()
        // Rows out of view are skipped outright.
        val firstRow = scrollPx / cell
        // May include a partly visible row.
        val lastRow = (scrollPx + areaHeight) / cell

        fun forEachVisibleCell(action: (Item, Int, Int) -> Unit) {
            for (row in firstRow..lastRow) {
                for (column in 0 until cols) {
                    val index = row * cols + column - lead
                    if (index >= 0) {
                        // Past the last item every later cell is empty too, so drawing stops
                        // there.
                        val item = items.getOrNull(index) ?: return
                        action(item, left + column * cell, row * cell - scrollPx)
                    }
                }
            }
        }

        inScreenPixels(context) {
            forEachVisibleCell { item, cx, cy ->
                backgroundOf(item)?.let {
                    context.method_25294(cx, cy, cx + cell, cy + cell, it)
                }
            }
            // Backgrounds go out before the icon batch, so the icons lie on top.
            context.method_51452()

            val spots = ArrayList<IconSpot>()
            forEachVisibleCell { item, cx, cy ->
                spots.add(IconSpot(item, cx, cy, cell, cell))
            }
            drawIcons(context, spots)
            // Markers are skipped on cells too small to carry them.
            if (cell >= toScreen(MARKER_MIN_CELL)) forEachVisibleCell { item, cx, cy ->
                if (canUnroll(item)) {
                    drawMarker(context, cx + cell, cy, cell, expanded.contains(item.entry.speciesId))
                }
                // The state marks scale with the cell, within bounds.
                PokemonIcon.drawMarks(
                    context, item.variant.states, cx + cell, cy,
                    (cell * 0.3).toInt().coerceIn(toScreen(6), toScreen(16)),
                )
            }
        }
    }

    private fun renderList(context: class_332, textRenderer: class_327) {
        val scrollPx = scroll.roundToInt()
        val first = scrollPx / rowPx
        // Clamped to the last item; the first row is bounded by the clamped scroll.
        val last = ((scrollPx + areaHeight) / rowPx).coerceAtMost(items.size - 1)
        val icon = toScreen(ROW_ICON)
        val mark = toScreen(ROW_MARK)
        inScreenPixels(context) {
            for (i in first..last) {
                val row = items[i]
                backgroundOf(row)?.let {
                    context.method_25294(0, i * rowPx - scrollPx, toScreen(width), (i + 1) * rowPx - scrollPx, it)
                }
            }
            context.method_51452()

            drawIcons(context, (first..last).map { i ->
                val row = items[i]
                IconSpot(row, listIconLeft(row), i * rowPx - scrollPx + (rowPx - icon) / 2, icon, icon)
            })
            for (i in first..last) {
                val row = items[i]
                val rowY = i * rowPx - scrollPx
                if (canUnroll(row)) {
                    val size = toScreen(5).coerceAtLeast(3)
                    GuiIcons.drawArrow(
                        context, toScreen(2), rowY + (rowPx - size) / 2, size,
                        expanded.contains(row.entry.speciesId), ARROW_INK,
                    )
                }
                PokemonIcon.drawMarks(
                    context, row.variant.states,
                    toScreen(width) - toScreen(2),
                    rowY + (rowPx - mark) / 2, mark,
                )
            }
        }
        // Text is drawn outside [inScreenPixels], in GUI coordinates.
        for (i in first..last) {
            val row = items[i]
            // The text is placed in GUI pixels; the rows above are in screen pixels.
            val contentX = x + ARROW_WIDTH + (if (isIndented(row)) FORM_INDENT else 0) + ROW_ICON + 4
            // Centred in the row, one pixel low.
            val textY = y + ((i * rowPx - scrollPx) / pixelScale).roundToInt() +
                    (ROW_HEIGHT - textRenderer.field_2000) / 2 + 1
            // Separate extras show species and qualifier, and expanded ones only the qualifier, as
            // they sit under their species. A base taken only through its forms is grey.
            val (text, color) = when {
                row.isExtra && separate -> row.variant.fullName to 0x55FFFF
                row.isExtra -> row.variant.extraLabel to 0x55FFFF
                !row.shown.baseTaken -> row.entry.displayName to 0x909090
                else -> row.entry.displayName to 0xFFFFFF
            }
            // The name shortens rather than slides under the marks.
            val marks = PokemonIcon.marksWidth(row.variant.states, ROW_MARK)
            // The room between the name's start and the marks, less a two-pixel margin.
            val budget = x + width - 2 - marks - contentX
            context.method_27535(
                textRenderer,
                class_2561.method_43470(textRenderer.method_27523(text, budget)),
                contentX,
                textY,
                color,
            )
        }
    }

    /** Expanded extras are indented under their species. */
    private fun isIndented(item: Item) = item.isExtra && !separate

    private fun listIconLeft(item: Item) =
        toScreen(ARROW_WIDTH + if (isIndented(item)) FORM_INDENT else 0)

    /** The background of an item's square, if any; a highlight goes first. */
    private fun backgroundOf(item: Item): Int? {
        // An item's own highlight comes first.
        highlights[item.variant]?.let { return it }
        // An arrow hiding a highlighted form carries its mark.
        if (rolledUp(item) && item.shown.extras.any { it in highlights }) {
            // The first highlighted extra in order gives the colour; the check above ensures one
            // exists.
            return item.shown.extras.firstNotNullOf { highlights[it] }
        }
        // Below the highlights come a conflict, then the tint of an expanded extra.
        return when {
            inConflict(item) -> PokemonIcon.CONFLICT_FILL
            item.isExtra && !separate -> FORM_FILL
            else -> null
        }
    }

    private class IconSpot(
        val item: Item,
        val left: Int,
        val top: Int,
        val side: Int,
        /** The cell size the icon is scaled against. */
        val cell: Int,
    )

    /** Draws the icons of the given spots as one batch, outlined ones first. */
    private fun drawIcons(context: class_332, spots: List<IconSpot>) {
        if (spots.isEmpty()) return
        val atlasManager = class_310.method_1551().method_52699()
        // The matrix is the same across every icon of a frame.
        val m = context.method_51448().method_23760().method_23761()

        // Icons in the `dmax_form` state get a coloured outline behind them.
        val outlined = spots.filter { "dmax_form" in it.item.variant.states }
        /**
         * Outlines use their own batch, ended before the icons, so they lie behind them.
         */
        if (outlined.isNotEmpty()) {
            // Every outlined icon is drawn against the silhouettes of the first one's atlas. When
            // there are none for that atlas, no outline is drawn.
            val atlas = atlasManager.method_18667(outlined[0].item.entry.sprite).method_45852()
            IconSilhouettes.of(atlas)?.let { silhouettes ->
                val outlineBatch = PokemonIcon.begin()
                for (spot in outlined) {
                    val scale = scaleFor(spot.item, spot.cell)
                    // Offsets snapped to whole pixels of the scaled icon.
                    val step = 1f.coerceAtLeast(floor(scale))
                    for ((ox, oy) in PokemonIcon.OUTLINE_OFFSETS) {
                        drawIconsQuad(atlasManager, m, outlineBatch, spot, spot.item.entry.sprite,
                            scale, PokemonIcon.DMAX_R, PokemonIcon.DMAX_G, PokemonIcon.DMAX_B, 1f, ox * step, oy * step)
                    }
                }
                PokemonIcon.end(outlineBatch, silhouettes)
            }
        }

        // An icon borrowed from another species is faded, with the unknown
        // icon laid over it; a species taken only through its forms fades
        // its base square.
        val batch = PokemonIcon.begin()
        /**
         * The last sprite's atlas ends the batch. [spots] is not empty, so it is set by then.
         */
        var atlas: class_2960? = null
        for (spot in spots) {
            val item = spot.item
            val borrows = item.entry.borrowsIcon
            // True for a borrowed icon, or for the base square of a species taken only through its
            // forms.
            val faded = borrows || !item.isExtra && !item.shown.baseTaken
            val scale = scaleFor(item, spot.cell)
            atlas = drawIconsQuad(
                atlasManager, m, batch, spot,
                item.entry.sprite, scale, 1f, 1f, 1f, if (faded) FADED_ALPHA else 1f,
            )
            if (borrows) {
                // The unknown icon scales like the smallest species.
                val unknown = PokemonDex.UNKNOWN_SPRITE
                // Given itself as base, it sits at the smallest position: [SMALLEST_SHARE] of
                // [FILL_SHARE], about 61% of the cell.
                drawIconsQuad(
                    atlasManager, m, batch, spot,
                    unknown, scaleFor(unknown, unknown, spot.cell), 1f, 1f, 1f, 1f,
                )
            }
        }
        PokemonIcon.end(batch, atlas!!)
    }

    /** Longest sides of every species' base icon that has a sprite of its own, ascending. */
    private val speciesSizes: List<Int> by lazy {
        // Sorted ascending, so [referenceSize] picks by index and [smallestSize] takes the first.
        // Computed once per panel.
        PokemonDex.species()
            .filter { it.base.sprite != PokemonDex.UNKNOWN_SPRITE }
            .map { longestSide(it.base.sprite) }
            .sorted()
    }

    private val referenceSize: Int by lazy {
        // With 200 sizes, the reference is the one at index 194; with none, it is 32.
        val sizes = speciesSizes
        // Top percentile, not maximum: one outlier must not shrink
        // everything else.
        if (sizes.isEmpty()) 32
        else sizes[(sizes.size * REFERENCE_PERCENTILE).toInt().coerceAtMost(sizes.size - 1)]
    }

    /** Floor of the scale range. */
    private val smallestSize: Int by lazy {
        // 16 when no species has an icon.
        speciesSizes.firstOrNull() ?: 16
    }

    private fun scaleFor(item: Item, side: Int): Float {
        return scaleFor(item.shown.species.base.sprite, item.entry.sprite, side)
    }

    /**
     * The scale of [sprite] in a cell of [side]: the species' base size,
     * placed between the smallest and the reference size, sets its share
     * of [FILL_SHARE] of the cell, from [SMALLEST_SHARE] up to whole.
     * Forms take their species' share.
     */
    private fun scaleFor(baseSprite: class_2960, sprite: class_2960, side: Int): Float {
        // An unknown base sits at the floor of the range.
        val base = if (baseSprite == PokemonDex.UNKNOWN_SPRITE) smallestSize
        else longestSide(baseSprite)
        // At least 1, so equal smallest and reference sizes never divide by zero.
        val span = (referenceSize - smallestSize).coerceAtLeast(1)
        val position = ((base - smallestSize).toFloat() / span).coerceIn(0f, 1f)
        // For example, with smallest 16, reference 56 and base 36 the position is 0.5. In a
        // 64-pixel cell the icon may then take 64 × 0.94 × 0.825 ≈ 49.6 pixels.
        val wanted = side * FILL_SHARE * (SMALLEST_SHARE + (1 - SMALLEST_SHARE) * position)
        val longest = longestSide(sprite)
        // Whole multiples once large enough.
        val scale = wanted / longest
        // For example, 188 pixels wanted from a 56-pixel sprite gives 3.36, which is shown at 3.
        val snapped = if (scale >= WHOLE_SCALE_FROM) scale.roundToInt().toFloat() else scale
        // Never larger than the cell.
        return min(snapped, side / longest.toFloat())
    }

    private val spriteSizes = HashMap<class_2960, Pair<Int, Int>>()

    /**
     * At least 1, since the scale divides by it.
     */
    private fun longestSide(sprite: class_2960) = sizeOf(sprite).let { maxOf(it.first, it.second).coerceAtLeast(1) }

    /**
     * Cached per sprite id for the panel's lifetime.
     */
    private fun sizeOf(sprite: class_2960) = spriteSizes.getOrPut(sprite) {
        val contents = class_310.method_1551().method_52699().method_18667(sprite).method_45851()
        contents.method_45807() to contents.method_45815()
    }

    /** Queues one sprite, centred on its cell. @return its atlas. */
    private fun drawIconsQuad(
        atlasManager: class_8658,
        m: Matrix4f,
        batch: class_287,
        spot: IconSpot,
        sprite: class_2960,
        scale: Float,
        r: Float,
        g: Float,
        b: Float,
        alpha: Float,
        offsetX: Float = 0f,
        offsetY: Float = 0f,
    ): class_2960 {
        val atlasSprite = atlasManager.method_18667(sprite)
        val (w, h) = sizeOf(sprite)
        // Centred: a 40-pixel-wide icon at scale 1.2 in a 64-pixel cell starts 8 pixels in.
        PokemonIcon.quad(
            batch,
            m,
            atlasSprite,
            spot.left + (spot.side - w * scale) / 2f + offsetX,
            spot.top + (spot.side - h * scale) / 2f + offsetY,
            w * scale,
            h * scale,
            r,
            g,
            b,
            alpha,
        )
        return atlasSprite.method_45852()
    }

    /** A square box with a "+" (a "−" when open), drawn flush with a cell's top-right corner. */
    private fun drawMarker(context: class_332, right: Int, top: Int, side: Int, open: Boolean) {
        // Scales with the cell so it stays proportionate, clamped so it
        // neither vanishes on small cells nor swallows the icon.
        val size = (side * 0.3).toInt().coerceIn(toScreen(5), toScreen(15)) or 1
        // One stroke width for both bars.
        val line = (size / 5).coerceAtLeast(1)
        val left = right - size
        context.method_25294(left, top, right, top + size, MARKER_FILL)
        // The bars run [margin] in from each edge, [line] thick around the middle.
        val mid = size / 2
        val margin = (size / 5).coerceAtLeast(1)
        context.method_25294(left + margin, top + mid - line / 2, right - margin, top + mid - line / 2 + line, MARKER_INK)
        // The vertical bar is drawn only while closed: "+" when closed, "−" when open.
        if (!open) {
            context.method_25294(left + mid - line / 2, top + margin, left + mid - line / 2 + line, top + size - margin, MARKER_INK)
        }
    }

    // ---- Hover ----

    /** The tooltip of the Pokémon under the cursor, or null over empty space. */
    fun tooltipAt(mouseX: Double, mouseY: Double): List<class_2561>? {
        val item = items.getOrNull(itemIndexAt(mouseX, mouseY)) ?: return null
        val entry = item.entry
        val lines = ArrayList<class_2561>()
        // The dex is padded to four digits: 25 gives "#0025".
        lines += class_2561.method_43470(String.format("#%04d %s", entry.dex, entry.displayName))
        if (item.isExtra) {
            if (entry.formName != "normal") {
                lines += class_2561.method_43470(entry.formLabel ?: entry.formName)
                    .method_27694 { it.method_36139(0x55FFFF) }
            }
            // Named in [GroupConditions.SHOWN_STATES] order, as in the list.
            val stateNames = GroupConditions.SHOWN_STATES
                .filter { item.variant.states.contains(it) }
            if (stateNames.isNotEmpty()) {
                lines += class_2561.method_43470(stateNames.joinToString(", ") { PokemonDex.stateName(it) })
                    .method_27694 { it.method_36139(0xFFAA00) }
            }
        } else if (!item.shown.baseTaken) {
            // The base item of a species taken only through its forms.
            lines += class_2561.method_43471("cobblethemes.block_edit.preview_forms_only")
                .method_27694 { it.method_36139(0xAAAAAA) }
        }
        // What in the group includes this variant.
        val included = group?.let { GroupConditions.inclusionsOf(it, item.variant) } ?: emptyList()
        if (included.isNotEmpty()) {
            lines += class_2561.method_43471("cobblethemes.block_edit.preview_included_by")
                .method_27694 { it.method_36139(0xAAAAAA) }
                .method_10852(
                    class_2561.method_43470(" " + included.joinToString(", "))
                        .method_27694 { it.method_36139(0xFFFF55) },
                )
        }
        // Gated like the conflict colour it explains.
        if (settings.conflicts) {
            lines += PokemonIcon.conflictLines(conflictsOf(item))
            if (hiddenFormConflict(item)) {
                lines += class_2561.method_43471("cobblethemes.block_edit.conflict_forms")
                    .method_27694 { it.method_36139(0xFF5555) }
            }
        }
        if (rolledUp(item)) {
            // The number of extras behind the arrow.
            lines += class_2561.method_43469("cobblethemes.block_edit.preview_show_forms", item.shown.extras.size)
                .method_27694 { it.method_36139(0xAAAAAA) }
        }
        return lines
    }

    private companion object {
        const val MAX_ZOOM = 10
        /** Two clicks on the same entry closer than this count as a double-click. */
        const val DOUBLE_CLICK_MS = 400L
        /** Factor by which one zoom notch grows or shrinks the cell. */
        const val ZOOM_STEP = 1.15
        /** Least distance one scroll notch moves, in GUI pixels. */
        const val SCROLL_MIN_STEP = 16

        /** Percentile of species icon sizes taken as the reference size. */
        const val REFERENCE_PERCENTILE = 0.97
        /** Share of its full size an icon takes in the smallest position. */
        const val SMALLEST_SHARE = 0.65f
        /** Share of the cell a position-maximal icon may take. */
        const val FILL_SHARE = 0.94f
        /** Scale from which icons snap to whole multiples. */
        const val WHOLE_SCALE_FROM = 3f
        /**
         * ARGB. Values above 0x7FFFFFFF need toInt() to fit an Int.
         */
        const val MARKER_FILL = 0xC0000000.toInt()
        /** Smallest cell, in GUI pixels, that carries markers. */
        const val MARKER_MIN_CELL = 9
        const val MARKER_INK = 0xFFFFFFFF.toInt()
        /** Background of expanded extras. */
        const val FORM_FILL = 0x30FFFFFF
        const val ARROW_INK = 0xFFC0C0C0.toInt()
        /** Alpha of faded icons. */
        const val FADED_ALPHA = 0.35f
        /** Largest fitted cell, in GUI pixels. */
        const val FIRST_CELL_MAX = 32

        /**
         * Row sizes, in GUI pixels.
         */
        const val ROW_HEIGHT = 18
        const val ROW_ICON = 16
        const val ARROW_WIDTH = 9
        /** Indent of an expanded form's row. */
        const val FORM_INDENT = 10
        const val ROW_MARK = 9
    }
}
