package io.github.lanvevan.cobblethemes.config

import net.minecraft.class_2561
import net.minecraft.class_327
import net.minecraft.class_332

/**
 * A framed, scrollable list of blocks: geometry, row sizing, hit-testing, scrolling, selection,
 * drop indicator and frame/row rendering.
 */
class BlockListPanel(private val maxVisibleRows: Int, private val minRowHeight: Int, private val maxRowHeight: Int) {

	// Geometry, set through setBounds.
	var x = 0
		private set
	var y = 0
		private set
	var width = 0
		private set
	var height = 0
		private set

	var title: class_2561? = null
	var blocks: List<PvwHierarchy.Block> = emptyList()
		set(value) {
			field = value
			// Setting the list re-clamps the scroll and drops a selection that no longer points at
			// a block.
			refresh()
		}
	var selected = -1

	val rows = RowScroll({ blocks.size }, { visibleRows })

	fun setBounds(x: Int, y: Int, width: Int, height: Int) {
		this.x = x
		this.y = y
		this.width = width
		this.height = height
		// The scroll bar sits inside the right padding and spans only the rows' area, below the
		// header.
		rows.setBar(x + width - PADDING - RowScroll.WIDTH, contentTop, innerHeight)
		refresh()
	}

	fun refresh() {
		rows.clamp()
		if (selected !in blocks.indices) selected = -1
	}

	private val contentTop get() = y + WindowFrame.HEADER_HEIGHT + PADDING
	private val innerHeight get() = height - WindowFrame.HEADER_HEIGHT - 2 * PADDING

	/**
	 * For example, an inner height of 100 with a minimum row height of 12 fits 8 rows, capped at
	 * maxVisibleRows. It is never below 1, even when the panel is too short for one row.
	 */
	val visibleRows get() = (innerHeight / minRowHeight).coerceAtMost(maxVisibleRows).coerceAtLeast(1)

	val rowHeight: Int
		get() {
			// divide the inner height by the rows that exist, not the rows that fit
			val rows = blocks.size.coerceAtMost(visibleRows).coerceAtLeast(1)
			// An empty list counts as one row, so this never divides by zero. For example, 2
			// blocks in an inner height of 100 ask for 50, which is then held to maxRowHeight.
			return (innerHeight / rows).coerceIn(minRowHeight, maxRowHeight)
		}

	private val contentLeft get() = x + PADDING

	// Leaves room for the scroll bar when the list does not fit.
	private val contentRight get() = x + width - PADDING - if (rows.max > 0) 8 else 0

	val contentWidth get() = contentRight - contentLeft

	fun contains(mouseX: Double, mouseY: Double) =
		mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height

	fun blockAt(mouseX: Double, mouseY: Double): Int {
		if (mouseX < contentLeft || mouseX >= contentRight || mouseY < contentTop) return -1
		val row = ((mouseY - contentTop) / rowHeight).toInt()
		if (row >= visibleRows) return -1
		return (rows.scroll + row).takeIf { it < blocks.size } ?: -1
	}

	/**
	 * The index a block dropped at [mouseY] would be inserted at: the nearest row boundary,
	 * clamped to the range from 0 to the number of blocks.
	 */
	fun insertIndexAt(mouseY: Double): Int {
		// Adding half a row rounds to the nearest boundary. With rows of 20, a pointer 25 below
		// the content top gives (25 + 10) / 20 = 1. A pointer above the list clamps to 0.
		val row = ((mouseY - contentTop + rowHeight / 2.0) / rowHeight).toInt()
		return (rows.scroll + row).coerceIn(0, blocks.size)
	}

	/** Scrolls so that [index] is in view. */
	fun reveal(index: Int) = rows.reveal(index)

	/**
	 * @param faded the index of the row whose label is drawn in grey, or -1 for none.
	 */
	fun render(context: class_332, textRenderer: class_327, rowFill: Int, rowBorder: Int, faded: Int = -1) {
		WindowFrame.draw(context, textRenderer, x, y, width, height, title)

		val rowHeight = rowHeight
		// The last pixel of each row is left blank as a gap, so rows never touch.
		val rowContentHeight = rowHeight - ROW_GAP

		for (row in 0 until visibleRows) {
			val index = rows.scroll + row
			// Indices only grow along the loop, so the first missing block ends the drawing.
			val block = blocks.getOrNull(index) ?: break
			val rowY = contentTop + row * rowHeight
			val isSelected = index == selected

			context.method_25294(
				contentLeft, rowY, contentRight, rowY + rowContentHeight,
				if (isSelected) SELECTED_FILL else rowFill,
			)
			context.method_49601(
				contentLeft, rowY, contentWidth, rowContentHeight,
				if (isSelected) SELECTED_BORDER else rowBorder,
			)

			val label = textRenderer.method_27523(block.id, contentWidth - 6)
			val labelY = rowY + (rowContentHeight - textRenderer.field_2000) / 2 + 1
			val labelColour = if (index == faded) 0x606060 else 0xFFFFFF
			context.method_27534(textRenderer, class_2561.method_43470(label), (contentLeft + contentRight) / 2, labelY, labelColour)
		}

		rows.render(context)
	}

	/**
	 * Draws, atop any drawn row, the marker of where a block dropped at [index] would be inserted.
	 * Nothing when that index is scrolled out of view.
	 */
	fun renderInsertLine(context: class_332, index: Int) {
		val row = index - rows.scroll
		// The upper bound is inclusive, so a drop after the last visible row still shows its line
		// at that row's bottom edge.
		if (row !in 0..visibleRows) return
		// The -1 puts the line on the gap pixel that ends the row above.
		val lineY = contentTop + row * rowHeight - 1
		context.method_25294(contentLeft, lineY, contentRight, lineY + 1, INSERT_LINE)
	}

	companion object {
		const val PADDING = 2
		private const val ROW_GAP = 1
		private const val SELECTED_FILL = 0x60FFFFFF
		private const val SELECTED_BORDER = 0xFFFFD700.toInt()
		private const val INSERT_LINE = 0xFFFFFFFF.toInt()

		/** The height a panel sized for [rows] rows of [rowHeight] would have. */
		fun heightFor(rows: Int, rowHeight: Int) = WindowFrame.HEADER_HEIGHT + rows * rowHeight + 2 * PADDING
	}
}
