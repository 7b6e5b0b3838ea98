/*
 * Builds and draws a scrollable, clickable tree for one block. rebuild flattens the block's
 * groups, the conditions of open groups and the variants each open condition matches into a flat
 * list of rows; render, rowAt and tooltipAt then find rows by ROW-pixel slots offset by the
 * scroll. Which rows are unrolled lives in openGroups and openConditions, and every click or
 * option that changes them triggers a rebuild. Matched variants are cached per condition in
 * contents until refresh clears them. While its key is set, the ThemePlayer takes a footer strip
 * from the bottom of the tree area.
 */
package io.github.lanvevan.cobblethemes.config

import kotlin.comparisons.compareBy

import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * The selected block's search groups as a tree: group -> its conditions -> the Pokemon each condition takes.
 * Rows unroll on click; with *separate forms* off, a species with several variants folds them into one more
 * level. Each group row has a button that plays its themes in the shared [ThemePlayer].
 */
class BlockTreePanel {

    /**
     * The panel box in screen pixels, set by setBounds; rows use only its top treeHeight pixels.
     */
    private var x = 0
    private var y = 0
    private var width = 0
    private var height = 0

    /**
     * The shown block; null draws a hint instead of rows. show compares it by identity.
     */
    private var block: PvwHierarchy.Block? = null
    /**
     * Rows in draw order from the last rebuild; row i sits at y + i * ROW - list.scroll.
     */
    private var rows = emptyList<Row>()
    private val openGroups = HashSet<PvwHierarchy.Group>()
    /**
     * Holds both (group, condition) Pairs and (group, condition, speciesId) Triples, hence Any;
     * nothing here ever clears it, so keys outlive show and refresh.
     */
    private val openConditions = HashSet<Any>()

    /** a condition's Pokemon variants, cached per condition */
    private val contents = HashMap<String, List<PokemonDex.Variant>>()

    /**
     * Scroll state in pixels: content is rows.size * ROW, visible is treeHeight, and clamp keeps
     * scroll in range after either changes.
     */
    private val list = ListScroll()
    val player = ThemePlayer(true)

    /**
     * The group whose note button started playback; it only counts as playing while player.key is
     * non-null, so a stop from anywhere clears the mark without resetting this field.
     */
    private var playingGroup: PvwHierarchy.Group? = null

    /** the preview's option toggles; each one rebuilds the tree */
    val options = OptionsMenu {
        // Each Check reads its flag through a lambda so the menu shows the live value; its action
        // flips the flag and rebuilds, since both flags change which rows exist and what they
        // flag.
        listOf(
            OptionsMenu.Check(
                label = class_2561.method_43471("cobblethemes.preview_options.separate_forms"),
                checked = { BlockTreeOptions.separateForms },
                tooltip = { class_2561.method_43471("cobblethemes.pvw.preview.separate_forms.tooltip") }
            ) { BlockTreeOptions.separateForms = !BlockTreeOptions.separateForms; rebuild() },
            OptionsMenu.Check(
                label = class_2561.method_43471("cobblethemes.preview_options.conflicts"),
                checked = { BlockTreeOptions.conflicts },
                tooltip = { class_2561.method_43471("cobblethemes.preview_options.conflicts.tooltip") }
            ) { BlockTreeOptions.conflicts = !BlockTreeOptions.conflicts; rebuild() }
        )
    }

    /**
     * With a theme playing, the footer bar comes off the bottom: height 200 with a bar of 20 would
     * leave 180 for rows.
     */
    private val treeHeight get() = if (player.key != null) height - ThemePlayer.BAR_HEIGHT else height

    /** the rows' right edge, clear of the scrollbar when the list scrolls */
    private val rightEdge: Int get() = x + width - if (list.max > 0) BAR_WIDTH + 2 else 1

    /** A row: depth indents, [unroll] decides the mark drawn at the text's left. */
    private sealed class Row(
        val depth: Int,
        val unroll: Unroll = Unroll.NONE,
        /** names of the block's other groups that also match this row's Pokemon; empty when [BlockTreeOptions.conflicts] is off */
        val conflicts: List<String> = emptyList()
    )

    /** The unroll mark: an arrow, or a [+] / [-] box on rows that fold several variants. */
    private enum class Unroll { NONE, ARROW, BOX }

