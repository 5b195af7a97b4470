package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The diff of a change-list item as a view shows it: the texts of both sides and how their lines face each other.
 */
final class ChangeItemSide implements DiffSideImpl {
	@NotNull
	private final ChangeItemState item;
	@NotNull
	private final SideLines left;
	@NotNull
	private final SideLines right;
	@NotNull
	private final HunkMapping mapping;

	ChangeItemSide(@NotNull ChangeItemState item) {
		this.item = item;
		this.left = new SideLines(item.key + " (left)", item.leftText, item.hunks, true);
		this.right = new SideLines(item.key + " (right)", item.rightText, item.hunks, false);
		this.mapping = new HunkMapping(item.hunks, left.getLineCount(), right.getLineCount());
	}

	@Override
	@NotNull
	public ChangeItem getItem() {
		return item;
	}

	@Override
	public SideLines getSide(boolean left) {
		return left ? this.left : this.right;
	}

	@Override
	@NotNull
	public HunkMapping getMapping() {
		return mapping;
	}

	/**
	 * The changed line ranges of a side, one per hunk that has lines on that side.
	 */
	@Override
	@NotNull
	public List getChanges(boolean left) {
		final List<IntRange> changes = new ArrayList<>();
		for (LineRange hunk : item.hunks) {
			final int from = left ? hunk.getLeftFrom() : hunk.getRightFrom();
			final int to = left ? hunk.getLeftTo() : hunk.getRightTo();
			if (to >= from) {
				changes.add(new IntRange(from, to));
			}
		}
		return changes;
	}

	/**
	 * Appends the view's lines, unchanged ones prefixed by a blank, removed ones by '-', added ones by '+'.
	 */
	@Override
	public void appendTo(StringBuilder result) {
		for (int i = 0; i < mapping.size(); i++) {
			final int leftLine = mapping.toLeft(i);
			final int rightLine = mapping.toRight(i);
			if (leftLine >= 0 && (rightLine < 0 || mapping.chunkAt(i) != null)) {
				appendLine(result, '-', left.getLine(leftLine));
			}
			if (rightLine >= 0) {
				appendLine(result, mapping.chunkAt(i) != null ? '+' : ' ', right.getLine(rightLine));
			}
		}
	}

	private static void appendLine(StringBuilder result, char prefix, String line) {
		result.append(prefix).append(line);
		if (!line.endsWith("\n")) {
			result.append('\n');
		}
	}

	@Override
	public void addEntry(boolean left, Key key, int lineno, boolean value) {
		getSide(left).addKey(key, lineno, value);
	}

	/**
	 * Marks a view line with the key; with endLine, the last line of the chunk that holds it.
	 */
	@Override
	public void addKey(Key key, int startLine, boolean endLine) {
		final IntRange chunk = endLine ? mapping.chunkAt(startLine) : null;
		mapping.addKey(key, chunk != null ? chunk.getEnd() : startLine);
	}

	/**
	 * For the right side, which can be edited, tells whether an edited range touches a hunk; the left side is read-only.
	 */
	@Override
	@Nullable
	public DiffRangeHandler getInfo(boolean left) {
		if (left) {
			return null;
		}
		return (from0, to0, from2, to2, side) -> {
			for (int line = from0; line <= Math.max(from0, to0); line++) {
				if (this.right.getLineCount() > line && line >= 0 && this.right.getData(line) != null) {
					return true;
				}
			}
			return false;
		};
	}

	@Override
	public boolean isEmpty() {
		return item.hunks.isEmpty();
	}

	@Override
	public boolean isValid() {
		return !item.leftState.isBinary() && !item.rightState.isBinary();
	}
}
