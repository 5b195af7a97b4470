package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The blocks of rows shown side by side, stacked into one scroll range: each block has the pixel
 * range of every row and the range it takes in the scroll range, as tall as its tallest row.
 */
final class RowCache {
	private final List<RangeTable> tables = new ArrayList<>();
	private final Map<Object, RangeTable> tablesByItem = new HashMap<>();
	private int cachedHeight;

	/**
	 * Reads the blocks: for each block, the line range of every row in turn.
	 */
	public void populate(@NotNull Iterator<IntRange> lineRanges, @NotNull List<AlignedRow> rows) {
		tables.clear();
		tablesByItem.clear();
		int top = 0;
		while (lineRanges.hasNext()) {
			final List<IntRange> pixelRanges = new ArrayList<>();
			final List<Object> items = new ArrayList<>();
			int height = 0;
			for (AlignedRow row : rows) {
				final IntRange lines = lineRanges.next();
				final int start = row.getLinePosition(lines.start, false);
				final int end = row.getLinePosition(lines.end, true);
				pixelRanges.add(new IntRange(start, end));
				height = Math.max(height, end - start);
				for (int line = lines.start; line <= lines.end; line++) {
					final Integer position = row.getItemAt(line);
					if (position != null) {
						items.add(row.getItem(position));
					}
				}
			}
			final RangeTable table = new RangeTable(new IntRange(top, top + height), pixelRanges);
			tables.add(table);
			for (Object item : items) {
				tablesByItem.putIfAbsent(item, table);
			}
			top += height;
		}
		cachedHeight = top;
	}

	@Nullable
	public RangeTable findTableFor(@NotNull Object item) {
		return tablesByItem.get(item);
	}

	/**
	 * The block whose scroll range holds y.
	 */
	@Nullable
	public RangeTable findTableAt(int y) {
		for (RangeTable table : tables) {
			if (y >= table.getRange().start
					&& (y < table.getRange().end || (y == table.getRange().end && table == tables.get(tables.size() - 1)))) {
				return table;
			}
		}
		return null;
	}

	public int getCachedHeight() {
		return cachedHeight;
	}
}