    /**
     * Group rows always sit at depth 0 and always show an arrow, even with no conditions, which
     * then unroll into a note row.
     */
    private class GroupRow(val group: PvwHierarchy.Group) : Row(0, Unroll.ARROW)

    /**
     * rebuild passes BOX for a Pokemon condition that folds other forms, NONE for one with nothing
     * folded, and ARROW for every other condition.
     */
    private class ConditionRow(
        val group: PvwHierarchy.Group,
        val condition: String,
        unroll: Unroll,
        conflicts: List<String>
    ) : Row(1, unroll, conflicts)

    /** a single variant. [key] is set when the row unrolls into further forms - else a leaf. */
    private class PokemonRow(
        val variant: PokemonDex.Variant,
        depth: Int,
        conflicts: List<String>,
        val key: Any? = null
    ) : Row(depth, if (key != null) Unroll.BOX else Unroll.NONE, conflicts)

    /** a translated note line for an open row with nothing under it */
    private class NoteRow(val key: String, depth: Int) : Row(depth)

    /**
     * Stores the box and puts the scrollbar in a BAR_WIDTH strip one pixel inside the right edge
     * over the full height; fitList shortens it each frame while the footer shows.
     */
    fun setBounds(x: Int, y: Int, width: Int, height: Int) {
        this.x = x
        this.y = y
        this.width = width
        this.height = height
        list.bar.setBounds(x + width - BAR_WIDTH - 1, y + 1, height - 2)
        /**
         * A smaller box can leave the scroll past the new end.
         */
        list.clamp()
    }

    /** switches to [block]: stops anything playing and scrolls back to the top. */
    fun show(block: PvwHierarchy.Block?) {
        // Same object: keep the scroll, the player and the rows as they are.
        if (block === this.block) return
        // Stopped first so a theme from the previous block's group does not keep playing under a
        // tree that no longer shows it.
        player.stop()
        this.block = block
        list.scroll = 0
        rebuild()
    }

    /** recompute the variants without giving up the unrolling. */
    fun refresh() {
        // Only the variant cache is dropped; openGroups and openConditions stay, so unrolled rows
        // stay unrolled.
        contents.clear()
        rebuild()
    }

    /**
     * Emits rows depth-first, descending only where the matching key is open. A Pokemon condition
     * shows its own variant and lists its other forms either folded under a BOX or flat at depth
     * 1. Any other condition unrolls by arrow into its variants, one row each or grouped per
     * species. The scroll size is reset at the end.
     */
    private fun rebuild() {
        val built = ArrayList<Row>()
        block?.groups?.forEach { group ->
            built.add(GroupRow(group))
            // return@forEach acts as continue: a closed group adds only its own row.
            if (group !in openGroups) return@forEach
            // inclusions before exclusions, Pokemon conditions after the others
            val conditions = group.conditions
                .sortedWith(compareBy({ it.startsWith("!") }, { GroupConditions.pokemonOf(it) != null }))
            // The sort is stable and puts false before true: if only p names a Pokemon, [!e, p, c]
            // becomes c, p, !e.
            if (conditions.isEmpty()) built.add(NoteRow("cobblethemes.pvw.preview.no_conditions", 1))
            conditions.forEach { condition ->
                    val open = (group to condition) in openConditions
                    val content = contentOf(condition)
                    val pokemon = GroupConditions.pokemonOf(condition)
                    if (pokemon != null) {
                        // the condition's own variant leads its other forms
                        val own = PokemonDex.Variant(pokemon, GroupConditions.statesOf(condition))
                        // forms holds every matched variant that != own; own itself is drawn on
                        // the condition row.
                        val forms = content.filter { it != own }
                        // Folding needs something to fold and separate forms off; otherwise the
                        // forms, if any, are always listed at depth 1 and the row has no mark.
                        val unroll = forms.isNotEmpty() && !BlockTreeOptions.separateForms
                        // A closed fold carries the conflicts of own plus all hidden forms so it
                        // still flags them; once open it reports own only and each form row
                        // reports itself.
                        built.add(ConditionRow(group, condition, if (unroll) Unroll.BOX else Unroll.NONE, conflictsOf(group, condition, if (unroll && !open) listOf(own) + forms else listOf(own))))
                        if (!open && unroll) return@forEach
                        forms.forEach { built.add(PokemonRow(it, if (unroll) 2 else 1, conflictsOf(group, condition, listOf(it)))) }
                        return@forEach
                    }
                    // Other conditions report no conflicts themselves; the Pokemon rows under them
                    // do.
                    built.add(ConditionRow(group, condition, Unroll.ARROW, emptyList()))
                    if (!open) return@forEach
                    // An empty match adds the note; the loops below then add nothing.
                    if (content.isEmpty()) built.add(NoteRow("cobblethemes.pvw.preview.no_pokemon", 2))
                    // per-form mode: one line per exact variant, unless the condition takes everyone
                    if (BlockTreeOptions.separateForms && !GroupConditions.takesEveryone(condition)) {
                        // Leaf rows at depth 2 with no key, so clicking them does nothing.
                        content.forEach { built.add(PokemonRow(it, 2, conflictsOf(group, condition, listOf(it)))) }
                        return@forEach
                    }
                    // Species are grouped in first-seen order and variants[0] stands for the
                    // species: three variants give one BOX row at depth 2 and, when the Triple is
                    // open, two more at depth 3. A single variant gets no key and stays a leaf.
                    content.groupBy { it.entry.speciesId }.forEach { (speciesId, variants) ->
                        val speciesKey = Triple(group, condition, speciesId)
                        val speciesOpen = speciesKey in openConditions
                        built.add(PokemonRow(variants[0], 2, conflictsOf(group, condition, if (speciesOpen) variants.take(1) else variants), speciesKey.takeIf { variants.size > 1 }))
                        if (speciesOpen) variants.drop(1).forEach { built.add(PokemonRow(it, 3, conflictsOf(group, condition, listOf(it)))) }
                    }
                }
        }
        // Content is in pixels, 25 rows give 275; clamp pulls the scroll back when rows were
        // folded away.
        rows = built
        list.content = rows.size * ROW
        list.clamp()
    }

