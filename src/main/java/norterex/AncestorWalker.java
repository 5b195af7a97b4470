package norterex;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import lombok.SneakyThrows;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lists the commits the included commits reach and the excluded ones do not, as "git rev-list A ^B" does.
 */
final class AncestorWalker {
  @NotNull
  private final RevisionVisitor visitor;
  private final Set<CommitId> included = new LinkedHashSet<>();
  private final Set<CommitId> excluded = new HashSet<>();

  AncestorWalker(@NotNull RevisionVisitor visitor) {
    this.visitor = visitor;
  }

  void include(@NotNull CommitId id) {
    included.add(id);
  }

  void exclude(@NotNull CommitId id) {
    excluded.add(id);
  }

  /**
   * @param stopAt commits the walk does not go past, or null
   * @param max the most commits to collect, or null for all
   * @param firstParent whether only first parents are followed
   */
  @SneakyThrows
  void collect(@NotNull List<CommitId> target, @Nullable Set<CommitId> stopAt, @Nullable Integer max, boolean firstParent) {
    final Set<CommitId> reachedFromExcluded = new HashSet<>();
    visitor.walk(excluded, (id, index, parents) -> reachedFromExcluded.add(id));
    final Set<CommitId> firstParents = new HashSet<>(included);
    visitor.walk(included, (id, index, parents) -> {
      if (reachedFromExcluded.contains(id) || firstParent && !firstParents.contains(id) || max != null && target.size() >= max) {
        return false;
      }
      target.add(id);
      if (firstParent) {
        parents.visit((parentId, i, reached) -> {
          firstParents.add(CacheIds.toCommitId(parentId));
          return false;
        });
      }
      return stopAt == null || !stopAt.contains(id);
    });
  }
}
