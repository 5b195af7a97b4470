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
public class IndexSource {
  @NotNull
  final GitRepository repository;
  @Nullable
  private CommitId headId;
  @Nullable
  private IndexSnapshot snapshot;

  IndexSource(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  /**
   * Reads the index and the files of HEAD's tree; a repository without commits has no HEAD files.
   */
  @NotNull
  public static IndexSource read(@NotNull GitRepository repository) throws GitException {
    final IndexSource source = new IndexSource(repository);
    source.load();
    return source;
  }

  /**
   * The index as read on first use; later calls give the same snapshot.
   */
  @NotNull
  synchronized IndexSnapshot load() throws GitException {
    if (snapshot != null) {
      return snapshot;
    }
    final IndexSnapshot read = new IndexStateReader().readIndexState(repository);
    final CommitId head = repository.getHeadCommitId();
    if (head != null) {
      try (TreeWalk walk = repository.newTreeWalkFactory().newTreeWalk()) {
        walk.addTree(repository.parseCommit(CacheIds.toObjectId(head)).getTree());
        walk.setRecursive(true);
        while (walk.next()) {
          final FileMode mode = walk.getFileMode(0);
          read.addHead(new String(walk.getRawPath(), StandardCharsets.UTF_8), EntryType.fromFileMode(mode), CacheIds.of(walk.getObjectId(0)));
        }
      } catch (IOException e) {
        throw new GitException(e);
      }
    }
    headId = head;
    snapshot = read;
    return read;
  }

  @Nullable
  public CommitId getHeadId() throws GitException {
    load();
    return headId;
  }

  @NotNull
  public IndexAccess getIndexAccess() throws GitException {
    return load();
  }
}
