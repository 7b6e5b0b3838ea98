package io.github.lanvevan.cobblethemes.config

import io.github.lanvevan.cobblethemes.PseudoLabels
import net.minecraft.class_124
import net.minecraft.class_2561
import net.minecraft.class_332
import net.minecraft.class_342
import net.minecraft.class_4185
import net.minecraft.class_437
import net.minecraft.class_5244

/**
 * The editor for one group.
 *
 * Three zones : its name and conditions on the left, the labels, pokémon, biomes or
 * themes to pick from in the middle, and the preview or the themes of the group on
 * the right. Four tabs switch what the middle lists.
 *
 * The editor never saves as it goes. It works on a copy and writes it back to the
 * group only when confirmed.
 */
class GroupEditScreen(
    private val parent: class_437,
    private val group: PvwHierarchy.Group,
    private val isNew: Boolean,
    /** The other groups of the tree, for the preview. */
    private val otherGroups: () -> List<PvwHierarchy.Group> = { emptyList() },
    private val onClose: (deleted: Boolean) -> Unit,
) : class_437(class_2561.method_43471("cobblethemes.group_edit.title")) {

    /** The copy the editor works on ; `group` is the one it goes back to. */
    private val working = PvwHierarchy.Group(
        group.name, group.conditions.toMutableList(), group.themes.toMutableList(),
    )

    // key builds the translation keys tab.<key> and search.<key>.
    private enum class Tab(val key: String) {
        LABELS("labels"), POKEMON("pokemon"), BIOMES("biomes"), THEMES("themes"),
    }

    // The tab, query, folds and unrolls live in fields so they outlast method_41843. switchTab
    // changes them first, then has the widgets rebuilt from them.
    private var tab = Tab.LABELS
    /** Sections that were folded shut ; everything else is open by default. */
    private val closedSections = HashSet<String>()
    // Always trimmed and lowercased, so matches() only lowers the other side.
    private var query = ""
    /** The index of the condition new picks are combined into, or -1. */
    private var combining = -1

    // One selectable row. token is what a pick writes into a condition or the theme list; label is
    // only shown.
    private class Choice(
        val token: String,
        val label: String,
        val count: class_2561? = null,
        val pokemon: PokemonDex.Entry? = null,
        val indented: Boolean = false,
        /** A sound from a pack, not one the mod ships. */
        val external: Boolean = false,
        /** Set for rows with children, the key that keeps them unrolled. */
        val unrollKey: String? = null,
        val unrolled: Boolean = false,
        /** Set on the profile's own rows, which can be removed and edited. */
        val owned: Owned? = null,
    ) : Line

    /** What the cross and the pencil of a profile's own row do. */
    private class Owned(val remove: () -> Unit, val edit: () -> Unit)

    /**
     * One row of the middle column, a section header that folds, a choice or a button
     * that opens a dialog.
     */
    private sealed interface Line

    // size is the number of choices it folds, shown in brackets.
    private class Header(
        val key: String, val text: class_2561, val size: Int, val open: Boolean,
    ) : Line

    private class Create(val label: class_2561, val run: () -> Unit) : Line

    /** The rows of the middle column for the current tab and search. */
    private var lines: List<Line> = emptyList()

    private enum class RightView(val key: String) { POKEMON("pokemon"), THEMES("themes") }

    /** The themes tab shows the themes of the group on the right, every other tab the preview. */
    private val rightView: RightView get() =
        if (tab == Tab.THEMES) RightView.THEMES else RightView.POKEMON

    // The bounds of the three zones, recomputed by method_25426 from the screen size.
    private var leftX = 0
    private var leftW = 0
    private var midX = 0
    private var midW = 0
    private var rightX = 0
    private var rightW = 0
    private var bottom = 0
    private var listTop = 0
    private var rightBottom = 0

    /** Where the list of the group's themes ends, above the player bar. */
    private val themesBottom: Int get() = rightBottom - ThemePlayer.BAR_HEIGHT - 2

    // content, visible and scroll are all in pixels.
    private val conditionsScroll = ListScroll()
    private val choicesScroll = ListScroll()
    private val themesScroll = ListScroll()

    /** On every tab but the themes the right is the preview. */
    private val preview = PokemonPreviewPanel(otherGroups, GroupEditOptions.preview) { entry ->
        showInPokemonTab(entry)
    }

    /** The row to highlight after jumping to it, and until when. */
    private var flashToken: String? = null
    // A System.currentTimeMillis() instant.
    private var flashUntil = 0L

    private val optionsMenu = OptionsMenu(200) { optionRows() }
    private var gearButton: class_4185? = null
    /** What the preview squares are currently showing, to renew it only when it changes. */
    private var previewedPick: Pair<String, Boolean>? = null
    /** The group changed, so the preview must be renewed. */
    private var previewDirty = true

    /** The sound which is listened to, to try a theme of the group. */
    private val player = ThemePlayer()
    /** The keys of the rows whose children are shown. */
    private val unrolled = HashSet<String>()
    private val tabButtons: MutableMap<Tab, class_4185> = LinkedHashMap()
    private var doneButton: class_4185? = null

    override fun method_25426() {
        // Both sides are clamped. A 500 wide screen gives 120 on the left and 150 on the right; a
        // 320 wide one gives 100 and 120.
        leftW = (field_22789 * 0.24).toInt().coerceIn(100, 170)
        rightW = (field_22789 * 0.30).toInt().coerceIn(120, 240)
        leftX = MARGIN
        /* The scrollbar of the right zone takes its width and gap beside it. */
        rightX = field_22789 - MARGIN - SideScrollbar.WIDTH - SideScrollbar.GAP - rightW
        midX = leftX + leftW + GAP
        // The middle takes whatever is left between the two sides.
        midW = rightX - GAP - midX
        // Leaves 32 at the bottom for the Done and Cancel row at height - 26.
        bottom = field_22790 - 32
        rightBottom = bottom
        // Below the tab row and the search line: 30 + 28 + 8 = 66.
        listTop = TOP + SMALL * 2 + 8
        val nameLabelWidth = field_22793.method_27525(class_2561.method_43471("cobblethemes.group_edit.name")) + 6
        /* The trash button needs its place at the right of the title bar. */
        val nameField = class_342(
            field_22793, MARGIN + nameLabelWidth, MARGIN,
            minOf(200, field_22789 - MARGIN * 2 - nameLabelWidth - TRASH_BUTTON - 4), 14,
            class_2561.method_43471("cobblethemes.group_edit.name"),
        )
        nameField.method_1880(PvwHierarchy.MAX_GROUP_NAME_LENGTH)
        nameField.method_1852(working.name)
        // Done follows the name. confirm() checks the name again.
        nameField.method_1863 {
            working.name = it
            doneButton?.field_22763 = it.isNotBlank()
        }
        method_37063(nameField)
        method_37063(GuiIcons.IconButton(
            field_22789 - MARGIN - TRASH_BUTTON, MARGIN - 3, TRASH_BUTTON, TRASH_BUTTON,
            GuiIcons.TRASH, class_2561.method_43471("cobblethemes.group_edit.delete_tooltip"),
        ) { askDelete() })

        /*
         * The tabs share the width of the middle zone in proportion to their names.
         * The last one takes whatever the rounding left over, so the row ends exactly
         * at the right edge of the zone.
         */
        val tabsWidth = midW - 4
        val tabSizes = Tab.entries.map {
            field_22793.method_27525(class_2561.method_43471("cobblethemes.group_edit.tab.${it.key}")) + 8
        }
        var tabX = midX + 2
        // With widths 50, 60, 50 and 50 on a 200 wide row, integer division gives 47, 57 and 47,
        // and the last tab takes the 49 left over.
        Tab.entries.forEachIndexed { index, which ->
            val buttonW = if (index == Tab.entries.lastIndex) midX + 2 + tabsWidth - tabX
                else tabSizes[index] * tabsWidth / tabSizes.sum()
            // The buttons start with no text; refreshTabButtons gives them their labels.
            tabButtons[which] = method_37063(
                class_4185.method_46430(class_2561.method_43473()) { switchTab(which) }
                    .method_46434(tabX, TOP + 1, buttonW, SMALL).method_46431()
            )
            tabX += buttonW
        }

        /* The options sit at the right of the search line, the box takes all that remains. */
        val searchY = TOP + SMALL + 5
        val gear = method_37063(optionsMenu.gearButton(
            midX + midW - 4 - SMALL, searchY, SMALL, class_2561.method_43471("cobblethemes.group_options.title"),
        ))
        gearButton = gear
        // The menu hangs from just under the gear's right edge.
        optionsMenu.setAnchor(gear.method_46426() + SMALL, searchY + SMALL + 2)

        val search = class_342(
            field_22793, midX + 4, searchY, midW - 8 - SMALL - 2, SMALL,
            class_2561.method_43471("cobblethemes.group_edit.search.${tab.key}"),
        )
        search.method_1880(40)
        search.method_1852(query)
        val prompt = class_2561.method_43471("cobblethemes.group_edit.search.${tab.key}").string
        // The prompt is cut to the box width less 8 for its padding.
        search.method_47404(
            class_2561.method_43470(ScrollingText.fit(field_22793, prompt, search.method_25368() - 8))
                .method_27692(class_124.field_1063)
        )
        search.method_1863 {
            query = it.trim().lowercase()
            // The old offset could point past the new, shorter list.
            choicesScroll.scroll = 0
            rebuildLines()
        }
        method_37063(search)
        /* A new group starts with its name, an existing one with the search. */
        method_48265(if (isNew) nameField else search)

        val scrollbarX = rightX + rightW + SideScrollbar.GAP
        preview.setBounds(rightX + 2, TOP + WindowFrame.HEADER_HEIGHT, rightW - 4, rightBottom - TOP - WindowFrame.HEADER_HEIGHT - 2, scrollbarX)
        themesScroll.bar.setBounds(scrollbarX, TOP + WindowFrame.HEADER_HEIGHT, themesBottom - TOP - WindowFrame.HEADER_HEIGHT)
        // The conditions bar runs along the left zone's right edge.
        conditionsScroll.bar.setBounds(leftX + leftW - 6, TOP + 18, bottom - TOP - WindowFrame.HEADER_HEIGHT - 4)
        choicesScroll.bar.setBounds(midX + midW - 6, listTop, bottom - 2 - listTop)

        val buttonWidth = 80
        val rowLeft = (field_22789 - 2 * buttonWidth - 4) / 2
        doneButton = method_37063(
            class_4185.method_46430(class_5244.field_24334) { confirm() }
                .method_46434(rowLeft, field_22790 - 26, buttonWidth, 20).method_46431()
        )
        // A new group with a blank name starts with Done disabled.
        doneButton?.field_22763 = working.name.isNotBlank()
        method_37063(
            class_4185.method_46430(class_5244.field_24335) { method_25419() }
                .method_46434(rowLeft + buttonWidth + 4, field_22790 - 26, buttonWidth, 20).method_46431()
        )

        // This runs after every widget exists: only here do the tab buttons get their labels and
        // the lists their scroll sizes.
        refreshTabButtons()
        rebuildLines()
        // The preview is shown again after its bounds were set anew.
        previewDirty = true
    }

    private fun switchTab(which: Tab) {
        if (tab == which) return
        // Only the themes tab has the player bar, so no other tab could stop the sound.
        if (tab == Tab.THEMES) player.stop()
        tab = which
        // The query belongs to one tab, so the new search box starts empty.
        query = ""
        choicesScroll.scroll = 0
        // Rebuilds the widgets, the search prompt of the new tab and the lines.
        method_41843()
    }

    /** The options of the current tab : the theme sort, or the preview's options. */
    private fun optionRows(): List<OptionsMenu.Row> {
        fun text(key: String) = class_2561.method_43471("cobblethemes.group_options.$key")
        fun tip(key: String): () -> class_2561 = { text("$key.tooltip") }

        return if (tab == Tab.THEMES) {
            listOf(
                OptionsMenu.Choice(
                    { class_2561.method_43469("cobblethemes.preview_options.sort",
                        text("theme_sort.${GroupEditOptions.themeSort.key}").method_27694 { it.method_36139(0xFFFF55) }) },
                    { text("theme_sort.${GroupEditOptions.themeSort.key}.tooltip") },
                    { forward ->
                        GroupEditOptions.themeSort =
                            GroupEditOptions.ThemeSort.entries.cycle(GroupEditOptions.themeSort, forward)
                        // The theme sort only reorders the middle list; the preview is left as it
                        // is.
                        rebuildLines()
                    },
                ),
            )
        } else listOf(
            PreviewOptionsMenu.sortRow({ GroupEditOptions.sort }, { GroupEditOptions.sort = it }) {
                rebuildLines()
                // The sort changes both the rows and the preview.
                preview.optionsChanged()
            },
            OptionsMenu.Check(text("forms_preview"), { GroupEditOptions.formsApartInPreview },
                tip("forms_preview")) {
                GroupEditOptions.formsApartInPreview = !GroupEditOptions.formsApartInPreview
                preview.optionsChanged()
            },
            OptionsMenu.Check(text("forms_rows"), { GroupEditOptions.formsApartInRows },
                tip("forms_rows")) {
                GroupEditOptions.formsApartInRows = !GroupEditOptions.formsApartInRows
                // Only the rows change here.
                rebuildLines()
            },
        )
    }

    /**
     * Goes to the pokémon tab, scrolls to the row of the entry and highlights it.
     */
    private fun showInPokemonTab(entry: PokemonDex.Entry) {
        val wasForm = entry.formName != "normal"
        tab = Tab.POKEMON
        query = ""
        /* A form is only a row of its own when its species is unrolled. */
        if (wasForm) unrolled += "pokemon:${entry.speciesId}"
        val token = GroupConditions.conditionOf(entry)
        flashToken = token
        flashUntil = System.currentTimeMillis() + FLASH_MS
        // Otherwise the menu would stay open over the list just scrolled.
        optionsMenu.open = false
        // The lines must be those of the pokémon tab before the row is looked up below.
        method_41843()
        /* The row is put a third of the way down the visible list. */
        val index = lines.indexOfFirst { it is Choice && it.token == token }
        if (index >= 0) {
            // Row 30 with 14 high rows and 210 visible gives 420 - 70 = 350. clamp() keeps rows
            // near either end in range.
            choicesScroll.scroll = index * ROW - choicesScroll.visible / 3
            choicesScroll.clamp()
        }
    }

    private fun refreshTabButtons() {
        tabButtons.forEach { (which, button) ->
            val label = class_2561.method_43471("cobblethemes.group_edit.tab.${which.key}")
            /* The current tab is highlighted. */
            button.method_25355(label.method_27692(if (which == tab) class_124.field_1054 else class_124.field_1068))
        }
    }

    private fun rebuildLines() {
        lines = when (tab) {
            Tab.LABELS -> labelLines()
            Tab.POKEMON -> pokemonLines()
            Tab.BIOMES -> biomeLines()
            Tab.THEMES -> themeLines()
        }
        // One ROW per line, so 20 lines give 280.
        choicesScroll.content = lines.size * ROW
        choicesScroll.visible = bottom - 2 - listTop
        // A shorter list can leave the old offset out of range.
        choicesScroll.clamp()
    }

    // An empty query matches everything.
    private fun matches(text: String) = query.isEmpty() || text.lowercase().contains(query)

    /** How many entries of the dex carry each label, and how many can be in each state. */
    private val labelCounts: Map<String, Int> by lazy {
        // Computed once per editor, the first time a count is drawn.
        val counts = HashMap<String, Int>()
        PokemonDex.entries().forEach { entry ->
            entry.labels.forEach { counts.merge(it, 1, Int::plus) }
        }
        /* The states are not labels, their count is the number of the dex which
         * can be in them. */
        GroupConditions.SHOWN_STATES.forEach { state ->
            counts[state] = PokemonDex.entries().count { GroupConditions.canBe(it, state) }
        }
        // The state counts replace any label count of the same name.
        counts
    }

    /** The count shown beside a label, or a note for labels only met in battle. */
    private fun labelCountOf(label: String): class_2561 =
        if (GroupConditions.isBattleOnly(label))
            // Battle-only states show this note in place of a count.
            class_2561.method_43471("cobblethemes.group_edit.battle_only")
        else class_2561.method_43470((labelCounts[label] ?: 0).toString())

    /** The number of the national dex, when the entry has one. */
    private fun dexText(base: PokemonDex.Entry): class_2561? =
        if (base.dex > 0) class_2561.method_43470("#%04d".format(base.dex)) else null

    private fun labelLines(): List<Line> {
        val result = ArrayList<Line>()
        PseudoLabels.LABEL_CATEGORIES.forEach { (category, labels) ->
            val choices = labels.mapNotNull { label ->
                val children = (PseudoLabels.LABEL_CHILDREN[label] ?: emptyList()).filter(::matches)
                // A label stays when it matches or when one of its children does. Only the
                // matching children are listed.
                if (!matches(label) && children.isEmpty()) return@mapNotNull null
                val key = "label:$label"
                // A search that hits children opens the label, whatever the unrolled set says.
                val unrolled = key in unrolled || (query.isNotEmpty() && children.isNotEmpty())
                buildList<Choice> {
                    // Only labels listed in LABEL_CHILDREN get an arrow, even when the search left
                    // them no child.
                    add(Choice(label, label, labelCountOf(label), null, false,
                        unrollKey = key.takeIf { label in PseudoLabels.LABEL_CHILDREN }, unrolled = unrolled))
                    if (unrolled) children.forEach { add(Choice(it, it, labelCountOf(it), null, true)) }
                }
            }.flatten()
            section(result, category, class_2561.method_43471("cobblethemes.group_edit.family.$category"), choices)
        }
        // The custom forms come last, under their own header.
        customLines(result)
        return result
    }

    private fun biomeLines(): List<Line> {
        val result = ArrayList<Line>()
        /* The search reaches the id of the biome or its name. */
        section(result, "biomes", class_2561.method_43471("cobblethemes.group_edit.family.biomes"),
            Biomes.ids().filter { matches(it) || matches(Biomes.name(it)) }
                .map { Choice("biome:$it", Biomes.name(it), namespaceOf(it)) })
        // Tags are shown without their namespace, which goes in the count column instead.
        section(result, "biome_tags", class_2561.method_43471("cobblethemes.group_edit.family.biome_tags"),
            Biomes.tags().filter(::matches).map {
                Choice("biome:#$it", "#${it.substringAfter(':')}", namespaceOf(it))
            })
        return result
    }

    /** The namespace of an id, shown unless it is the game's own. */
    private fun namespaceOf(id: String): class_2561? = id.substringBefore(':').takeIf { it != "minecraft" }
        ?.let { class_2561.method_43470(it) }

    // Read on every use, so it follows a change of the selected profile.
    private val profile: PvwProfiles.Profile get() = PvwProfiles.selected

    /**
     * Adds the section of custom forms : those of the custom entries of the dex and
     * those the profile added by hand.
     */
    private fun customLines(result: MutableList<Line>) {
        val allowed = profile.allowCustomPokemon
        // The forms of the dex's custom entries and those typed by hand, each listed once.
        val formChoices = (PokemonDex.entries().filter { it.custom && it.formName != "normal" }
            .map { it.formName } + profile.customForms).distinct()
            .filter(::matches).map { form ->
                val token = GroupConditions.anyForm(form)
                // Counts every entry of that form, custom or not.
                val count = PokemonDex.entries().count { it.formName == form }
                // Only the hand-typed forms can be removed or renamed here.
                val owned = if (profile.customForms.contains(form))
                    ownedName(profile.customForms, form, forms = true) else null
                Choice(token, form, class_2561.method_43470(count.toString()), null, owned = owned)
            }
        customSection(result, "custom_forms", allowed, formChoices,
            Create(class_2561.method_43471("cobblethemes.group_edit.add_custom_form")) { askCustom(forms = true) })
    }

    /**
     * A section of the profile's own names, with the row that creates one when allowed.
     * Nothing is added when it is empty and nothing can be created.
     */
    private fun customSection(
        result: MutableList<Line>, key: String, allowed: Boolean, choices: List<Line>, create: Create,
    ) {
        // An empty section is still shown while creating is allowed, so its create row stays
        // reachable.
        if (choices.isEmpty() && !allowed) return
        val open = key !in closedSections || query.isNotEmpty()
        val title = class_2561.method_43471("cobblethemes.group_edit.family.$key")
        // Counts only top-level choices, not the forms or children indented under them.
        result += Header(key, title, choices.count { it is Choice && !it.indented }, open)
        if (!open) return
        // The create row comes first, above the names.
        if (allowed) result += create
        result += choices
    }

    /**
     * Opens the dialog of a custom species or form name. `current` is the name being
     * changed, `null` creates one.
     */
    private fun askCustom(forms: Boolean, current: String? = null) {
        val key = if (forms) "custom_form" else "custom_pokemon"
        // This is the profile's own list. Additions and renames made here reach the profile at
        // once and are not undone by Cancel.
        val used: MutableList<String> = if (forms) profile.customForms else profile.customSpecies
        field_22787?.method_1507(TextInputScreen(
            this,
            class_2561.method_43471("cobblethemes.group_edit.$key.title"),
            class_2561.method_43471("cobblethemes.group_edit.$key.note"),
            null,
            current ?: "",
            false,
            {
                when {
                    // Only an empty name is refused here. Case is folded on saving, so "Foo" and
                    // "foo" are the same name.
                    it.isEmpty() -> "cobblethemes.group_edit.name_empty"
                    /* Retyping the name it already has is not a conflict. */
                    it.lowercase() != current && it.lowercase() in used -> "cobblethemes.group_edit.name_used"
                    else -> null
                }
            },
            { typed, _ ->
                val name = typed.lowercase()
                // Names are kept lowercase, and a renamed one takes the old one's place in the
                // list.
                if (current == null) used += name
                else {
                    used[used.indexOf(current)] = name
                    /* The condition of a species is its name, that of a form is the
                     * any-form token of it ; it is that which must follow. */
                    val asToken: (String) -> String = { if (forms) GroupConditions.anyForm(it) else it }
                    // Conditions in every group of the profile follow the new name.
                    renamePart(asToken(current), asToken(name))
                }
                rebuildLines()
            },
        ))
    }

    /**
     * Opens the dialog of a placeholder theme. `current` is null when one is being created.
     */
    private fun askPlaceholder(current: PvwProfiles.Placeholder? = null) {
        field_22787?.method_1507(TextInputScreen(
            this,
            class_2561.method_43471("cobblethemes.group_edit.placeholder.title"),
            class_2561.method_43471("cobblethemes.group_edit.placeholder.note"),
            class_2561.method_43471("cobblethemes.group_edit.placeholder.intro"),
            current?.name ?: "", current?.hasIntro ?: false,
            { name ->
                when {
                    name.isEmpty() -> "cobblethemes.group_edit.name_empty"
                    // Only lowercase letters, digits, '_', '.' and '-'.
                    !Regex("[a-z0-9_.-]+").matches(name) -> "cobblethemes.group_edit.placeholder.charset"
                    // Keeping its own name while being edited is no conflict.
                    name != current?.name && profile.placeholders.any { it.name == name } ->
                        "cobblethemes.group_edit.name_used"
                    else -> null
                }
            },
            { name, hasIntro ->
                val placeholder = PvwProfiles.Placeholder(name, hasIntro)
                if (current == null) {
                    // Like custom names, placeholders go into the profile at once, outside the
                    // group's Done and Cancel.
                    profile.placeholders.add(placeholder)
                    /* A new placeholder goes into the group right away. */
                    working.themes.add(placeholder.key)
                } else {
                    // The replacement keeps the old one's position in the list.
                    profile.placeholders[profile.placeholders.indexOf(current)] = placeholder
                    /* It keeps its place in every group that uses it. */
                    renameEverywhere(themes = { if (it == current.key) placeholder.key else it })
                }
                rebuildLines()
            },
        ))
    }

    /** What the cross and the pencil of a placeholder row do. */
    private fun ownedPlaceholder(placeholder: PvwProfiles.Placeholder) = Owned(
        remove = {
            profile.placeholders.remove(placeholder)
            if (player.key == placeholder.key) player.stop()
            /* It is taken out of every group too. */
            renameEverywhere(dropTheme = placeholder.key)
            rebuildLines()
        },
        edit = { askPlaceholder(placeholder) },
    )

    /** What the cross and the pencil of a custom species or form row do. */
    private fun ownedName(list: MutableList<String>, name: String, forms: Boolean) = Owned(
        remove = {
            list.remove(name)
            /* Every condition that uses the removed name goes with it. */
            val token = if (forms) GroupConditions.anyForm(name) else name
            /* The chip being combined into is followed to its new place, or let go with it. */
            val combined = working.conditions.getOrNull(combining)
            renameEverywhere(dropCondition = { token in GroupConditions.parts(it) })
            combining = working.conditions.indexOf(combined)
            previewDirty = true
            rebuildLines()
        },
        edit = { askCustom(forms, name) },
    )

    /** Rewrites or drops names in every group of the profile, the edited one included. */
    private fun renameEverywhere(
        conditions: (String) -> String = { it },
        themes: (String) -> String = { it },
        dropTheme: String? = null,
        dropCondition: (String) -> Boolean = { false },
    ) {
        // working is a copy and not one of the profile's groups, so it is listed apart. Otherwise
        // Done would write the old names back.
        val allGroups = (profile.blocks + profile.storage)
            .flatMap { it.groups } + working
        allGroups.forEach { group ->
            group.conditions.removeIf(dropCondition)
            // This runs after the drop, so dropCondition still sees the old names.
            group.conditions.replaceAll(conditions)
            group.themes.replaceAll(themes)
            // remove() takes out one occurrence per group.
            dropTheme?.let { group.themes.remove(it) }
        }
    }

    /**
     * Renames one part of every condition and keeps its frame : the bang belongs to the
     * condition, not to whichever of its parts was renamed.
     */
    private fun renamePart(oldToken: String, newToken: String) =
        renameEverywhere(conditions = { cond ->
            val parts = GroupConditions.parts(cond).map { if (it == oldToken) newToken else it }
            (if (cond.startsWith("!")) "!" else "") + parts.joinToString("+")
        })

    /**
     * A section of choices under a header that folds it ; nothing when it is empty.
     */
    private fun section(result: MutableList<Line>, key: String, title: class_2561, choices: List<Choice>) {
        // An empty section gets no header.
        if (choices.isEmpty()) return
        // While searching, every section is open, whatever was folded.
        val open = key !in closedSections || query.isNotEmpty()
        result += Header(key, title, choices.size, open)
        if (open) result += choices
    }

    private fun pokemonLines(): List<Line> {
        val result = ArrayList<Line>()
        val all = PokemonDex.species()
        val species = when (GroupEditOptions.sort) {
            // DEX keeps the order of species().
            PreviewOptions.Sort.DEX -> all
            PreviewOptions.Sort.NAME -> all.sortedBy { it.base.displayName }
            // Species with forms come first, since false sorts before true, then by dex number.
            PreviewOptions.Sort.FORMS -> all.sortedWith(
                compareBy<PokemonDex.Species>({ it.forms.isEmpty() }, { it.base.dex })
            )
        }
        // The dex's custom species go to the custom section, after every built-in one.
        species.filter { !it.base.custom }.forEach { speciesLines(it, result) }
        val added = ArrayList<Line>()
        species.filter { it.base.custom }.forEach { speciesLines(it, added) }
        /* The profile's own species that the dex does not know. */
        added += profile.customSpecies.filter { matches(it) && PokemonDex.speciesOf(it) == null }
            .map { Choice(it, it, null, owned = ownedName(profile.customSpecies, it, forms = false)) }
        // The section also gets the profile's hand-typed species that the dex doesn't know. The
        // known ones are already listed above.
        customSection(result, "custom_pokemon", profile.allowCustomPokemon, added,
            Create(class_2561.method_43471("cobblethemes.group_edit.add_custom_pokemon")) { askCustom(forms = false) })
        return result
    }

    /** The lines of one species, its row and its forms. */
    private fun speciesLines(species: PokemonDex.Species, result: MutableList<Line>) {
        val base = species.base
        // The search reaches the shown name or the id.
        val speciesMatch = matches(base.displayName) || matches(base.speciesId)
        // A species hit shows all its forms; otherwise only the matching forms are shown.
        val forms = species.forms.filter { speciesMatch || matches(it.formLabel ?: it.formName) }
        if (!speciesMatch && forms.isEmpty()) return
        /* One line per form next to the species, no arrow to open. */
        if (GroupEditOptions.formsApartInRows) {
            result += Choice(base.speciesId, base.displayName, dexText(base), pokemon = base)
            forms.forEach { form ->
                result += Choice(GroupConditions.conditionOf(form), "${base.displayName} (${form.formLabel ?: form.formName})", pokemon = form)
            }
            return
        }
        val key = "pokemon:${base.speciesId}"
        /* A search that only hit forms opens the species to show them. */
        val unrolled = key in unrolled || (!speciesMatch && forms.isNotEmpty())
        // Only a species with listed forms gets an arrow.
        result += Choice(base.speciesId, base.displayName, dexText(base), pokemon = base,
            unrollKey = key.takeIf { forms.isNotEmpty() }, unrolled = unrolled)
        if (unrolled) forms.forEach { form ->
            result += Choice(GroupConditions.conditionOf(form), form.formLabel ?: form.formName, pokemon = form, indented = true)
        }
    }

    private fun themeLines(): List<Line> {
        val result = ArrayList<Line>()
        // Themes already in the group are not offered again.
        val internal = SoundCatalog.internal().filter { matches(it) && it !in working.themes }
        val external = SoundCatalog.external().filter { matches(it) && it !in working.themes }
        if (GroupEditOptions.themeSort == GroupEditOptions.ThemeSort.GAME) {
            // ThemeGames.of gives null for a theme of no game, which is read back as byGame[null].
            val byGame = internal.groupBy(ThemeGames::of)
            /* One section per game, then the themes of no game. */
            ThemeGames.ORDER.forEach { game ->
                section(result, "themes_$game", class_2561.method_43471("cobblethemes.group_edit.theme_game.$game"),
                    byGame[game].orEmpty().map { Choice(it, it, null) })
            }
            section(result, "themes_nogame", class_2561.method_43471("cobblethemes.group_edit.theme_game.other"),
                byGame[null].orEmpty().map { Choice(it, it, null) })
        } else {
            section(result, "themes_builtin", class_2561.method_43471("cobblethemes.group_edit.themes_builtin"),
                internal.map { Choice(it, it, null) })
        }
        section(result, "themes_packs", class_2561.method_43471("cobblethemes.group_edit.themes_packs"),
            external.map { Choice(it, it, null, external = true) })
        /* Without the option, the placeholders are not listed. */
        if (profile.allowPlaceholders) {
            val placeholders = profile.placeholders
                .filter { matches(it.name) && it.key !in working.themes }
                .map {
                    Choice(it.key, it.name, if (it.hasIntro)
                        class_2561.method_43471("cobblethemes.group_edit.placeholder.with_intro") else null,
                        owned = ownedPlaceholder(it))
                }
            // allowed is true, so the section and its create row show even before any placeholder
            // exists.
            customSection(result, "themes_placeholders", true, placeholders,
                Create(class_2561.method_43471("cobblethemes.group_edit.placeholder.create")) { askPlaceholder() })
        }
        return result
    }

    /** The indices of the conditions, the included ones before the excluded ones. */
    private val orderedConditions: List<Int>
        get() = working.conditions.indices.sortedBy { working.conditions[it].startsWith("!") }

    /** Whether the condition is picked on the given side. */
    private fun isPicked(condition: String, excluded: Boolean): Boolean {
        // The comparison goes through same(), so part order doesn't matter: "shiny+pikachu" counts
        // as picked for "pikachu+shiny".
        val written = if (excluded) "!$condition" else condition
        return working.conditions.any { GroupConditions.same(it, written) }
    }

    /**
     * What picking `condition` would make of the group, without making it : the
     * preview draws it before the click.
     */
    private fun withPick(condition: String, excluded: Boolean): PvwHierarchy.Group {
        // Works on a copy, so the preview can call it freely.
        val edited = working.conditions.toMutableList()
        val written = if (excluded) "!$condition" else condition
        when {
            /* Combining adds the missing parts to the chip, or takes them back out
             * when it already has them all. */
            combining in edited.indices -> {
                // The chip keeps its `!` because parts are appended after it. excluded is ignored
                // here.
                val current = edited[combining]
                val currentParts = GroupConditions.parts(current)
                val added = GroupConditions.parts(condition)
                if (!currentParts.containsAll(added))
                    // Only the missing parts are appended: chip "pikachu" and token "shiny" give
                    // "pikachu+shiny".
                    edited[combining] = current + "+" +
                        (added - currentParts.toSet()).joinToString("+")
                else if (currentParts.size > added.size)
                    // Parts are taken out only when at least one stays: "pikachu+shiny" less
                    // "shiny" is "pikachu", while less "pikachu+shiny" nothing changes.
                    edited[combining] =
                        (if (current.startsWith("!")) "!" else "") +
                            (currentParts - added.toSet()).joinToString("+")
            }
            /* Picking is a toggle on one side. */
            edited.any { GroupConditions.same(it, written) } ->
                edited.removeAll { GroupConditions.same(it, written) }
            else -> {
                /* And one pick takes the other side out. */
                val opposite = if (excluded) condition else "!$condition"
                // Including "shiny" drops "!shiny", and the other way round.
                edited.removeAll { GroupConditions.same(it, opposite) }
                edited.add(written)
            }
        }
        // themes is working's own list, not a copy. Only the conditions are edited.
        return PvwHierarchy.Group(working.name, edited, working.themes)
    }

    /** Adds the picked condition, or takes it back when it was already there. */
    private fun pick(condition: String, excluded: Boolean) {
        val result = withPick(condition, excluded)
        working.conditions.clear()
        working.conditions += result.conditions
        // Any pick ends combining, so the next pick stands on its own again.
        combining = -1
        previewDirty = true
    }

    // combining is an index into working.conditions, so it shifts with the removal. Removing index
    // 1 while combining is 3 leaves 2; removing 3 itself leaves -1.
    private fun removeCondition(index: Int) {
        working.conditions.removeAt(index)
        combining = when {
            combining == index -> -1
            combining > index -> combining - 1
            else -> combining
        }
        previewDirty = true
    }

    /**
     * Shows the group in the preview, with the entries the hovered pick would add or
     * take away marked.
     */
    private fun updatePreview(pick: Pair<String, Boolean>?) {
        previewedPick = pick
        previewDirty = false
        // With nothing hovered, the preview shows the group as it is.
        if (pick == null) return preview.show(working, working)
        val result = withPick(pick.first, pick.second)
        // Both sets walk the whole dex, which is why this only runs when the pick or the group
        // changes.
        val before = GroupConditions.takenBy(working)
        val after = GroupConditions.takenBy(result)
        val losing = before - after
        val gaining = after - before
        // A pick that only takes entries away marks them on the current group, since they would be
        // absent from the result. Any other pick shows the result with its gains marked.
        if (gaining.isEmpty() && losing.isNotEmpty())
            preview.show(working, working, losing.associateWith { REMOVED_FILL })
        else
            preview.show(result, working, gaining.associateWith { ADDED_FILL })
    }

    private val chipLeft: Int get() = leftX + 3
    private val chipWidth: Int get() = leftW - 12
    private val conditionsTop: Int get() = TOP + 18

    /**
     * Every row of the left column in its reading order : its headers and the
     * conditions, excluded ones after the others. Both the drawing and the hit test
     * walk it.
     */
    private fun conditionRows(): List<Pair<Int, Int>> {
        val rows = ArrayList<Pair<Int, Int>>()
        /* -1 and -2 are the headers of the included and the excluded conditions. */
        var y = 0
        // Filtering orderedConditions keeps the list order within each side.
        val inclusions = orderedConditions.filter { !working.conditions[it].startsWith("!") }
        val exclusions = orderedConditions.filter { working.conditions[it].startsWith("!") }
        // Each header takes ROW and each chip ROW + 2. With two included and one excluded: -1 at
        // 0, chips at 14 and 30, -2 at 46, a chip at 60, content 76.
        rows += -1 to y ; y += ROW
        inclusions.forEach { rows += it to y ; y += ROW + 2 }
        rows += -2 to y ; y += ROW
        exclusions.forEach { rows += it to y ; y += ROW + 2 }
        // Both drawing and the hit test call this, so the scroll sizes are renewed each time.
        conditionsScroll.content = y
        conditionsScroll.visible = bottom - 2 - conditionsTop
        conditionsScroll.clamp()
        return rows
    }

    /** The condition under the pointer, or -1. */
    private fun chipAt(mouseY: Double): Int {
        val y = mouseY - conditionsTop + conditionsScroll.scroll
        // The 2 below each chip hit nothing, and headers are skipped.
        return conditionRows().find { (index, top) -> index >= 0 && y >= top && y < top + ROW }?.first ?: -1
    }

    private val choiceListLeft: Int get() = midX + 3
    private val choiceListRight: Int get() = midX + midW - 8
    // The exclude button ends at choiceListRight, with the include button CHIP_GAP before it.
    private val includeX: Int get() = choiceListRight - PICK_WIDTH * 2 - CHIP_GAP
    private val excludeX: Int get() = choiceListRight - PICK_WIDTH
    private val addX: Int get() = choiceListRight - ADD_WIDTH
    // The play button sits left of the add button.
    private val themePlayX: Int get() = addX - CHIP_GAP - MEDIA_WIDTH

    private fun playable(choice: Choice) = !SoundCatalog.isPlaceholder(choice.token)

    /**
     * Where the buttons of one row begin. A placeholder has no play button, its
     * buttons begin at the add button.
     */
    private val buttonsLeft: Int get() = if (tab == Tab.THEMES) themePlayX else includeX

    private fun buttonsLeftOf(choice: Choice) =
        if (tab == Tab.THEMES && !playable(choice)) addX else buttonsLeft

    /** The pencil of a profile's own row, just left of the row's buttons. */
    private fun editXOf(choice: Choice) = buttonsLeftOf(choice) - 2 - EDIT_WIDTH

    /** Whether the pointer is on the cross of a profile's own row. */
    private fun onOwnedCross(choice: Choice, mouseX: Double) =
        choice.owned != null && mouseX >= rowIndent(choice) && mouseX < rowIndent(choice) + EXPANDER + 2

    /** Whether the pointer is on the pencil which edits it. */
    private fun onOwnedEdit(choice: Choice, mouseX: Double) =
        choice.owned != null && mouseX >= editXOf(choice) && mouseX < editXOf(choice) + EDIT_WIDTH

    /** Which button of a row the pointer is on. */
    private fun rowButtonAt(mouseX: Double): RowButton = when {
        // On the themes tab only play and add count. On the other tabs, while combining, one &
        // spans from includeX to the right end.
        tab == Tab.THEMES && mouseX >= themePlayX && mouseX < themePlayX + MEDIA_WIDTH -> RowButton.FIRST
        tab == Tab.THEMES && mouseX >= addX && mouseX < addX + ADD_WIDTH -> RowButton.SECOND
        tab == Tab.THEMES -> RowButton.NONE
        mouseX >= includeX && mouseX < includeX + PICK_WIDTH -> RowButton.FIRST
        mouseX >= excludeX && mouseX < excludeX + PICK_WIDTH -> RowButton.SECOND
        /* While combining, the single & button spans both. */
        combining >= 0 && mouseX >= includeX && mouseX < choiceListRight -> RowButton.FIRST
        else -> RowButton.NONE
    }

    /** Whether the token can be combined into the condition under edition. */
    private fun canCombine(token: String): Boolean =
        combining in working.conditions.indices &&
            !GroupConditions.parts(working.conditions[combining]).containsAll(GroupConditions.parts(token)) &&
            !isSecondPokemon(token)

    /**
     * Whether the token would put a second pokémon on a condition which has one.
     */
    private fun isSecondPokemon(token: String): Boolean {
        if (combining !in working.conditions.indices) return false
        val added = GroupConditions.parts(token).filter { GroupConditions.isPokemon(it) }
        val existing = GroupConditions.parts(working.conditions[combining]).filter { GroupConditions.isPokemon(it) }
        // On "pikachu+shiny", "eevee" is a second Pokémon but "pikachu" is not.
        return added.isNotEmpty() && existing.isNotEmpty() && !existing.containsAll(added)
    }

    /**
     * Whether combining again would take the token's parts back out of the condition
     * under edition, leaving at least one part.
     */
    private fun canUncombine(token: String): Boolean {
        if (combining !in working.conditions.indices) return false
        val parts = GroupConditions.parts(token)
        val current = GroupConditions.parts(working.conditions[combining])
        // "pikachu+shiny" can lose "shiny", but it cannot lose "pikachu+shiny", which would leave
        // it empty.
        return current.containsAll(parts) && current.size > parts.size
    }

    /** Where the content of a row starts, indented under a section and under a parent row. */
    private fun rowIndent(choice: Choice) =
        choiceListLeft + 3 + (if (tab != Tab.POKEMON) SECTION_INDENT else 0) + if (choice.indented) FORM_INDENT else 0

    private fun hoverInList(mouseX: Double, mouseY: Double) =
        mouseX >= choiceListLeft && mouseX < choiceListRight && mouseY >= listTop && mouseY < bottom - 2

    private fun lineAt(mouseY: Double): Line? {
        if (mouseY < listTop || mouseY >= bottom - 2) return null
        // getOrNull gives null past the last line. The scroll offset is in pixels.
        return lines.getOrNull(((mouseY - listTop + choicesScroll.scroll) / ROW).toInt())
    }

    private fun choiceAt(mouseY: Double): Choice? = lineAt(mouseY) as? Choice

    private val themeRowsTop: Int get() = TOP + 18

    override fun method_25402(mouseX: Double, mouseY: Double, button: Int): Boolean {
        /* Before the rest : the open menu sits over the lists. */
        if (optionsMenu.clickWhileOpen(mouseX, mouseY, button, gearButton)) return true
        if (super.method_25402(mouseX, mouseY, button)) {
            if (method_25399() is class_4185) method_25395(null)
            return true
        }
        // Only the left button acts below.
        if (button != 0) return false
        /* The player bar plays over the others. */
        if (rightView == RightView.THEMES && player.click(mouseX, mouseY)) return true
        // The bars lie at the edge of their lists, so they are grabbed before the rows under them.
        if (conditionsScroll.grab(mouseX, mouseY) || choicesScroll.grab(mouseX, mouseY)) return true
        if (rightView == RightView.THEMES && themesScroll.grab(mouseX, mouseY)) return true
        when {
            /* The conditions. The cross deletes, the rest of the chip toggles combining. */
            mouseX >= chipLeft && mouseX < chipLeft + chipWidth && mouseY >= conditionsTop && mouseY < bottom - 2 -> {
                val index = chipAt(mouseY)
                if (index >= 0) {
                    // The cross is the rightmost CROSS_WIDTH of the chip. The & belongs to the
                    // rest, so it toggles combining as well.
                    if (mouseX >= chipLeft + chipWidth - CROSS_WIDTH) removeCondition(index)
                    else combining = if (combining == index) -1 else index
                }
                return true
            }
            /* The choices of the middle zone. */
            hoverInList(mouseX, mouseY) -> {
                (lineAt(mouseY) as? Create)?.let { it.run() ; return true }
                /* A header folds its section. */
                (lineAt(mouseY) as? Header)?.let { header ->
                    if (!closedSections.remove(header.key)) closedSections += header.key
                    rebuildLines()
                    return true
                }
                // A click on an empty part of the list is still taken.
                val choice = choiceAt(mouseY) ?: return true
                // The cross sits where an arrow would, so it is tested before the row's own
                // buttons.
                choice.owned?.let { owned ->
                    if (onOwnedCross(choice, mouseX)) { owned.remove() ; return true }
                    if (onOwnedEdit(choice, mouseX)) { owned.edit() ; return true }
                }
                val rowButton = rowButtonAt(mouseX)
                val onFirst = rowButton == RowButton.FIRST
                val onSecond = rowButton == RowButton.SECOND
                val unrollKey = choice.unrollKey
                /* A row with children unrolls on a click outside its buttons. */
                when {
                    unrollKey != null && !onFirst && !onSecond ->
                        { if (!unrolled.remove(unrollKey)) unrolled += unrollKey ; rebuildLines() }
                    tab == Tab.THEMES && onFirst -> {
                        // The visible tokens go along with the played one.
                        if (playable(choice)) player.toggle(choice.token, lines.filterIsInstance<Choice>().map { it.token })
                    }
                    // rebuildLines drops the added theme from the choices.
                    tab == Tab.THEMES && onSecond -> { working.themes += choice.token ; rebuildLines() }
                    // While combining, both buttons combine. A token that can neither combine nor
                    // uncombine does nothing.
                    tab != Tab.THEMES && combining >= 0 && (onFirst || onSecond) -> {
                        if (canCombine(choice.token) || canUncombine(choice.token)) pick(choice.token, false)
                    }
                    tab != Tab.THEMES && onFirst -> pick(choice.token, false)
                    tab != Tab.THEMES && onSecond -> pick(choice.token, true)
                }
                return true
            }
            // Every other click on the preview side goes to the preview, so the branch below only
            // runs on the themes tab.
            rightView == RightView.POKEMON -> return preview.mouseClicked(mouseX, mouseY)
            /* The themes of the group. */
            mouseX >= rightX && mouseX < rightX + rightW && mouseY >= themeRowsTop && mouseY < themesBottom -> {
                // 16 is the pitch renderThemes draws at.
                val index = ((mouseY - themeRowsTop + themesScroll.scroll) / 16).toInt()
                val token = working.themes.getOrNull(index) ?: return true
                val crossX = rightX + rightW - 4 - CROSS_BUTTON
                val playX = crossX - 2 - MEDIA_WIDTH
                when {
                    // Everything from crossX to the frame's right edge counts as the cross.
                    mouseX >= crossX -> {
                        if (token == player.key) player.stop()
                        working.themes.remove(token)
                        rebuildLines()
                    }
                    // Runs from playX up to the cross, gap included. A placeholder has no play
                    // button.
                    mouseX >= playX && !SoundCatalog.isPlaceholder(token) ->
                        player.toggle(token, working.themes)
                }
                return true
            }
        }
        return false
    }

    override fun method_25403(mouseX: Double, mouseY: Double, button: Int, deltaX: Double, deltaY: Double): Boolean {
        // The first bar found dragging takes the drag.
        for (scroll in listOf(conditionsScroll, choicesScroll, themesScroll)) {
            if (scroll.bar.dragging) {
                scroll.dragTo(mouseY)
                return true
            }
        }
        if (preview.mouseDragged(mouseY)) return true
        return super.method_25403(mouseX, mouseY, button, deltaX, deltaY)
    }

    override fun method_25406(mouseX: Double, mouseY: Double, button: Int): Boolean {
        // Any release lets go of every bar.
        listOf(conditionsScroll, choicesScroll, themesScroll).forEach { it.bar.dragging = false }
        preview.mouseReleased()
        return super.method_25406(mouseX, mouseY, button)
    }

    override fun method_25401(mouseX: Double, mouseY: Double, horizontalAmount: Double, verticalAmount: Double): Boolean {
        // The menu swallows the wheel even where a list lies beneath it.
        if (optionsMenu.contains(mouseX, mouseY)) return true
        if (mouseX >= leftX && mouseX < leftX + leftW && mouseY >= TOP.toDouble() && mouseY < bottom) {
            conditionsScroll.wheel(verticalAmount, ROW)
        } else if (mouseX >= midX && mouseX < midX + midW && mouseY >= listTop && mouseY < bottom) {
            choicesScroll.wheel(verticalAmount, ROW)
        } else {
            when {
                rightView == RightView.POKEMON ->
                    return preview.mouseScrolled(mouseX, mouseY, verticalAmount, class_437.method_25441()) ||
                        super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
                // The themes scroll by 16, their row pitch.
                mouseX >= rightX && mouseY >= TOP.toDouble() && mouseY < themesBottom -> themesScroll.wheel(verticalAmount, 16)
                else -> return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount)
            }
        }
        return true
    }

    override fun method_25420(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        super.method_25420(context, mouseX, mouseY, delta)
        WindowFrame.draw(context, field_22793, leftX, TOP, leftW, bottom - TOP,
            class_2561.method_43471("cobblethemes.group_edit.conditions"))
        /* The middle frame carries no title : its tabs say it already. */
        WindowFrame.draw(context, field_22793, midX, TOP, midW, bottom - TOP, null)
        when (rightView) {
            RightView.POKEMON -> {
                val shown = preview.shownCount
                WindowFrame.draw(context, field_22793, rightX, TOP, rightW, rightBottom - TOP,
                    class_2561.method_43469("cobblethemes.group_edit.view_title.pokemon", shown))
            }
            RightView.THEMES -> {
                /* With more than one theme, the title says one is picked at random. */
                val key = if (working.themes.size > 1)
                    "cobblethemes.group_edit.view_title.themes_random"
                else "cobblethemes.group_edit.view_title.themes"
                // The themes frame stops at themesBottom, and the player box fills the space
                // below.
                WindowFrame.draw(context, field_22793, rightX, TOP, rightW, themesBottom - TOP,
                    class_2561.method_43469(key, working.themes.size))
                WindowFrame.drawBox(context, rightX, themesBottom + 2, rightW, rightBottom - themesBottom - 2)
            }
        }
    }

    override fun method_25394(context: class_332, mouseX: Int, mouseY: Int, delta: Float) {
        // The player advances from here, so only while the screen is drawn.
        player.tick()
        /* While the options menu covers the pointer, nothing underneath is hovered. */
        val covered = optionsMenu.contains(mouseX.toDouble(), mouseY.toDouble())
        // -1 lies outside every zone, so nothing under the menu highlights.
        val hoverX = if (covered) -1 else mouseX
        val hoverY = if (covered) -1 else mouseY
        val picked = hoveredPick(hoverX.toDouble(), hoverY.toDouble())
        // withPick and the two takenBy walks run only when the group or the hovered pick has
        // changed, not every frame.
        if (previewDirty || picked != previewedPick) updatePreview(picked)
        // The widgets get the same covered coordinates.
        super.method_25394(context, hoverX, hoverY, delta)
        context.method_27535(field_22793, class_2561.method_43471("cobblethemes.group_edit.name"), MARGIN, 12, 0xA0A0A0)

        renderConditions(context, hoverX, hoverY)
        renderChoices(context, hoverX, hoverY)
        when (rightView) {
            RightView.POKEMON -> {
                preview.render(context, field_22793, hoverX, hoverY)
                preview.tooltipAt(hoverX.toDouble(), hoverY.toDouble())?.let { context.method_51434(field_22793, it, hoverX, hoverY) }
            }
            RightView.THEMES -> {
                renderThemes(context, hoverX, hoverY)
                player.renderBar(context, field_22793, rightX, themesBottom + 2, rightW, hoverX, hoverY)
            }
        }

        /* The tooltip says what a row button is about to do to the group. */
        buttonTooltip(hoverX.toDouble(), hoverY.toDouble())?.let { context.method_51438(field_22793, it, hoverX, hoverY) }

        /* Above every panel and the tooltips. */
        optionsMenu.renderOver(context, field_22793, mouseX, mouseY)
    }

    private fun buttonTooltip(mouseX: Double, mouseY: Double): class_2561? {
        if (hoverInList(mouseX, mouseY)) {
            val choice = choiceAt(mouseY) ?: return null
            if (onOwnedCross(choice, mouseX)) return class_2561.method_43471("cobblethemes.group_edit.owned_remove")
            if (onOwnedEdit(choice, mouseX)) return class_2561.method_43471("cobblethemes.group_edit.owned_edit")
            val button = rowButtonAt(mouseX)
            if (button == RowButton.NONE) return null
            return when {
                tab == Tab.THEMES && button == RowButton.SECOND ->
                    class_2561.method_43471("cobblethemes.group_edit.add_tooltip")
                tab == Tab.THEMES -> null
                // Same order as the click rules in method_25402.
                combining >= 0 && canCombine(choice.token) ->
                    class_2561.method_43469("cobblethemes.group_edit.combine_with", GroupConditions.shown(working.conditions[combining]))
                combining >= 0 && canUncombine(choice.token) ->
                    class_2561.method_43471("cobblethemes.group_edit.combine_remove")
                combining >= 0 && isSecondPokemon(choice.token) ->
                    class_2561.method_43471("cobblethemes.group_edit.combine_one_pokemon")
                combining >= 0 ->
                    class_2561.method_43471("cobblethemes.group_edit.combine_alone")
                isPicked(choice.token, excluded = button == RowButton.SECOND) ->
                    class_2561.method_43471("cobblethemes.group_edit.take_back")
                button == RowButton.FIRST ->
                    class_2561.method_43471("cobblethemes.group_edit.include")
                else ->
                    class_2561.method_43471("cobblethemes.group_edit.exclude")
            }
        }
        /* The & of a chip. */
        val combineRight = chipLeft + chipWidth - CROSS_WIDTH
        // The & of a chip is the COMBINE_WIDTH just left of its cross.
        if (mouseX >= combineRight - COMBINE_WIDTH && mouseX < combineRight &&
            chipAt(mouseY) >= 0 && mouseY >= conditionsTop && mouseY < bottom - 2)
            return class_2561.method_43471("cobblethemes.group_edit.chip_combine")
        return null
    }

    /**
     * The pick the preview shows for the pointer : the button under it, or an include
     * of the hovered row when it is not picked yet.
     */
    private fun hoveredPick(mouseX: Double, mouseY: Double): Pair<String, Boolean>? {
        if (tab == Tab.THEMES || !hoverInList(mouseX, mouseY)) return null
        val choice = choiceAt(mouseY) ?: return null
        if (combining >= 0)
            // While combining, only a pick that would change the chip is previewed.
            return if (canCombine(choice.token) || canUncombine(choice.token)) choice.token to false else null
        val including = rowButtonAt(mouseX) == RowButton.FIRST
        val excluded = rowButtonAt(mouseX) == RowButton.SECOND
        return when {
            including -> choice.token to false
            excluded -> choice.token to true
            // Hovering a picked row away from its buttons shows the group as it is. An unpicked
            // row previews its include.
            isPicked(choice.token, excluded = true) || isPicked(choice.token, excluded = false) -> null
            else -> choice.token to false
        }
    }

    private enum class RowButton { NONE, FIRST, SECOND }

    private fun renderConditions(context: class_332, mouseX: Int, mouseY: Int) {
        val rows = conditionRows()
        context.method_44379(leftX + 1, conditionsTop, leftX + leftW - 1, bottom - 2)
        for ((index, rowOffset) in rows) {
            val y = conditionsTop + rowOffset - conditionsScroll.scroll
            // Rows wholly outside the visible band are not drawn.
            if (y + ROW < conditionsTop || y > bottom) continue
            when (index) {
                -1, -2 -> {
                    /* The header of a side, with how many conditions it holds. */
                    val included = index == -1
                    // The count follows the `!`, whatever order the list has.
                    val size = working.conditions.count { it.startsWith("!") != included }
                    context.method_27535(field_22793, class_2561.method_43469(
                        if (included) "cobblethemes.group_edit.included" else "cobblethemes.group_edit.excluded", size),
                        chipLeft + 2, y + 3, 0xA0A0A0)
                }
                else -> {
                    val token = working.conditions[index]
                    val excluded = token.startsWith("!")
                    context.method_25294(chipLeft, y, chipLeft + chipWidth, y + ROW,
                        if (excluded) EXCLUDE_FILL else INCLUDE_FILL)
                    /* The chip under edition : the part added next goes onto it. */
                    if (index == combining) context.method_49601(chipLeft, y, chipWidth, ROW, COMBINING_BORDER)
                    val color = when {
                        // Unknown wins over excluded, so an unknown part stands out on either
                        // side.
                        !GroupConditions.isKnown(token) -> UNKNOWN_TEXT
                        excluded -> EXCLUDE_TEXT
                        else -> INCLUDE_TEXT
                    }
                    var textX = chipLeft + 3
                    val states = GroupConditions.statesOf(token)
                    GroupConditions.pokemonOf(token)?.let { entry ->
                        PokemonIcon.draw(context, entry, chipLeft + 2, y + 2, CHIP_ICON, states)
                        textX += ICON
                    }
                    if (states.isNotEmpty()) {
                        val marks = PokemonIcon.marksWidth(states, CHIP_ICON)
                        PokemonIcon.drawMarks(context, states, textX + marks, y + 2, CHIP_ICON)
                        textX += marks + 1
                    }
                    val hit = mouseX >= chipLeft && mouseX < chipLeft + chipWidth && mouseY >= y && mouseY < y + ROW
                    val combineRight = chipLeft + chipWidth - CROSS_WIDTH
                    /* The text stops before the & and the cross. */
                    drawScrollingText(context,
                        GroupConditions.shown(token), textX, y + 3, combineRight - COMBINE_WIDTH - 2 - textX, color, hit)
                    val combineHit = hit && mouseX >= combineRight - COMBINE_WIDTH && mouseX < combineRight
                    context.method_27534(field_22793, class_2561.method_43470("&"), combineRight - 5, y + 3,
                        if (index == combining) AMPERSAND_ACTIVE else if (combineHit) AMPERSAND_HOVER else AMPERSAND_COLOR)
                    val crossHit = mouseX >= chipLeft + chipWidth - CROSS_WIDTH && mouseX < chipLeft + chipWidth &&
                        mouseY >= y && mouseY < y + ROW
                    GuiIcons.drawCross(context, chipLeft + chipWidth - 5 - 1, y + 3 + 3,
                        if (crossHit) CROSS_HOVER else CROSS_COLOR, 3)
                }
            }
        }
        context.method_51452()
        context.method_44380()
        conditionsScroll.render(context)

        // The two headers are still drawn, so the hint starts below them: 2 × 14 + 8.
        if (working.conditions.isEmpty()) {
            field_22793.method_1728(class_2561.method_43471("cobblethemes.group_edit.no_conditions"), chipWidth).forEachIndexed { i, line ->
                context.method_35720(field_22793, line, chipLeft + 2, conditionsTop + 28 + 8 + i * 10, 0x808080)
            }
        }
    }

    private fun renderChoices(context: class_332, mouseX: Int, mouseY: Int) {
        if (lines.isEmpty()) {
            return WindowFrame.drawHint(context, field_22793,
                class_2561.method_43471("cobblethemes.group_edit.nothing_found"), midX + midW / 2, listTop + 6, midW - 8)
        }
        val first = choicesScroll.scroll / ROW
        // Clamped so a short list is not read past its end.
        val last = minOf((choicesScroll.scroll + choicesScroll.visible) / ROW, lines.size - 1)
        context.method_44379(midX + 1, listTop, midX + midW - 1, bottom - 2)
        for (index in first..last) {
            val y = listTop + index * ROW - choicesScroll.scroll
            when (val line = lines[index]) {
                is Header -> {
                    /* A title that folds its section. */
                    val hit = mouseX >= choiceListLeft && mouseX < choiceListRight && mouseY >= y && mouseY < y + ROW
                    context.method_25294(choiceListLeft, y, choiceListRight, y + ROW, HEADER_FILL)
                    if (hit) context.method_25294(choiceListLeft, y, choiceListRight, y + ROW, HOVER_FILL)
                    GuiIcons.drawArrow(context, choiceListLeft + 4, y + 3, ARROW_SIZE, line.open, ARROW_INK)
                    context.method_27535(field_22793, line.text.method_27661().method_10852(
                        class_2561.method_43470(" (${line.size})").method_27692(class_124.field_1063)),
                        choiceListLeft + 3 + ARROW + 3, y + 3, 0xC0C0C0)
                }
                is Choice -> renderChoice(context, line, y, mouseX, mouseY)
                is Create -> {
                    /* The row that opens the dialog of a new name. */
                    val hit = mouseX >= choiceListLeft && mouseX < choiceListRight && mouseY >= y && mouseY < y + ROW
                    if (hit) context.method_25294(choiceListLeft, y, choiceListRight, y + ROW, HOVER_FILL)
                    context.method_27535(field_22793, line.label, choiceListLeft + 3 + ARROW, y + 3, 0x55FF55)
                }
            }
        }
        context.method_51452()
        context.method_44380()
        choicesScroll.render(context)
    }

    private fun renderChoice(context: class_332, choice: Choice, y: Int, mouseX: Int, mouseY: Int) {
        val hover = mouseX >= choiceListLeft && mouseX < choiceListRight && mouseY >= y && mouseY < y + ROW
        if (hover) context.method_25294(choiceListLeft, y, choiceListRight, y + ROW, HOVER_FILL)

        /* The row just jumped to is highlighted for a moment. */
        if (choice.token == flashToken && System.currentTimeMillis() < flashUntil)
            context.method_25294(choiceListLeft, y, choiceListRight, y + ROW, FLASH_FILL)

        val indent = rowIndent(choice)
        // Theme rows without a cross or arrow start at the indent. Other rows keep 10 for the
        // arrow or cross.
        var textX = indent + if (tab == Tab.THEMES && choice.owned == null) 0 else 10
        if (choice.unrollKey != null) GuiIcons.drawExpander(context, indent, y + 3, choice.unrolled)
        if (choice.owned != null) {
            val crossHit = hover && onOwnedCross(choice, mouseX.toDouble())
            GuiIcons.drawCross(context, indent + 3, y + 7 - 1, if (crossHit) CROSS_HOVER else CROSS_COLOR)
            val editX = editXOf(choice)
            drawSmallButton(context, editX, y, EDIT_WIDTH, CROSS_BUTTON, class_2561.method_43473(), mouseX, mouseY)
            GuiIcons.draw(context, GuiIcons.EDIT, editX + 1, y)
        }
        choice.pokemon?.let { entry ->
            PokemonIcon.draw(context, entry, textX, y + 1, ICON)
            textX += ICON + 3
        }
        if (tab == Tab.THEMES) {
            /* No play button on a placeholder : it plays nothing. */
            if (playable(choice))
                drawMediaButton(context, themePlayX, y, MEDIA_WIDTH, MEDIA_WIDTH, choice.token == player.key, mouseX, mouseY)
            drawSmallButton(context, addX, y, ADD_WIDTH, MEDIA_WIDTH,
                class_2561.method_43471("cobblethemes.group_edit.add").method_27694 { it.method_36139(INCLUDE_TEXT) }, mouseX, mouseY)
        } else if (combining >= 0) {
            val color = when {
                // Yellow combines, red takes parts back out, grey does nothing.
                canCombine(choice.token) -> 0xFFFF55
                canUncombine(choice.token) -> PACK_THEME_COLOR
                else -> 0x606060
            }
            drawSmallButton(context, includeX, y + 1, choiceListRight - includeX, ROW - 2,
                class_2561.method_43470("&").method_27694 { it.method_36139(color) }, mouseX, mouseY)
        } else {
            /* Pressed in while the condition is picked on that side. */
            drawSmallButton(context, includeX, y + 1, PICK_WIDTH, ROW - 2,
                class_2561.method_43470("+").method_27694 { it.method_36139(INCLUDE_TEXT) }, mouseX, mouseY,
                fillOverride = if (isPicked(choice.token, excluded = false)) INCLUDE_PRESSED else null)
            drawSmallButton(context, excludeX, y + 1, PICK_WIDTH, ROW - 2,
                class_2561.method_43470("-").method_27694 { it.method_36139(EXCLUDE_TEXT) }, mouseX, mouseY,
                fillOverride = if (isPicked(choice.token, excluded = true)) EXCLUDE_PRESSED else null)
        }
        // A profile's own row ends its text before the pencil.
        drawChoiceText(context, choice, textX, y, (if (choice.owned != null) editXOf(choice) else buttonsLeftOf(choice)) - 4, hover)
    }

    private fun drawChoiceText(context: class_332, choice: Choice, textX: Int, y: Int, right: Int, hovered: Boolean) {
        var textRight = right
        choice.count?.let {
            val w = field_22793.method_27525(it)
            context.method_27535(field_22793, it, textRight - w, y + 3, 0x808080)
            // The count is right-aligned, and the label's space shrinks by its width plus 4.
            textRight -= w + 4
        }
        /* A theme is drawn in the colour the catalogue gives it. */
        val color = when {
            tab == Tab.THEMES -> SoundCatalog.colorOf(choice.token)
            choice.external -> PACK_THEME_COLOR
            choice.indented -> 0x55FFFF
            else -> 0xFFFFFF
        }
        drawScrollingText(context, choice.label, textX, y + 3, textRight - textX, color, hovered)
    }

    /**
     * The label scrolls when it is too long for its space and the row is hovered.
     */
    private fun drawScrollingText(
        context: class_332, text: String, x: Int, y: Int, space: Int, color: Int, hovered: Boolean,
    ) = ScrollingText.draw(context, field_22793, text, x, y, space, color, hovered)

    private fun renderThemes(context: class_332, mouseX: Int, mouseY: Int) {
        val rowPitch = 16
        themesScroll.content = working.themes.size * rowPitch
        themesScroll.visible = themesBottom - 2 - themeRowsTop
        themesScroll.clamp()

        if (working.themes.isEmpty()) {
            return WindowFrame.drawHint(context, field_22793,
                class_2561.method_43471("cobblethemes.group_edit.no_themes"), rightX + rightW / 2, themeRowsTop + 6, rightW - 10)
        }
        val crossX = rightX + rightW - 4 - CROSS_BUTTON
        val playX = crossX - 2 - MEDIA_WIDTH
        context.method_44379(rightX + 1, themeRowsTop, rightX + rightW - 1, themesBottom - 2)
        working.themes.forEachIndexed { index, name ->
            val y = themeRowsTop + index * rowPitch - themesScroll.scroll
            // Culling uses ROW although the rows are 16 apart.
            if (y + ROW < themeRowsTop || y > themesBottom) return@forEachIndexed
            val color = SoundCatalog.colorOf(name)
            val hover = mouseX >= rightX && mouseX < rightX + rightW && mouseY >= y && mouseY < y + ROW
            /* A placeholder plays nothing, it has no play button. */
            val playable = !SoundCatalog.isPlaceholder(name)
            // Without a play button, the name may run up to the cross.
            val availableRight = if (playable) playX else crossX
            drawScrollingText(context, name, rightX + 5, y + 3, availableRight - 4 - (rightX + 5), color, hover)
            if (playable) drawMediaButton(context, playX, y, MEDIA_WIDTH, MEDIA_WIDTH,
                name == player.key, mouseX, mouseY)
            drawSmallButton(context, crossX, y, CROSS_BUTTON, CROSS_BUTTON, class_2561.method_43473(), mouseX, mouseY)
            val hovered = mouseX >= crossX && mouseX < crossX + CROSS_BUTTON && mouseY >= y && mouseY < y + CROSS_BUTTON
            GuiIcons.drawCross(context, crossX + 6, y + 6, if (hovered) CROSS_HOVER else CROSS_COLOR)
        }
        context.method_51452()
        context.method_44380()
        themesScroll.render(context)
    }

    /** The play button : the style of the small ones and the icon of its state. */
    private fun drawMediaButton(
        context: class_332, x: Int, y: Int, width: Int, height: Int, playing: Boolean, mouseX: Int, mouseY: Int,
    ) {
        drawSmallButton(context, x, y, width, height, class_2561.method_43473(), mouseX, mouseY)
        val icon = if (playing) GuiIcons.STOP else GuiIcons.PLAY
        GuiIcons.draw(context, icon, x + (width - icon.width) / 2, y + (height - icon.height) / 2)
    }

    /**
     * The small buttons of the rows are drawn directly rather than as widgets.
     */
    private fun drawSmallButton(
        context: class_332, x: Int, y: Int, width: Int, height: Int, label: class_2561,
        mouseX: Int, mouseY: Int,
        /** Pressed in : the row is already picked that way. */
        fillOverride: Int? = null,
    ) {
        val hover = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height
        // Centres the font height in the button, 1 lower.
        val textY = y + (height - field_22793.field_2000) / 2 + 1
        if (fillOverride != null) {
            context.method_25294(x, y, x + width, y + height, fillOverride)
            /* Reversed relief : a button which stays in. */
            context.method_25294(x, y, x + width, y + 1, PRESSED_SHADOW)
            context.method_25294(x, y, x + 1, y + height, PRESSED_SHADOW)
            context.method_25294(x, y + height - 1, x + width, y + height, PRESSED_LIGHT)
            context.method_25294(x + width - 1, y, x + width, y + height, PRESSED_LIGHT)
            // The label moves 1 right and 1 down, as if pushed in.
            context.method_27534(field_22793, label, x + width / 2 + 1, textY + 1, 0xFFFFFF)
            return
        }
        context.method_25294(x, y, x + width, y + height, if (hover) BUTTON_HOVER else BUTTON_FILL)
        context.method_49601(x, y, width, height, BUTTON_BORDER)
        context.method_27534(field_22793, label, x + width / 2, textY, 0xFFFFFF)
    }

    private fun confirm() {
        if (working.name.isBlank()) return
        // The name is trimmed only here. The lists are refilled, so the group keeps its own list
        // objects.
        group.name = working.name.trim()
        group.conditions.clear()
        group.conditions += working.conditions
        group.themes.clear()
        group.themes += working.themes
        leave(deleted = false)
    }

    /** Deletes only once confirmed. */
    private fun askDelete() {
        player.stop()
        // A blank name in the editor falls back to the saved one in the title. Deleting itself is
        // left to onClose(true).
        val name = working.name.ifBlank { group.name }
        askToDelete(this, class_2561.method_43469("cobblethemes.group_edit.delete_title", name),
            class_2561.method_43471("cobblethemes.group_edit.delete_message")) { leave(deleted = true) }
    }

    private fun leave(deleted: Boolean) {
        // The caller acts on deleted before parent is shown again.
        onClose(deleted)
        field_22787?.method_1507(parent)
    }

    // Escape and Cancel report a new group as deleted, so the caller drops a group that was never
    // confirmed. An existing group stays as it was.
    override fun method_25419() = leave(deleted = isNew)

    override fun method_25432() {
        // The theme being tried stops when this screen goes away.
        player.stop()
    }

    private companion object {
        const val MARGIN = 8
        const val GAP = 6
        const val TOP = 30
        const val SMALL = 14
        const val TRASH_BUTTON = 20
        const val ROW = 14
        const val CHIP_GAP = 2
        const val PICK_WIDTH = 14
        const val ADD_WIDTH = 40
        const val SECTION_INDENT = 8
        const val EXPANDER = 7
        const val COMBINE_WIDTH = 10
        const val CROSS_BUTTON = 13
        /**
         * How long a row jumped to stays highlighted.
         */
        const val FLASH_MS = 1500L
        /**
         * Fills are ARGB, and the 0x50 alpha leaves the row readable underneath.
         */
        const val FLASH_FILL = 0x50FFFF55
        const val AMPERSAND_COLOR = 0xFFFFFF55.toInt()
        const val AMPERSAND_HOVER = 0xFFFFFFFF.toInt()
        const val AMPERSAND_ACTIVE = 0xFFFFAA00.toInt()
        const val ICON = 12
        const val FORM_INDENT = 8
        const val CROSS_WIDTH = 10
        const val ARROW = 8
        const val ARROW_SIZE = 7
        const val MEDIA_WIDTH = 13
        const val EDIT_WIDTH = 14
        const val CROSS_COLOR = 0xFFFF5555.toInt()
        const val CROSS_HOVER = 0xFFFF9999.toInt()
        const val CHIP_ICON = 10
        const val INCLUDE_FILL = 0x5030A030
        /**
         * Text colours are plain RGB, with no alpha byte.
         */
        const val INCLUDE_TEXT = 0x80FF80
        const val EXCLUDE_FILL = 0x50A03030
        const val EXCLUDE_TEXT = 0xFF8080
        const val UNKNOWN_TEXT = 0xFFAA00
        const val COMBINING_BORDER = 0xFFFFFF55.toInt()
        const val HEADER_FILL = 0x40000000
        const val HOVER_FILL = 0x20FFFFFF
        const val BUTTON_FILL = 0xFF3A3A3A.toInt()
        const val BUTTON_HOVER = 0xFF555555.toInt()
        const val BUTTON_BORDER = 0xFF8B8B8B.toInt()
        const val PACK_THEME_COLOR = 0xFF5555
        const val ARROW_INK = 0xFFC0C0C0.toInt()
        const val ADDED_FILL = 0x603A7BFF
        const val REMOVED_FILL = 0x60FF9020
        const val INCLUDE_PRESSED = 0xFF2F6B2F.toInt()
        const val EXCLUDE_PRESSED = 0xFF7A2A2A.toInt()
        const val PRESSED_SHADOW = 0xFF1A1A1A.toInt()
        const val PRESSED_LIGHT = 0xFFC8C8C8.toInt()
    }
}
