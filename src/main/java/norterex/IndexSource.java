package norterex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.eclipse.jgit.lib.FileMode;
import org.eclipse.jgit.treewalk.TreeWalk;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A repository's index together with the HEAD commit it is compared with.
 */
public final class IndexSource {
  @Nullable
  private final CommitId headId;
  @NotNull
  private final IndexSnapshot snapshot;

  private IndexSource(@Nullable CommitId headId, @NotNull IndexSnapshot snapshot) {
    this.headId = headId;
    this.snapshot = snapshot;
  }

  /**
   * Reads the index and the files of HEAD's tree; a repository without commits has no HEAD files.
   */
  @NotNull
  public static IndexSource read(@NotNull GitRepository repository) throws GitException {
    final IndexSnapshot snapshot = new IndexStateReader().readIndexState(repository);
    final CommitId headId = repository.getHeadCommitId();
    if (headId != null) {
      try (TreeWalk walk = repository.newTreeWalkFactory().newTreeWalk()) {
        walk.addTree(repository.parseCommit(CacheIds.toObjectId(headId)).getTree());
        walk.setRecursive(true);
        while (walk.next()) {
          final FileMode mode = walk.getFileMode(0);
          snapshot.addHead(new String(walk.getRawPath(), StandardCharsets.UTF_8), EntryType.fromFileMode(mode), CacheIds.of(walk.getObjectId(0)));
        }
      } catch (IOException e) {
        throw new GitException(e);
      }
    }
    return new IndexSource(headId, snapshot);
  }

  @Nullable
  public CommitId getHeadId() {
    return headId;
  }

  @NotNull
  public IndexAccess getIndexAccess() {
    return snapshot;
  }
}
