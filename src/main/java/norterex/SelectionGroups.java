package norterex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * The commits a selected Log node stands for, each once, in the order of the node.
 */
final class SelectionGroups {
  private SelectionGroups() {
  }

  @NotNull
  public static List<CommitId> of(@NotNull Collection<CommitId> commits) {
    return new ArrayList<>(new LinkedHashSet<>(commits));
  }
}
