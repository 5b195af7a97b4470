package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.diff.Sequence;
import org.jetbrains.annotations.NotNull;

/**
 * The lines of a file version as JGit's diff algorithms compare them.
 */
public final class LineSequence extends Sequence {
  private final List<LineInfo> lines = new ArrayList<>();

  public void add(@NotNull LineInfo line) {
    lines.add(line);
  }

  @Override
  public int size() {
    return lines.size();
  }

  @NotNull
  LineInfo get(int index) {
    return lines.get(index);
  }
}
