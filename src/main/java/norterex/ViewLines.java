/*
 * Serves the aligned lines of one change item side through its line mapping. Each index is a row
 * of the mapping, and both counts are the row count. Text and annotations come from getSide(false)
 * at the row's right line when it has one, and otherwise from getSide(true).
 */
package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The aligned lines of the item a changes view shows, once it has been read.
 */
final class ViewLines implements AlignedLinesBase {
	/**
	 * Stays null until show is called; every getter reads through it.
	 */
	private ChangeItemSide side;

	void show(@NotNull ChangeItemSide side) {
		this.side = side;
	}

	@Override
	public int getLeftCount() {
		return side.getMapping().size();
	}

	@Override
	public int getRightCount() {
		return side.getMapping().size();
	}

	@Override
	public int getCommonCount() {
		int common = 0;
		// Walks every row and counts those the mapping marks as present on both sides, so the cost
		// grows with the row count.
		for (int i = 0; i < getLeftCount(); i++) {
			if (side.getMapping().sideOf(i) == Side.both) {
				common++;
			}
		}
		return common;
	}

	@Override
	public int getLeftLine(int index) {
		return side.getMapping().toLeft(index);
	}

	@Override
	public int getRightLine(int index) {
		return side.getMapping().toRight(index);
	}

	@Override
	public int getIndex(int shortIndex) {
		return shortIndex;
	}

	@Override
	public String getText(int index) {
		final int right = getRightLine(index);
		// A negative right line means the row has none, so the text comes from the left line
		// instead.
		return right >= 0 ? side.getSide(false).getLine(right) : side.getSide(true).getLine(getLeftLine(index));
	}

	@Override
	@NotNull
	public Object[] getAnnotations(int index) {
		final int right = getRightLine(index);
		final List annotations = right >= 0 ? side.getSide(false).getAnnotations(right) : null;
		// An empty array stands for both a row without a right line and a null annotation list.
		return annotations != null ? annotations.toArray() : new Object[0];
	}
}
