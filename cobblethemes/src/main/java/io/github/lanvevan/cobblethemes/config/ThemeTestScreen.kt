/*
 * Lets a user filter a searchable Pokémon list, pick an entry and set its states (shiny, alpha,
 * dynamax, tera with a type, and a biome or biome tag) through a dropdown options menu. compute()
 * then asks HierarchyThemes which groups in each block of the selected PvW profile take that
 * subject, turning each block into a colored line. The first block whose taking groups have themes
 * wins, and its distinct themes become the ThemePlayer playlist, while later blocks are shown as
 * ranking lower. method_25426 stores the layout that filter, compute, the hit tests and rendering
 * all read, and each state, type or biome toggle calls compute so the lines, marks and playback
 * stay in step. Mouse input goes to the options menu first, then the player, then the widgets,
 * scrollbars and list.
 */
package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.HierarchyThemes
import io.github.lanvevan.cobblethemes.PseudoLabels

import kotlin.math.min

import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244
import net.minecraft.class_7919

/**
 * Lets a Pokémon be picked with its states, then shows which PvW hierarchy groups
 * take it in each block and plays the themes the winning groups would play.
 */
class ThemeTestScreen(private val parent: class_437) :
    class_437(class_2561.method_43471("cobblethemes.test.title")) {

    /**
     * ROW is both the drawn row height and the divisor that maps a click's y back to a row index,
     * so changing it affects both. The two fills carry an alpha byte so they tint a row rather
     * than cover it.
     */
    private companion object {
        const val MARGIN = 8
        const val TOP = 30
        const val ROW = 14
        const val ICON = 12
        const val RESULT_ICON = 24
        const val MARK = 10
        const val LINE = 12
        const val SCROLL_STEP = 28
        const val MENU_BUTTON = 200
        const val MENU_WIDTH = 190

        const val SELECTED_FILL = 0x40FFFF55
        const val HOVER_FILL = 0x20FFFFFF
        const val WIN_COLOR = 0x55FF55
        const val SKIPPED_COLOR = 0xAAAAAA
        const val LOWER_COLOR = 0x707070
        const val NONE_COLOR = 0xFF5555
        const val TEXT_COLOR = 0xFFFFFF
        const val NOTE_COLOR = 0x808080
    }

    /**
     * The search box is refilled from this in method_25426, so the typed text survives a
     * re-layout.
     */
    private var query = ""

    /**
     * Null means nothing is picked, and compute then shows only a prompt and stops playback.
     */
    private var selected: PokemonDex.Entry? = null

    private var shiny = false
    private var alpha = false
    private var dynamax = false
    private var tera = false
    /**
     * first() throws if TERA_TYPES is empty.
     */
    private var teraType = PseudoLabels.TERA_TYPES.first()
    /**
     * Holds a biome id, a tag id prefixed with "#", or null for no biome; compute tells these
     * apart by the prefix.
     */
    private var biome: String? = Biomes.current()

    private var teraOpen = false
    private var biomeOpen = false

    /**
     * Recomputed for each entry; when false, the menu row is inactive and compute leaves the
     * aspect out even if the box is checked.
     */
    private var canDynamax = true
    private var canTera = true

    private var results: List<PokemonDex.Entry> = emptyList()

    private val list = ListScroll()
    private val resultScroll = ListScroll()

    private val player = ThemePlayer(withPicker = true, stopKeeps = true)

    /**
     * The text and color of each result line, already resolved to strings by compute.
     */
    private var lines: List<Pair<String, Int>> = emptyList()

    /**
     * The states of the last computed subject, used for the icon and its marks in the result
     * panel.
     */
    private var subjectStates: Set<String> = emptySet()

    private var themeCount = 0

    /**
     * Set by method_25426; while they are still zero, the hit tests match nothing because x <
     * listX + 0 fails.
     */
    private var listX = 0
    private var listY = 0
    private var listW = 0
    private var listH = 0
    private var rightX = 0
    private var rightW = 0
    private var resultTop = 0
    private var resultH = 0
    private var barTop = 0

    override fun method_25426() {
        listX = MARGIN
        // For example, a width of 300 gives min(170, 134) = 134, so rightX = 158 and rightW = 300
        // - 8 - 158 = 134.
        listW = min(170, field_22789 / 2 - MARGIN * 2)
        // Leaves 32 px at the bottom for the button placed at field_22790 - 26.
        val listBottom = field_22790 - 32
        rightX = listX + listW + MARGIN * 2
        rightW = field_22789 - MARGIN - rightX
        listY = TOP + 22
        listH = listBottom - listY

        val search = class_342(field_22793, listX, TOP, listW, 18, class_2561.method_43471("cobblethemes.test.search"))
        search.method_47404(
            class_2561.method_43470(
                ScrollingText.fit(field_22793, class_2561.method_43471("cobblethemes.test.search").string, listW - 8),
            )
                .method_27694 { it.method_36139(NOTE_COLOR) },
        )
        search.method_1852(query)
        // Each edit stores the text and refilters at once.
        search.method_1863 { query = it; filter() }
        method_37063(search)
        method_48265(search)

        // The list scrollbar sits just right of the list box.
        list.bar.setBounds(listX + listW + SideScrollbar.GAP, listY, listH)

        // Kept so method_25402 can pass it to menu.clickWhileOpen.
        menuButton = method_37063(
            class_4185.method_46430(class_2561.method_43471("cobblethemes.test.options").method_27693(" ▾")) {
                menu.open = !menu.open
            }
                .method_46434(rightX, TOP, min(MENU_BUTTON, rightW), 20)
                .method_46436(class_7919.method_47407(class_2561.method_43471("cobblethemes.test.menu_tooltip")))
                .method_46431(),
        )
        // The menu opens below the button, lined up on its left edge.
        menu.setAnchor(rightX, listY, fromRight = false)

        resultTop = TOP + 26
        // The player bar ends where the list ends, and the result panel stops 4 px above it.
        barTop = listBottom - ThemePlayer.BAR_HEIGHT
        resultH = barTop - 4 - resultTop
        // Two less than the panel height, to match the 1 px inset on each side of the clip in
        // renderResult.
        resultScroll.visible = resultH - 2
        resultScroll.bar.setBounds(rightX + rightW + SideScrollbar.GAP, resultTop + 1, resultH - 2)

        method_37063(
            class_4185.method_46430(class_5244.field_24334) { method_25419() }
                .method_46434(field_22789 / 2 - 100, field_22790 - 26, 200, 20)
                .method_46431(),
        )

        // Runs after the layout so the list range and the result lines match the new sizes.
        filter()
        compute()
    }

    private fun filter() {
        // An empty query keeps every entry; " Pika " becomes "pika" and matches a displayName of
        // "Pikachu". speciesId is checked without lowercasing, and formName is checked only when
        // formLabel is null.
        val typed = query.trim().lowercase()
        results = PokemonDex.entries().filter { entry ->
            typed.isEmpty() ||
                entry.displayName.lowercase().contains(typed) ||
                entry.speciesId.contains(typed) ||
                (entry.formLabel ?: entry.formName).lowercase().contains(typed)
        }
        // clamp pulls the scroll back into range after the list shrinks.
        list.content = results.size * ROW
        list.visible = listH
        list.clamp()
    }

    private fun compute() {
        val entry = selected
        // With no entry, both stay true, so the dynamax and tera rows remain active.
        canDynamax = entry == null || GroupConditions.canBe(entry, "dmax_form")
        canTera = entry == null || GroupConditions.canBe(entry, "tera_form")

        // Reset before the early return, so the theme count header disappears too.
        themeCount = 0
        if (entry == null) {
            lines = listOf(class_2561.method_43471("cobblethemes.test.pick").string to NOTE_COLOR)
            subjectStates = emptySet()
            player.stop()
            return
        }

        // An aspect is added only when it is both checked and possible; a tera type t gives
        // "msd:tera_t".
        val aspects = buildSet {
            if (shiny) add("shiny")
            if (alpha) add("alpha")
            if (dynamax && canDynamax) add("msd:dmax")
            if (tera && canTera) add("msd:tera_$teraType")
        }
        val place = biome
        // "#minecraft:is_forest" becomes tags {"minecraft:is_forest"} with no biome, while a plain
        // id is passed as the biome.
        val context = if (place != null && place.startsWith("#")) {
            GroupConditions.Context(biome = null, tags = setOf(place.substring(1)))
        } else {
            GroupConditions.Context(biome = place)
        }
        val subject = HierarchyThemes.subjectOf(entry.speciesId, entry.formName, aspects, entry.dex, context)
        subjectStates = subject.states

        val out = ArrayList<Pair<String, Int>>()
        var playing: List<String>? = null
        // Blocks are visited in profile order, and that order decides which block wins.
        for (block in PvwProfiles.selected.blocks) {
            val taking = HierarchyThemes.groupsTaking(block, subject)
            // A block that no group takes adds no line at all.
            if (taking.isEmpty()) continue
            val line = when {
                // An earlier block already picked the themes, so this one ranks lower.
                playing != null ->
                    class_2561.method_43469(
                        "cobblethemes.test.lower",
                        quotedNames(taking), block.id,
                    ) to LOWER_COLOR
                // The groups take the Pokémon, but none of them has themes.
                taking.all { it.themes.isEmpty() } ->
                    class_2561.method_43469(
                        "cobblethemes.test.skipped",
                        quotedNames(taking), block.id,
                    ) to SKIPPED_COLOR
                else -> {
                    // Only groups with themes win. Groups with [x, y] and [y, z] give the playlist
                    // [x, y, z], keeping the first occurrences.
                    val winner = taking.filter { it.themes.isNotEmpty() }
                    playing = winner.flatMap { it.themes }.distinct()
                    class_2561.method_43469(
                        "cobblethemes.test.plays",
                        quotedNames(winner), block.id,
                    ) to WIN_COLOR
                }
            }
            out.add(line.first.string to line.second)
        }
        // A "none" line is added both when no block took the subject and when every taking block
        // had no themes.
        val chosen = playing ?: emptyList()
        themeCount = chosen.size
        if (chosen.isEmpty()) {
            out.add(class_2561.method_43471("cobblethemes.test.none").string to NONE_COLOR)
        }
        lines = out
        // If the current key is still in the new playlist, only the playlist is swapped, so
        // recomputing does not restart that track; otherwise the first theme is cued.
        when {
            chosen.isEmpty() -> player.stop()
            player.key !in chosen -> player.cue(chosen.first(), chosen)
            else -> player.playlist = chosen
        }
    }

    /**
     * The names A and B become "A", "B", each in double quotes.
     */
    private fun quotedNames(of: List<PvwHierarchy.Group>): String =
        of.joinToString(", ") { "\"${it.name}\"" }

    /**
     * Bounds are half-open, so the pixel at listX + listW is outside.
     */
    private fun inList(x: Double, y: Double): Boolean =
        x >= listX && x < listX + listW && y >= listY && y < listY + listH

    private fun inResult(x: Double, y: Double): Boolean =
        x >= rightX && x < rightX + rightW && y >= resultTop && y < resultTop + resultH

    private fun inBar(x: Double, y: Double): Boolean =
        x >= rightX && x < rightX + rightW && y >= barTop && y < barTop + ThemePlayer.BAR_HEIGHT

    /**
     * The open menu claims clicks first so they never reach the list beneath it; the player bar
     * comes next, then the widgets, then the scrollbar grabs, and only then a row pick.
     */
    override fun method_25402(x: Double, y: Double, button: Int): Boolean {
        if (menu.clickWhileOpen(x, y, button, menuButton)) return true
        if (button == 0 && player.click(x, y)) return true
        if (super.method_25402(x, y, button)) return true
        if (button == 0 && (list.grab(x, y) || resultScroll.grab(x, y))) return true
        if (button == 0 && inList(x, y)) {
            // With listY 52 and scroll 28, a click at y 60 gives (60 - 52 + 28) / 14 = 2.57, so
            // row 2. A click below the last row finds null but is still consumed.
            val shown = results.getOrNull(((y - listY + list.scroll) / ROW).toInt())
            if (shown != null) {
                selected = shown
                compute()
            }
            return true
        }
        // A click outside the list, the result panel and the bar clears the selection.
        if (button == 0 && selected != null && !inResult(x, y) && !inBar(x, y)) {
            selected = null
            compute()
            return true
        }
        return false
    }

    override fun method_25403(x: Double, y: Double, button: Int, dragX: Double, dragY: Double): Boolean {
        // Player and menu drags win; otherwise the scrollbar that is being dragged follows the
        // pointer.
        if (player.mouseDragged(y) || menu.mouseDragged(y)) return true
        for (scroll in listOf(list, resultScroll)) {
            if (scroll.bar.dragging) {
                scroll.dragTo(y)
                return true
            }
        }
        return super.method_25403(x, y, button, dragX, dragY)
    }

    override fun method_25406(x: Double, y: Double, button: Int): Boolean {
        // All drag states clear on any release, wherever it happens.
        player.mouseReleased()
        menu.mouseReleased()
        list.bar.dragging = false
        resultScroll.bar.dragging = false
        return super.method_25406(x, y, button)
    }

    override fun method_25401(x: Double, y: Double, scrollX: Double, scrollY: Double): Boolean {
        // The wheel goes to the menu, then the player, then the list or the results under the
        // pointer; anywhere else it is passed on to super.
        if (menu.mouseScrolled(x, y, scrollY)) return true
        if (player.mouseScrolled(x, y, scrollY)) return true
        when {
            inList(x, y) -> list.wheel(scrollY, SCROLL_STEP)
            inResult(x, y) -> resultScroll.wheel(scrollY, SCROLL_STEP)
            else -> return super.method_25401(x, y, scrollX, scrollY)
        }
        return true
    }

    override fun method_25419() {
        // Returns to the screen this one was opened from.
        field_22787?.method_1507(parent)
    }

    override fun method_25432() {
        // Playback stops whenever the screen goes away.
        player.stop()
    }

    override fun method_25394(g: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The player advances once per frame, before anything is drawn.
        player.tick()
        val overMenu = menu.contains(mouseX.toDouble(), mouseY.toDouble())
        // While the pointer is over the open menu, the layers beneath get -1, -1, so nothing
        // behind the menu shows hover.
        val mx = if (overMenu) -1 else mouseX
        val my = if (overMenu) -1 else mouseY
        super.method_25394(g, mx, my, delta)

        g.method_27534(field_22793, field_22785, field_22789 / 2, 10, TEXT_COLOR)

        renderList(g, mx, my)
        renderResult(g, mx, my)
        WindowFrame.drawBox(g, rightX, barTop, rightW, ThemePlayer.BAR_HEIGHT)
        // With no key, a note is centered in the empty bar box.
        if (player.key == null) {
            g.method_27534(
                field_22793, class_2561.method_43471("cobblethemes.test.no_bar"),
                rightX + rightW / 2, barTop + (ThemePlayer.BAR_HEIGHT - field_22793.field_2000) / 2, NOTE_COLOR,
            )
        }
        player.renderBar(g, field_22793, rightX, barTop, rightW, mx, my)
        // The player menu and the options menu are drawn last with the real pointer, so they lie
        // over everything else.
        player.renderMenu(g, field_22793, mouseX, mouseY)
        menu.renderOver(g, field_22793, mouseX, mouseY)
    }

    private fun renderList(g: class_332, mouseX: Int, mouseY: Int) {
        WindowFrame.drawBox(g, listX, listY, listW, listH)

        if (results.isEmpty()) {
            WindowFrame.drawHint(
                g, field_22793, class_2561.method_43471("cobblethemes.group_edit.nothing_found"),
                listX + listW / 2, listY + 6, listW - 8,
            )
            return
        }

        // The clip sits 1 px inside the box border.
        g.method_44379(listX + 1, listY + 1, listX + listW - 1, listY + listH - 1)
        // With scroll 30 and listH 100, rows 2 to 9 are drawn, capped at the last index; the
        // partly covered edge rows are cut by the clip.
        val first = list.scroll / ROW
        val last = ((list.scroll + listH) / ROW).coerceAtMost(results.size - 1)
        for (i in first..last) {
            val entry = results[i]
            val rowY = listY + i * ROW - list.scroll
            val hovered = inList(mouseX.toDouble(), mouseY.toDouble()) &&
                mouseY >= rowY && mouseY < rowY + ROW
            // Selection is matched by identity, so only the same entry object is highlighted.
            if (entry === selected) g.method_25294(listX + 1, rowY, listX + listW - 1, rowY + ROW, SELECTED_FILL)
            else if (hovered) g.method_25294(listX + 1, rowY, listX + listW - 1, rowY + ROW, HOVER_FILL)

            PokemonIcon.draw(g, entry, listX + 3, rowY + 1, ICON)
            ScrollingText.draw(
                g, field_22793, PokemonDex.Variant(entry).fullName,
                listX + 3 + ICON + 3, rowY + 3,
                listW - ICON - MARGIN - 2, TEXT_COLOR, hovered,
            )
        }
        g.method_51452()
        g.method_44380()
        list.render(g)
    }

    private fun renderResult(g: class_332, mouseX: Int, mouseY: Int) {
        WindowFrame.drawBox(g, rightX, resultTop, rightW, resultH)
        g.method_44379(rightX + 1, resultTop + 1, rightX + rightW - 1, resultTop + resultH - 1)

        // Rows are laid out from a scrolled top, so scrolling shifts the whole column.
        val top = resultTop + MARGIN - 3 - resultScroll.scroll
        var y = top

        // The theme count heads the column, above the picked Pokémon and its rows.
        if (themeCount > 0) {
            val count = if (themeCount == 1) class_2561.method_43471("cobblethemes.test.one_theme")
            else class_2561.method_43469("cobblethemes.test.themes", themeCount)
            g.method_27535(field_22793, count, rightX + MARGIN - 2, y, NOTE_COLOR)
            y += LINE
        }

        selected?.let { entry ->
            PokemonIcon.draw(g, entry, rightX + 6, y, RESULT_ICON, subjectStates)
            // The name starts 6 px to the right of the large icon, and its marks follow 4 px after
            // the end of the name.
            val textX = rightX + 6 + RESULT_ICON + 6
            val name = PokemonDex.Variant(entry).fullName
            g.method_27535(field_22793, class_2561.method_43470(name), textX, y + 8, TEXT_COLOR)
            val markX = textX + field_22793.method_1727(name) + 4
            val markW = PokemonIcon.marksWidth(subjectStates, MARK)
            PokemonIcon.drawMarks(g, subjectStates, markX + markW, y + 7, MARK)
            y += RESULT_ICON + 6
        }

        for ((line, color) in lines) {
            val hovered = inResult(mouseX.toDouble(), mouseY.toDouble()) &&
                mouseY >= y && mouseY < y + LINE
            ScrollingText.draw(
                g, field_22793, line, rightX + MARGIN - 2, y + 2,
                rightW - MARGIN * 2 + 4, color, hovered,
            )
            y += LINE
        }
        g.method_51452()
        g.method_44380()
        // The content height is measured from the rows just drawn, then the scroll is clamped to
        // it.
        resultScroll.content = y - top + MARGIN - 2
        resultScroll.clamp()
        resultScroll.render(g)
    }

    /**
     * Set in method_25426; it stays null until then.
     */
    private var menuButton: class_4185? = null

    /**
     * The state rows, the Tera type rows when unrolled, then the biome row and the
     * biome choices when unrolled.
     */
    private val menu = OptionsMenu(
        width = MENU_WIDTH,
        rows = {
            buildList {
                addAll(stateRows)
                // Tera type rows follow directly after the state rows, so they appear just beneath
                // the Tera row, which is the last state row.
                if (teraOpen) addAll(teraRows)
                add(biomeRow)
                // The list of biome choices is built only the first time it is unrolled.
                if (biomeOpen) addAll(placeRows)
            }
        },
    )

    private fun stateText(key: String): class_2561 =
        class_2561.method_43471("cobblethemes.block_edit.state.$key")

    /**
     * Each toggle recomputes at once; the dmax and tera rows are inactive when the entry cannot
     * take that form.
     */
    private val stateRows: List<OptionsMenu.Row> = listOf(
        OptionsMenu.Check(
            stateText("shiny"), checked = { shiny }, tooltip = { null },
            toggle = { shiny = !shiny; compute() },
        ),
        OptionsMenu.Check(
            stateText("alpha"), checked = { alpha }, tooltip = { null },
            toggle = { alpha = !alpha; compute() },
        ),
        OptionsMenu.Check(
            stateText("dmax_form"), checked = { dynamax }, tooltip = { null },
            active = { canDynamax },
            toggle = { dynamax = !dynamax; compute() },
        ),
        // The Tera row can unroll the Tera type rows beneath it.
        OptionsMenu.Check(
            stateText("tera_form"), checked = { tera }, tooltip = { null },
            active = { canTera }, unrolled = { teraOpen },
            unroll = { teraOpen = !teraOpen }, toggle = { tera = !tera; compute() },
        ),
    )

    /**
     * Picking a type also switches tera on, and a type shows as checked only while tera is on.
     */
    private val teraRows: List<OptionsMenu.Row> = PseudoLabels.TERA_TYPES.map { type ->
        OptionsMenu.Check(
            class_2561.method_43470(typeName(type)), checked = { tera && type == teraType }, tooltip = { null },
            indent = 1, active = { canTera },
            toggle = { teraType = type; tera = true; compute() },
        )
    }

    /**
     * "fire" becomes "Fire"; an empty string is returned as it is.
     */
    private fun typeName(type: String): String =
        if (type.isEmpty()) type else "${type[0].uppercaseChar()}${type.substring(1)}"

    /**
     * The label shows the current biome through Biomes.shown, or the no_biome text when there is
     * none.
     */
    private val biomeRow = OptionsMenu.Unroll(
        label = { class_2561.method_43469("cobblethemes.test.biome", biome?.let(Biomes::shown) ?: class_2561.method_43471("cobblethemes.test.no_biome").string) },
        tooltip = { class_2561.method_43471("cobblethemes.test.biome_tooltip") },
        unrolled = { biomeOpen },
        toggle = { biomeOpen = !biomeOpen },
    )

    /** The "is_" biome tags first, then every biome id; built on first use. */
    private val placeRows: List<OptionsMenu.Row> by lazy {
        // A tag is kept when the part after its ':' (or the whole tag, if there is no ':') starts
        // with "is_", and it is prefixed with "#" so compute treats it as a tag. Picking the
        // checked choice again clears the biome to null.
        val tags = Biomes.tags().filter { it.substringAfter(':').startsWith("is_") }.map { "#$it" }
        (tags + Biomes.ids()).map { id ->
            OptionsMenu.Check(
                class_2561.method_43470(Biomes.shown(id)), checked = { id == biome }, tooltip = { null },
                indent = 1,
                toggle = { biome = if (biome == id) null else id; compute() },
            )
        }
    }
}