    /** names of the block's other groups matching any of [variants] that [group] itself matches. */
    private fun conflictsOf(group: PvwHierarchy.Group, condition: String, variants: List<PokemonDex.Variant>): List<String> {
        // Exclusions never report conflicts, and nothing does while the option is off.
        if (!BlockTreeOptions.conflicts || condition.startsWith("!")) return emptyList()
        // Other groups are found by identity; with no block there is nothing to conflict with.
        val others = block?.groups?.filter { it !== group } ?: return emptyList()
        // Only variants the whole group matches count; each other group that matches one is named
        // once, in first-hit order kept by the LinkedHashSet.
        return variants.filter { GroupConditions.matches(group, it) }
            .flatMapTo(LinkedHashSet()) { v -> others.filter { GroupConditions.matches(it, v) }.map { it.name } }
            .toList()
    }

    /** the Pokemon matching one condition alone, within everything the dex knows. */
    private fun contentOf(condition: String): List<PokemonDex.Variant> =
        contents.getOrPut(condition) {
            // A throwaway unnamed group holding only this condition with any "!" stripped, so an
            // exclusion lists the Pokemon it keeps out. The cache key is the raw string, so "!x"
            // and "x" are stored apart with the same list.
            val probe = PvwHierarchy.Group(name = "", conditions = mutableListOf(condition.removePrefix("!")))
            val sets = GroupConditions.stateSetsOf(probe)
            // Every dex entry is tested, which is why results are cached.
            PokemonDex.entries().flatMap { GroupConditions.variantsOf(probe, it, sets) }
        }

    /**
     * Half-open on both axes, so the right and bottom edges fall outside.
     */
    fun contains(mouseX: Double, mouseY: Double) = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height

    /**
     * One wheel unit moves SCROLL_STEP, two rows or 22 pixels.
     */
    fun mouseScrolled(amount: Double) { list.wheel(amount, SCROLL_STEP) }

    /**
     * Called from render each frame so the list follows the player starting or stopping.
     */
    private fun fitList() {
        // the footer takes its height from the tree while something plays
        list.visible = treeHeight
        list.bar.setBounds(x + width - BAR_WIDTH - 1, y + 1, treeHeight - 2)
        list.clamp()
    }

    /** returns whether this panel owned the drag. */
    fun mouseDragged(mouseY: Double): Boolean {
        // The player's own drag goes first, then the scrollbar if mouseClicked grabbed it.
        if (player.mouseDragged(mouseY)) return true
        if (!list.bar.dragging) return false
        list.dragTo(mouseY)
        return true
    }

