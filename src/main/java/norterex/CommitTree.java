package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The commits of a repository as seen from one of its refs; as a {@link GitIndex}, the repository's index.
 */
public final class CommitTree extends GitIndex {
  @Nullable
  private final CommitCache cache;
  private final Map<CommitId, CommitInfo> read = new HashMap<>();

  CommitTree(@NotNull GitRepository repository) {
    this(repository, null);
  }

  CommitTree(@NotNull GitRepository repository, @Nullable CommitCache cache) {
    super(repository);
    this.cache = cache;
  }

  /**
   * Hands the commits read since the last release to the cache.
   */
  public synchronized void release() {
    if (cache != null) {
      read.forEach((id, info) -> cache.put(CommitCache.commitKey(id), info));
    }
    read.clear();
  }

  /**
   * The commit with that id, or null if the repository does not hold it.
   */
  @Nullable
  public static CommitInfo find(@NotNull CommitTree tree, @NotNull CommitId id) {
    if (tree.cache != null) {
      try {
        return (CommitInfo) tree.cache.lookup(CommitCache.commitKey(id)).getValue();
      } catch (CommitCacheMissException e) {
        final CommitInfo info = readCommit(tree, id);
        if (info != null) {
          synchronized (tree) {
            tree.read.put(id, info);
          }
        }
        return info;
      }
    }
    return readCommit(tree, id);
  }

  @Nullable
  private static CommitInfo readCommit(@NotNull CommitTree tree, @NotNull CommitId id) {
    if (!tree.repository.hasCommit(id)) {
      return null;
    }
    try {
      return tree.repository.getCommitInfo(id);
    } catch (GitException e) {
      throw new IllegalStateException(e.getMessage(), e);
    }
  }

  /**
   * The commits of the ids and of the refs, by their ids; those the repository does not hold are left out.
   */
  @NotNull
  public static Map<CommitId, CommitInfo> build(@NotNull Map<RefName, CommitId> refs, @NotNull Set<CommitId> ids, @NotNull CommitTree tree) {
    final Set<CommitId> all = new LinkedHashSet<>(ids);
    all.addAll(refs.values());
    final Map<CommitId, CommitInfo> result = new LinkedHashMap<>();
    for (CommitId id : all) {
      final CommitInfo info = find(tree, id);
      if (info != null) {
        result.put(id, info);
      }
    }
    return result;
  }

  /**
   * The best common ancestors of both commits; empty if they have none.
   */
  @NotNull
  public List<CommitId> findMergeBases(@NotNull CommitId first, @NotNull CommitId second) throws GitException {
    try (Repository jgit = openRepository(repository); RevWalk walk = new RevWalk(jgit)) {
      walk.setRevFilter(RevFilter.MERGE_BASE);
      walk.markStart(walk.parseCommit(CacheIds.toObjectId(first)));
      walk.markStart(walk.parseCommit(CacheIds.toObjectId(second)));
      final List<CommitId> bases = new ArrayList<>();
      for (RevCommit base : walk) {
        bases.add(CacheIds.of(base));
      }
      return bases;
    } catch (IOException e) {
      throw new GitException("Could not find the merge base of " + first.getHash() + " and " + second.getHash(), e);
    }
  }

  /**
   * A JGit repository of its own on the same directories, for walks that must not share the repository's state.
   */
  @NotNull
  static Repository openRepository(@NotNull GitRepository repository) throws IOException {
    final FileRepositoryBuilder builder = new FileRepositoryBuilder();
    builder.setGitDir(repository.getGitDirPath().toFile());
    if (!repository.isBare()) {
      builder.setWorkTree(repository.getWorkTreeDir().toFile());
    }
    builder.setFS(repository.getFileSystem().getFS());
    return builder.build();
  }
}
