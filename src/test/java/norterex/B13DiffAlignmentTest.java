/*
 * Tests the line alignment of two texts for the side-by-side and combined diff views, and the
 * scroll aligner that keeps several rows in step. The align helper creates empty per-character
 * styles and no inner lists on the right, so each test controls only the texts, the changed
 * ranges, the left inner lists and the markers. The scroll test feeds the aligner fake rows whose
 * lines are 10 pixels high.
 */
package norterex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Rectangle;
import org.junit.jupiter.api.Test;

class B13DiffAlignmentTest {
	/**
	 * A color source that always answers "text".
	 */
	private static final DiffColors COLORS = () -> "text";

	/**
	 * One style array per line, sized to that line's length, with every entry null.
	 */
	private static CharStyle[][] units(List<String> lines) {
		final CharStyle[][] result = new CharStyle[lines.size()][];
		for (int i = 0; i < lines.size(); i++) {
			result[i] = new CharStyle[lines.get(i).length()];
		}
		return result;
	}

	/**
	 * The right side always gets an array of nulls, one per right line.
	 */
	private static DiffAlignment align(List<String> left, List<String> right, List fragments, List[] leftLists, Markers marks) {
		return DiffAlignment.create(left, right, units(left), units(right), fragments, leftLists, new List[right.size()], COLORS, marks);
	}

	@Test
	void changedBlockIsAlignedInTheSideAndCombinedViews() {
		final List<String> left = List.of("a\n", "b\n", "c");
		final List<String> right = List.of("a\n", "X\n", "c");
		final MarkersBuilder marks = new MarkersBuilder();
		marks.add(1, "note", true);
		final DiffAlignment diff = align(left, right, List.of(new LineRange(1, 1, 1, 1)), new List[3], marks.build());

		// Four rows: a, b, X and c, so the removed and added lines each get their own row.
		assertEquals(4, diff.size());
		final AlignedLines leftView = diff.getView(true);
		assertEquals(3, leftView.getLeftCount());
		assertEquals("b\n", leftView.getText(1));
		assertEquals(2, leftView.getLeftLine(2));
		assertArrayEquals(new Object[] {"note"}, leftView.getAnnotations(1));

		final AlignedLines rightView = diff.getView(false);
		assertEquals("X\n", rightView.getText(1));
		assertEquals(1, rightView.getRightLine(1));
		// The marker is on the left side, so the right view shows no annotation on that row.
		assertEquals(0, rightView.getAnnotations(1).length);

		final AlignedLines combined = diff.getCombinedView();
		assertEquals(4, combined.getLeftCount());
		assertEquals(List.of("a\n", "b\n", "X\n", "c"), List.of(combined.getText(0), combined.getText(1), combined.getText(2), combined.getText(3)));
		assertEquals(-1, combined.getLeftLine(2));
		assertEquals(1, combined.getRightLine(2));
		assertArrayEquals(new Object[] {"note"}, combined.getAnnotations(1));
	}

	@Test
	void withoutFragmentsTheLeftLastLineGetsASeparatorInTheCombinedView() {
		// Without fragments, the last left line "x" has no trailing newline.
		final DiffAlignment diff = align(List.of("x"), List.of("y"), null, new List[1], Markers.EMPTY);
		final AlignedLines combined = diff.getCombinedView();
		assertEquals(2, combined.getLeftCount());
		// The combined view appends "\n" to x so it stays a separate row from y, while getText(0,
		// true) still returns the plain text.
		assertEquals("x\n", combined.getText(0));
		assertEquals("x", diff.getText(0, true));
		assertEquals("y", combined.getText(1));
	}

	@Test
	void withoutFragmentsNoLineHasAFragment() {
		final DiffAlignment diff = align(List.of("x"), List.of("y"), null, new List[1], Markers.EMPTY);
		// Without fragments there are two rows, and neither one has a fragment.
		assertEquals(2, diff.size());
		assertNull(diff.getFragment(0));
		assertNull(diff.getFragment(1));
	}

	@Test
	void innerLinesOnUnchangedLinesAndTrailingSeparatorsAreRejected() {
		final List[] leftLists = new List[] {new ArrayList<>(), null};
		assertThrows(InternalException.class,
				() -> align(List.of("a\n", "b"), List.of("a\n", "c"), List.of(new LineRange(1, 1, 1, 1)), leftLists, Markers.EMPTY));
		// The left text ends with a line separator and the right text does not, which is refused
		// with IllegalStateException.
		assertThrows(IllegalStateException.class, () -> align(List.of("a\n"), List.of("a"), null, new List[1], Markers.EMPTY));
	}

	@Test
	void scrollAlignerMovesTheOtherRowsToTheAlignedPosition() {
		// Arguments are line count, row height and maximum offset; the small row is the selected
		// one.
		final Row small = new Row(10, 40, 60);
		final Row large = new Row(20, 40, 160);
		small.selected = true;
		final int[] position = {100};
		final ScrollHandle scroller = new ScrollHandle() {
			public int getPosition() {
				return position[0];
			}

			public void setPosition(int value) {
				position[0] = value;
			}

			public void scrollTo(boolean animated, int top, int viewHeight, int currentHeight, int previousHeight) {
			}

			public boolean isScrollable() {
				return true;
			}
		};
		final DiffScrollAligner aligner = new DiffScrollAligner(scroller, List.of(small, large));
		// Each range covers every line of its row: 0 to 9 for the small row and 0 to 19 for the
		// large one.
		aligner.populate(false, List.of(new IntRange(0, 9), new IntRange(0, 19)).iterator());
		aligner.realign();
		// At position 100, the small row ends at offset 40 and the large row at 100.
		assertEquals(40, small.offset);
		assertEquals(100, large.offset);

		// At position 170, both rows are at their maximum offsets, 60 and 160.
		position[0] = 170;
		aligner.realign();
		assertEquals(60, small.offset);
		assertEquals(160, large.offset);
		assertEquals(4, DiffScrollAligner.interpolate(7, 3, 3, 2, 6));
	}

	/**
	 * A fake row where every line is 10 pixels high and items are the line indexes as Integer.
	 */
	private static final class Row implements AlignedRow {
		final int lines;
		final int height;
		final int maxOffset;
		boolean selected;
		int offset;

		Row(int lines, int height, int maxOffset) {
			this.lines = lines;
			this.height = height;
			this.maxOffset = maxOffset;
		}

		public Rectangle getBounds() {
			return new Rectangle(0, 0, 100, height);
		}

		public int getTop() {
			return 0;
		}

		public boolean isSelected() {
			return selected;
		}

		public int getOffset() {
			return offset;
		}

		public int getMaxOffset() {
			return maxOffset;
		}

		public int getLineAt(int y, boolean adjustY) {
			return (y + offset) / 10;
		}

		public int getLinePosition(int lineIndex, boolean trailing) {
			return lineIndex * 10 + (trailing ? 10 : 0);
		}

		public void setOffset(int offset) {
			this.offset = offset;
		}

		public Integer getItemAt(int lineIndex) {
			// Lines beyond the row's count have no item.
			return lineIndex < lines ? lineIndex : null;
		}

		public Integer indexOfItem(Object item) {
			return (Integer) item;
		}

		public Integer getPositionOf(Object item) {
			return (Integer) item;
		}

		public boolean isExpanded() {
			return true;
		}

		public Object getAlternate(Object item) {
			return null;
		}

		public Object getItem(int position) {
			return position;
		}
	}
}