    /**
     * Both are released unconditionally, whichever one held the drag.
     */
    fun mouseReleased() {
        player.mouseReleased()
        list.bar.dragging = false
    }

    private fun rowAt(mouseX: Double, mouseY: Double): Row? {
        // Points in the footer miss; otherwise the point moves into content pixels and divides by
        // ROW: 30 px below y with scroll 15 gives 45 / 11 = 4, the fifth row, and getOrNull gives
        // null past the last row.
        if (!contains(mouseX, mouseY) || mouseY >= y + treeHeight) return null
        return rows.getOrNull(((mouseY - y + list.scroll) / ROW).toInt())
    }

    /**
     * Only the horizontal span is tested; any height within a group row hits, and NOTE_BUTTON
     * equals ROW.
     */
    private fun onNote(row: Row?, mouseX: Double): Boolean =
        row is GroupRow && mouseX >= rightEdge - NOTE_BUTTON && mouseX < rightEdge

    private fun isPlaying(group: PvwHierarchy.Group) =
        group === playingGroup && player.key != null

    /**
     * Groups without themes do nothing; the playing group stops, any other starts at its first
     * theme with all its themes as the playlist.
     */
    private fun toggleGroup(group: PvwHierarchy.Group) {
        if (group.themes.isEmpty()) return
        if (isPlaying(group)) player.stop() else {
            playingGroup = group
            player.play(group.themes.first(), playlist = group.themes)
        }
    }

    /**
     * Order matters: scrollbar grab, player, note button, group toggle, then condition and species
     * unrolling.
     */
    fun mouseClicked(mouseX: Double, mouseY: Double) {
        // the scrollbar and the player take the click before the rows
        if (list.grab(mouseX, mouseY)) return
        if (player.click(mouseX, mouseY)) return
        val row = rowAt(mouseX, mouseY)
        if (onNote(row, mouseX)) {
            toggleGroup((row as GroupRow).group)
            return
        }
        if (row is GroupRow) return toggle(openGroups, row.group)

        // rows that unroll toggle their key
        val key = when (row) {
            is ConditionRow -> row.group to row.condition
            is PokemonRow -> row.key ?: return
            else -> return
        }
        // row cannot be null here since the when returned on it; a NONE condition row is skipped
        // so no key is stored that nothing would draw.
        if (row!!.unroll != Unroll.NONE) toggle(openConditions, key)
    }

    private fun <T> toggle(open: HashSet<T>, key: T) {
        // remove returns false when the key was absent, which then adds it.
        if (!open.remove(key)) open.add(key)
        rebuild()
    }

