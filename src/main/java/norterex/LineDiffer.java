package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.DiffAlgorithm;
import org.eclipse.jgit.diff.Edit;
import org.eclipse.jgit.diff.HistogramDiff;
import org.eclipse.jgit.diff.SequenceComparator;
import org.jetbrains.annotations.NotNull;

/**
 * Compares two line sequences with JGit's histogram diff.
 */
public final class LineDiffer {
  private static final SequenceComparator<LineSequence> COMPARATOR = new SequenceComparator<>() {
    @Override
    public boolean equals(LineSequence a, int ai, LineSequence b, int bi) {
      return a.get(ai).equals(b.get(bi));
    }

    @Override
    public int hash(LineSequence seq, int index) {
      return seq.get(index).hashCode();
    }
  };

  private LineDiffer() {
  }

  /**
   * The blocks in which 'second' differs from 'first': a chunk's new range lies in 'first', its old range in 'second'.
   */
  @NotNull
  public static List<LineRange> diff(@NotNull LineSequence first, @NotNull LineSequence second) {
    return diff(new HistogramDiff(), first, second);
  }

  /**
   * As above, compared with the given algorithm.
   */
  @NotNull
  public static List<LineRange> diff(@NotNull DiffAlgorithm algorithm, @NotNull LineSequence first, @NotNull LineSequence second) {
    final List<LineRange> chunks = new ArrayList<>();
    for (Edit edit : algorithm.diff(COMPARATOR, first, second)) {
      final String kind = edit.getType() == Edit.Type.INSERT ? "inserted" : edit.getType() == Edit.Type.DELETE ? "deleted" : "different";
      chunks.add(new LineRange(kind, edit.getBeginA(), edit.getEndA() - 1, edit.getBeginB(), edit.getEndB() - 1));
    }
    return chunks;
  }
}
