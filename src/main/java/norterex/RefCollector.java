package norterex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Collects the branch names of a repository.
 */
public final class RefCollector {
  private final Map<CommitId, List<RefName>> found = new HashMap<>();

  public RefCollector() {
  }

  void add(@NotNull CommitId commit, @NotNull RefName ref) {
    final List<RefName> refs = found.computeIfAbsent(commit, id -> new ArrayList<>());
    if (!refs.contains(ref)) {
      refs.add(ref);
    }
  }

  /**
   * The refs collected, by commit.
   */
  @NotNull
  public ListMaybe get() {
    return new ListMaybe(found);
  }

  /**
   * The branches of the repository: the local ones, then the remote-tracking ones.
   */
  @NotNull
  public static List<RefName> collect(@NotNull GitRepository2 repository) throws GitException {
    final List<RefName> branches = new ArrayList<>();
    final List<RefName> remotes = new ArrayList<>();
    collect(null, branches, remotes, repository.getRepository());
    branches.addAll(remotes);
    return branches;
  }

  /**
   * The remote-tracking branches of the repository.
   */
  @NotNull
  public static List getRemoteBranches(@NotNull GitRepository2 repository) {
    final List locals = new ArrayList();
    final List remotes = new ArrayList();
    collect(null, locals, remotes, repository.getRepository());
    return remotes;
  }

  /**
   * Adds the local branches (under prefix, where given) to locals and the remote-tracking branches to remotes.
   */
  public static void collect(@Nullable String prefix, @NotNull List locals, @NotNull List remotes, @NotNull GitRepository repository) {
    for (Ref ref : repository.getRefs()) {
      final RefName name = RefName.of(ref.getName());
      if (prefix != null && !ref.getName().startsWith(prefix)) {
        continue;
      }
      if (name.isBranch()) {
        locals.add(name);
      } else if (name.isRemote(false)) {
        remotes.add(name);
      }
    }
  }
}