    /**
     * Ticks the player and refits the list, then draws a hint when there is no block or no rows,
     * the visible rows, the scrollbar and, while something plays, the footer with the player's
     * bar.
     */
    fun render(context: class_332, textRenderer: class_327, mouseX: Int, mouseY: Int) {
        player.tick()
        fitList()
        // a hint in place of an empty tree
        if (block == null || rows.isEmpty()) WindowFrame.drawHint(context, textRenderer,
            class_2561.method_43471(when {
                block == null -> "cobblethemes.pvw.preview.none"
                rows.isEmpty() -> "cobblethemes.pvw.preview.no_groups"
                else -> return
            }),
            x + width / 2, y + 6, width - 8
        )
        val right = rightEdge
        val hovered = rowAt(mouseX.toDouble(), mouseY.toDouble())

        context.method_44379(x, y, x + width, y + treeHeight)
        // With scroll 15 and treeHeight 100, rows 1 through 10 are drawn.
        val from = list.scroll / ROW
        // With no rows, to becomes -1 and the loop is empty, so after the hint only the scrollbar
        // and footer draw.
        val to = ((list.scroll + treeHeight) / ROW).coerceAtMost(rows.size - 1)
        for (index in from..to) {
            val row = rows[index]
            val rowTop = y + index * ROW - list.scroll
            // Hover only highlights rows that can unroll.
            if (row == hovered && row.unroll != Unroll.NONE) {
                context.method_25294(x, rowTop, right, rowTop + ROW, HOVER_FILL)
            }
            // Each depth indents INDENT pixels: depth 2 starts at x + 16.
            var left = x + 2 + row.depth * INDENT
            val textTop = rowTop + (ROW - textRenderer.field_2000) / 2 + 1
            // A Pokemon condition draws its own species and states like a Pokemon row; other rows
            // get no sprite.
            val (entry, states) = when (row) {
                is ConditionRow -> GroupConditions.pokemonOf(row.condition) to GroupConditions.statesOf(row.condition)
                is PokemonRow -> row.variant.entry to row.variant.states
                else -> null to emptySet()
            }
            val open = when (row) {
                is GroupRow -> row.group in openGroups
                is ConditionRow -> (row.group to row.condition) in openConditions
                is PokemonRow -> row.key != null && row.key in openConditions
                else -> false
            }
            // only rows that unroll draw a mark; everything else keeps the depth alone
            when (row.unroll) {
                Unroll.ARROW -> GuiIcons.drawArrow(context, left, rowTop + ROW / 2 - ARROW / 2, ARROW, open, ARROW_INK)
                Unroll.BOX -> GuiIcons.drawExpander(context, left, rowTop + (ROW - BOX) / 2, open)
                Unroll.NONE -> {}
            }
            // The mark slot is always reserved, so leaves line up with unrollable rows: 9 px when
            // a sprite follows, 7 px otherwise.
            left += (if (entry != null) BOX else ARROW) + 2
            if (entry != null) {
                // a red wash behind the sprite flags conflicting rows
                if (row.conflicts.isNotEmpty()) {
                    context.method_25294(left, rowTop + 1, left + ICON, rowTop + ROW - 1, PokemonIcon.CONFLICT_FILL)
                    context.method_51452()
                }
                PokemonIcon.draw(context, entry, left, rowTop + 1, ICON, states)
                left += ICON + 2
            }
            if (states.isNotEmpty()) {
                val marks = PokemonIcon.marksWidth(states, ICON)
                PokemonIcon.drawMarks(context, states, left + marks, rowTop + 1, ICON)
                left += marks + 1
            }

            // right gutter first so the label never draws under a note button
            var labelRight = right - 1
            if (row is GroupRow) {
                // The label stops short of the note button and its 2 px gap.
                labelRight = right - NOTE_BUTTON - 2
                val noteHover = row == hovered && onNote(row, mouseX.toDouble())
                if (noteHover) context.method_25294(right - NOTE_BUTTON, rowTop, right, rowTop + NOTE_BUTTON, HOVER_FILL)
                context.method_49601(right - NOTE_BUTTON, rowTop, NOTE_BUTTON, NOTE_BUTTON, BUTTON_BORDER)
                // A playing group shows a filled square instead of the note glyph.
                if (isPlaying(row.group)) {
                    context.method_25294(right - NOTE_BUTTON + 3, rowTop + 3, right - 3, rowTop + NOTE_BUTTON - 3, 0xFFFFFF55.toInt())
                } else {
                    // NO_THEME_INK marks groups whose button cannot play.
                    val ink = if (row.group.themes.isEmpty()) NO_THEME_INK else NOTE_INK
                    context.method_27534(textRenderer, class_2561.method_43470("\u266A"), right - NOTE_BUTTON / 2, textTop, ink)
                }
            }

            val (label, color) = labelOf(row)
            // The label gets the width left between its start and labelRight; the last argument is
            // whether the row is hovered.
            ScrollingText.draw(context, textRenderer, label, left, textTop, labelRight - left, color, row == hovered)
        }
        context.method_51452()
        context.method_44380()

        list.render(context)

        // The footer sits directly under the tree area and spans the full width.
        if (player.key != null) {
            val footerTop = y + treeHeight
            WindowFrame.drawFooter(context, x, footerTop, width, ThemePlayer.BAR_HEIGHT)
            player.renderBar(context, textRenderer, x, footerTop, width, mouseX, mouseY)
        }
    }

    private fun labelOf(row: Row): Pair<String, Int> = when (row) {
        is GroupRow -> row.group.name to GROUP_TEXT
        is ConditionRow -> GroupConditions.shown(row.condition) to when {
            // Unknown is checked first, so an unknown exclusion takes UNKNOWN_TEXT.
            !GroupConditions.isKnown(row.condition) -> UNKNOWN_TEXT
            row.condition.startsWith("!") -> EXCLUDE_TEXT
            else -> INCLUDE_TEXT
        }
        is PokemonRow -> row.variant.fullName to if (row.variant.isExtra) EXTRA_TEXT else POKEMON_TEXT
        is NoteRow -> class_2561.method_43471(row.key).string to NOTE_TEXT
    }

