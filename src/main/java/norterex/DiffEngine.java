/*
 * Diffs two texts line by line, only inside the given pairs of line ranges, with the algorithm the
 * policy names. Each range pair is checked, cut out as a slice of each array, and diffed. Each
 * edit is then shifted back to whole-text line numbers with inclusive ends. The collected changes
 * form the result, and the same list backs the DiffCallbacks returned with them.
 */
package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.EditList;
import org.eclipse.jgit.diff.Sequence;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.NotNull;

/**
 * Compares the lines of two texts within given ranges and returns the changed blocks (a list of
 * {@link LineRange}s, ends included) together with the {@link DiffCallbacks} for their lines.
 */
public final class DiffEngine {
  private DiffEngine() {
  }

  @NotNull
  public static DiffResultPair compute(@NotNull String[] left, @NotNull String[] right, @NotNull List<LineRange> ranges,
                                       @NotNull DiffSettings settings, @NotNull DefaultDiffPolicy policy) throws DiffException {
    final List<LineRange> changes = new ArrayList<>();
    for (LineRange range : ranges) {
      // An empty range has its end one below its start (5-4), so that passes, but 5-3 or any line
      // outside the arrays throws.
      if (range.getLeftFrom() < 0 || range.getLeftTo() >= left.length || range.getRightFrom() < 0 || range.getRightTo() >= right.length
          || range.getLeftTo() < range.getLeftFrom() - 1 || range.getRightTo() < range.getRightFrom() - 1) {
        throw new DiffException("Range " + range.getLeftFrom() + "-" + range.getLeftTo() + "/" + range.getRightFrom() + "-" + range.getRightTo()
                                + " lies outside the texts of " + left.length + " and " + right.length + " lines.");
      }
      // The slice end is exclusive: range 3-5 becomes start 3, end 6, size 3.
      final Lines a = new Lines(left, range.getLeftFrom(), range.getLeftTo() + 1);
      final Lines b = new Lines(right, range.getRightFrom(), range.getRightTo() + 1);
      final EditList edits = policy.getAlgorithm().diff(Lines.COMPARATOR, a, b);
      for (Edit edit : edits) {
        changes.add(new LineRange(a.start + edit.getBeginA(), a.start + edit.getEndA() - 1, b.start + edit.getBeginB(), b.start + edit.getEndB() - 1));
      }
    }
    return new DiffResultPair(changes, new DiffCallbacks(changes));
  }

  private static final class Lines extends Sequence {
    /**
     * Lines match only when their strings are equal, so whitespace and case count.
     */
    static final SequenceComparator<Lines> COMPARATOR = new SequenceComparator<>() {
      @Override
      public boolean equals(Lines a, int ai, Lines b, int bi) {
        return a.get(ai).equals(b.get(bi));
      }

      @Override
      public int hash(Lines seq, int index) {
        return seq.get(index).hashCode();
      }
    };

    final String[] lines;
    final int start;
    final int end;

    Lines(String[] lines, int start, int end) {
      this.lines = lines;
      this.start = start;
      this.end = end;
    }

    /**
     * The index counts from the slice start, not from the start of the whole text.
     */
    String get(int index) {
      return lines[start + index];
    }

    @Override
    public int size() {
      return end - start;
    }
  }
}
