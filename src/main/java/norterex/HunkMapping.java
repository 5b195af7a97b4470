/*
 * Builds, once, two parallel arrays that give each view line the left and the right text line it
 * shows, with -1 for a blank. It walks the hunks in order and pairs unchanged lines one to one.
 * Each hunk takes the length of its longer side and is recorded as a chunk of view lines. Lookups
 * by view line are direct array reads. Lookups by text line, and by chunk, scan linearly. Keys
 * registered with addKey map to view lines by identity.
 */
package norterex;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The lines of a side-by-side view of two texts: unchanged lines face each other, a hunk takes as many view lines as
 * its longer side, the shorter side left blank below.
 */
final class HunkMapping implements LineMapping {
	private final int[] leftLines;
	private final int[] rightLines;
	private final List<IntRange> chunks = new ArrayList<>();
	private final Map<Key, Integer> keys = new IdentityHashMap<>();

	/**
	 * Hunk ranges are inclusive and must come sorted and not overlapping. For example, one hunk of
	 * left 2-3 and right 2-4, with counts 5 and 6, gives the rows (0,0) (1,1) (2,2) (3,3) (-1,4)
	 * (4,5), and the hunk becomes chunk 2-4.
	 */
	HunkMapping(@NotNull List<LineRange> hunks, int leftCount, int rightCount) {
		final List<int[]> rows = new ArrayList<>();
		int left = 0;
		int right = 0;
		for (LineRange hunk : hunks) {
			// The unchanged gap is measured on the left only, and right advances in step, so both
			// sides must have equal gaps before each hunk.
			while (left < hunk.getLeftFrom()) {
				rows.add(new int[]{left++, right++});
			}
			final int leftLength = hunk.getLeftTo() - hunk.getLeftFrom() + 1;
			final int rightLength = hunk.getRightTo() - hunk.getRightFrom() + 1;
			final int start = rows.size();
			for (int i = 0; i < Math.max(leftLength, rightLength); i++) {
				rows.add(new int[]{i < leftLength ? left + i : -1, i < rightLength ? right + i : -1});
			}
			// A hunk with no lines on either side still gets a chunk, at its start row: max keeps
			// the end from falling below the start.
			chunks.add(new IntRange(start, Math.max(start, rows.size() - 1)));
			left += leftLength;
			right += rightLength;
		}
		while (left < leftCount || right < rightCount) {
			// Lines left over after the last hunk are paired. When one side runs out first, the
			// other side continues against -1.
			rows.add(new int[]{left < leftCount ? left++ : -1, right < rightCount ? right++ : -1});
		}
		leftLines = rows.stream().mapToInt(row -> row[0]).toArray();
		rightLines = rows.stream().mapToInt(row -> row[1]).toArray();
	}

	@Override
	public int toLeft(int lineno) {
		// A view line outside the array maps to -1, just like a blank.
		return lineno >= 0 && lineno < leftLines.length ? leftLines[lineno] : -1;
	}

	@Override
	public int toRight(int lineno) {
		return lineno >= 0 && lineno < rightLines.length ? rightLines[lineno] : -1;
	}

	/**
	 * The view line that shows the given line of a side, -1 if there is none.
	 */
	int fromSide(boolean left, int line) {
		// Returns the first view line showing that text line. The scan is linear in the view's
		// length.
		final int[] lines = left ? leftLines : rightLines;
		for (int i = 0; i < lines.length; i++) {
			if (lines[i] == line) {
				return i;
			}
		}
		return -1;
	}

	int size() {
		return leftLines.length;
	}

	@Override
	public Side sideOf(int lineno) {
		final int left = toLeft(lineno);
		final int right = toRight(lineno);
		// A line with only a left line is left, and one with only a right line is right.
		// Everything else is both, including a view line out of range, where both sides are -1.
		if (left >= 0 && right < 0) {
			return Side.left;
		}
		return right >= 0 && left < 0 ? Side.right : Side.both;
	}

	void addKey(@NotNull Key key, int lineno) {
		// The IdentityHashMap matches keys by object identity, not equals. Adding the same key
		// again moves it to the new line.
		keys.put(key, lineno);
	}

	@Override
	public int indexOf(Key key) {
		return keys.getOrDefault(key, -1);
	}

	@Override
	@NotNull
	public List getChunks() {
		// The internal list itself is returned.
		return chunks;
	}

	@Override
	@Nullable
	public IntRange chunkAt(int index) {
		// Returns the first chunk whose inclusive range holds the view line, or null if the line
		// falls between chunks.
		for (IntRange chunk : chunks) {
			if (index >= chunk.getStart() && index <= chunk.getEnd()) {
				return chunk;
			}
		}
		return null;
	}
}