    fun tooltipAt(mouseX: Double, mouseY: Double): List<class_2561>? {
        // No tooltips while the scrollbar is dragged.
        if (list.bar.dragging) return null
        val row = rowAt(mouseX, mouseY)
        if (onNote(row, mouseX)) {
            val group = (row as GroupRow).group
            if (group.themes.isEmpty()) return listOf(class_2561.method_43471("cobblethemes.pvw.preview.no_theme").method_27694 { it.method_36139(NO_THEME_INK) })
            val playing = isPlaying(group)
            return listOf(
                class_2561.method_43470(group.name),
            ) + group.themes.map {
                // The theme now playing gets a square instead of a note; a SoundCatalog colour of
                // 0xFFFFFF falls back to NOTE_INK.
                class_2561.method_43470((if (playing && it == player.key) "\u25A0 " else "\u266A ") + it)
                    .method_27694 { s -> s.method_36139(SoundCatalog.colorOf(it).takeIf { c -> c != 0xFFFFFF } ?: NOTE_INK) }
            } + class_2561.method_43471(if (playing) "cobblethemes.pvw.preview.click_stop" else "cobblethemes.pvw.preview.click_play")
                .method_27694 { it.method_36139(0xAAAAAA) }
        }
        // Group tooltip: the name, its condition and theme counts, then one line per theme.
        if (row is GroupRow) return listOf(class_2561.method_43470(row.group.name)) +
            listOf(class_2561.method_43469("cobblethemes.pvw.preview.group_counts", row.group.conditions.size, row.group.themes.size).method_27694 { it.method_36139(0xAAAAAA) }) +
            row.group.themes.map { class_2561.method_43470(" \u2022 $it").method_27694 { s -> s.method_36139(NOTE_INK) } }

        if (row is ConditionRow) {
            val (label, color) = labelOf(row)
            // n counts what the condition matches with "!" stripped; the count line shows only for
            // two or more.
            val n = contentOf(row.condition).size
            // exclusions count what they keep out, inclusions what they let through
            val count = if (row.condition.startsWith("!")) "cobblethemes.pvw.preview.excludes" else "cobblethemes.pvw.preview.includes"
            return listOf(class_2561.method_43470(label).method_27694 { it.method_36139(color) }) +
                listOfNotNull(if (n >= 2) class_2561.method_43469(count, n).method_27694 { it.method_36139(0xAAAAAA) } else null) +
                PokemonIcon.conflictLines(row.conflicts)
        }
        if (row is PokemonRow) {
            val e = row.variant.entry
            // Pads to four digits, dex 25 reads "#0025 "; zero or negative numbers show none.
            val number = if (e.dex > 0) "#%04d ".format(e.dex) else ""
            return listOf(class_2561.method_43470(number + row.variant.fullName)) +
                PokemonIcon.conflictLines(row.conflicts)
        }
        // Note rows and empty space have no tooltip.
        return null
    }

    private companion object {
        /**
         * ROW equals NOTE_BUTTON, so the note button fills a group row's height.
         */
        const val ROW = 11
        const val INDENT = 7
        const val ARROW = 5
        const val BOX = 7
        const val ICON = 9
        const val SCROLL_STEP = ROW * 2
        const val BAR_WIDTH = 4

        const val GROUP_TEXT = 0xFFFFFF
        const val INCLUDE_TEXT = 0x80FF80
        const val EXCLUDE_TEXT = 0xFF8080
        const val UNKNOWN_TEXT = 0xFFAA00

        /** plain Pokemon grey, extra Pokemon cyan. */
        const val POKEMON_TEXT = 0xD0D0D0
        const val EXTRA_TEXT = 0x55FFFF

        const val NOTE_TEXT = 0x808080
        const val NOTE_BUTTON = 11
        const val NOTE_INK = 0xFFFF55
        const val NO_THEME_INK = 0xFF5555
        const val BUTTON_BORDER = 0xFF6B6B6B.toInt()
        const val ARROW_INK = 0xFFC0C0C0.toInt()
        const val HOVER_FILL = 0x20FFFFFF
    }
}
