/*
 * Walks commits from the start commits with a tree filter that keeps only commits changing the
 * path, recording the path each kept commit has. It then asks the runner for each commit's level
 * in the commit graph, and builds one PathEntry per commit in walk order, handing each to the
 * consumer as it is built. Parents are limited to commits the walk also kept, and child links are
 * gathered from the child's side as each child is built.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import org.eclipse.jgit.diff.DiffConfig;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.revwalk.FollowFilter;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.revwalk.RevFlag;
import org.eclipse.jgit.revwalk.RenameCallback;
import org.eclipse.jgit.revwalk.RevWalk;
import org.eclipse.jgit.revwalk.filter.AndRevFilter;
import org.eclipse.jgit.revwalk.filter.RevFilter;
import org.eclipse.jgit.treewalk.filter.AndTreeFilter;
import org.eclipse.jgit.treewalk.filter.PathFilterGroup;
import org.eclipse.jgit.treewalk.filter.TreeFilter;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the history of a path with JGit: the commits that change it, each linked to the nearest such ancestors, with
 * the start commits that reach it and its row in the commit net.
 */
public final class PathHistoryLoader {
  public interface Runner {
    void run(@NotNull CommitGraph.WalkTask task) throws GitException;
  }

  /**
   * JGit has a limited number of flags; start commits beyond this many are not told apart.
   */
  private static final int MAX_ROOT_FLAGS = 20;

  @NotNull
  private final Runner runner;
  @NotNull
  private final HistoryMode mode;

  public PathHistoryLoader(@NotNull Runner runner, @NotNull HistoryMode mode) {
    this.runner = runner;
    this.mode = mode;
  }

  /**
   * @param followRenames whether the history goes on under a file's former names
   * @param maxCount the most commits to read, 0 for all
   * @param filter which commits to read, besides those that change the path
   */
  @NotNull
  public PathHistory load(@NotNull Set<CommitId> roots, @NotNull UrlFactory path, boolean followRenames, boolean stopAtAdditions, int maxCount,
                          @Nullable MergeFollowMode mergeMode, boolean iterateRenamesUpwards, @Nullable RevFilter filter,
                          @NotNull GitRepository repository, @NotNull Consumer<PathEntry> consumer, @NotNull CancelCheck cancel) throws GitException {
    final List<RevCommit> commits = new ArrayList<>();
    final Map<RevCommit, String> paths = new HashMap<>();
    final Map<RevFlag, CommitId> rootFlags = new HashMap<>();
    // A one-element array, so the rename callback can move the path to the file's former name as
    // the walk goes back.
    final String[] currentPath = { path.getGitPath() };
    try (RevWalk walk = new RevWalk(repository.getRepositoryHandle().getRepository())) {
      walk.sort(mode.sort);
      if (followRenames) {
        final FollowFilter follow = FollowFilter.create(currentPath[0], repository.getRepositoryHandle().getRepository().getConfig().get(DiffConfig.KEY));
        final String[] renamedTo = { null };
        // renamed keeps the name after the rename, so the commit where the rename happens is
        // stored under its new name while older commits get the old one.
        follow.setRenameCallback(new RenameCallback() {
          @Override
          public void renamed(DiffEntry entry) {
            renamedTo[0] = entry.getNewPath();
            currentPath[0] = entry.getOldPath();
          }
        });
        walk.setTreeFilter(follow);
        // This filter only records paths and keeps every commit; a caller's filter is ANDed with
        // it below rather than replacing it.
        walk.setRevFilter(new RevFilter() {
          @Override
          public boolean include(RevWalk walker, RevCommit c) {
            paths.put(c, renamedTo[0] != null ? renamedTo[0] : currentPath[0]);
            renamedTo[0] = null;
            return true;
          }

          @Override
          public RevFilter clone() {
            return this;
          }
        });
      }
      else {
        // Without rename following, ANY_DIFF keeps only commits whose tree differs from their
        // parents' at the path.
        walk.setTreeFilter(AndTreeFilter.create(PathFilterGroup.createFromStrings(currentPath[0]), TreeFilter.ANY_DIFF));
      }
      if (filter != null) {
        walk.setRevFilter(followRenames ? AndRevFilter.create(walk.getRevFilter(), filter) : filter);
      }
      for (CommitId root : roots) {
        final RevCommit start = walk.parseCommit(CacheIds.toObjectId(root));
        // Only the first MAX_ROOT_FLAGS start commits get a flag; the rest are still walked but
        // never appear in any entry's root ids.
        if (rootFlags.size() < MAX_ROOT_FLAGS) {
          final RevFlag flag = walk.newFlag(root.getHash());
          // carry makes the walk pass the flag on to each commit reached from that start, so
          // commit.has(flag) later tells which starts reach it.
          walk.carry(flag);
          start.add(flag);
          rootFlags.put(flag, root);
        }
        walk.markStart(start);
      }
      for (RevCommit commit : walk) {
        // A maxCount of 0 or less reads all; with 5, the loop stops when the sixth commit arrives.
        if (cancel.isStopped() || maxCount > 0 && commits.size() >= maxCount) {
          break;
        }
        commits.add(commit);
        // putIfAbsent keeps a path the rename filter recorded; without rename following none was,
        // so each commit gets the starting path.
        paths.putIfAbsent(commit, currentPath[0]);
      }
    }
    catch (IOException | IllegalArgumentException e) {
      throw new GitException(e);
    }

    final Map<CommitId, Integer> rows = new HashMap<>();
    runner.run(graph -> {
      for (int i = 0; i < commits.size(); i++) {
        final CommitNode node = graph.findNode(CacheIds.of(commits.get(i)));
        // A commit absent from the graph gets a negative row from its walk position, so the third
        // commit read (i = 2) gets -3 and no two such rows coincide.
        rows.put(CacheIds.of(commits.get(i)), node != null ? node.getLevel() : -(i + 1));
      }
    });

    // The keys of rows are exactly the walked commits, so parents outside the path's history are
    // dropped.
    final Set<CommitId> loaded = rows.keySet();
    final Map<CommitId, List<ChildEntry>> children = new HashMap<>();
    final List<PathEntry> entries = new ArrayList<>();
    for (RevCommit commit : commits) {
      final CommitId id = CacheIds.of(commit);
      final String commitPath = paths.get(commit);
      final List<CommitId> parentIds = new ArrayList<>();
      for (RevCommit parent : commit.getParents()) {
        final CommitId parentId = CacheIds.of(parent);
        if (loaded.contains(parentId) && !parentIds.contains(parentId)) {
          parentIds.add(parentId);
          final String parentPath = paths.get(parent);
          // The child records its path only where it differs from the parent's, as after a rename,
          // and whether it is a merge.
          children.computeIfAbsent(parentId, key -> new ArrayList<>())
              .add(new ChildEntry(id, commitPath.equals(parentPath) ? null : commitPath, commit.getParentCount() > 1));
        }
      }
      final Set<CommitId> rootIds = new HashSet<>();
      rootFlags.forEach((flag, root) -> {
        if (commit.has(flag)) {
          rootIds.add(root);
        }
      });
      final PathEntry entry = new PathEntry(id, rootIds, rows.get(id), parentIds.toArray(new CommitId[0]), repository.getCommitInfo(id),
          children.getOrDefault(id, new ArrayList<>()), commitPath);
      entries.add(entry);
      consumer.accept(entry);
    }
    return new PathHistory(path, entries);
  }
}
