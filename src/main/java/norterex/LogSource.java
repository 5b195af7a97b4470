package norterex;

import java.util.Collection;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the Log gets its data: the repository it reads and the storage it caches in.
 */
public class LogSource {
  /**
   * The source where the Log reads nothing: it has no storage and no data.
   */
  public static final LogSource EMPTY = new LogSource((LogStorage) null, null, null);

  @NotNull
  private final LogStorage storage;
  @NotNull
  private final LogDataFactory data;
  @Nullable
  private final RepoAccess access;
  @Nullable
  private CommitGraph prepared;

  public interface GraphTask {
    void run(@NotNull CommitGraph graph) throws GitException;
  }

  public LogSource(@NotNull LogStorage storage, @NotNull LogDataFactory data) {
    this(storage, data, null);
  }

  /**
   * A source that reads the graph the access has loaded.
   */
  public LogSource(@NotNull RepoAccess access, @NotNull RefSourceFactory refs) {
    this(refs.getStorage(), refs.getData(), access);
  }

  /**
   * A source that reads the store's repository; the refs are those the Log shows, all of whose commits the store holds.
   */
  public LogSource(@NotNull ObjectStore store, @NotNull RefFilter refs) {
    this(store.getStorage(), LogDataFactory.create(store.getRepository()));
  }

  /**
   * The source of the Log of the repository; a followed file's renames come from the repository itself.
   */
  public LogSource(@NotNull Repository3 repo, @NotNull GitRepository2 repository, @Nullable FollowTarget follow) {
    this(new LogStorage(repository.getAdminDirectory()), LogDataFactory.create(repository.getRepository()));
  }

  private LogSource(LogStorage storage, LogDataFactory data, @Nullable RepoAccess access) {
    this.storage = storage;
    this.data = data;
    this.access = access;
  }

  @NotNull
  public LogStorage getStorage() {
    return storage;
  }

  @NotNull
  public LogDataFactory getData() {
    return data;
  }

  /**
   * The refs the Log leaves out, as the settings say now.
   */
  @NotNull
  public RefLimits getLimits() {
    return new RefLimits(new ShowMetaRefsOption().getValue());
  }

  /**
   * Reads the graph of the commits the repository's refs reach, which the walker then walks; the given commits are among them.
   */
  public void prepare(@NotNull Collection commitIds, @NotNull RepoProvider provider, @NotNull WalkOptions options) {
    prepared = GitRepository.getCommitGraph(provider.getRepository());
  }

  /**
   * Walks the graph read by {@link #prepare}.
   */
  @NotNull
  public RevisionVisitor getWalker() {
    return new RevisionVisitor(Check.notNull(prepared));
  }

  /**
   * Hands the graph of all commits reachable from the repository's refs to the consumer.
   */
  public void withGraph(@NotNull Consumer<CommitGraph> consumer) {
    consumer.accept(GitRepository.getCommitGraph(data.getRepository()));
  }

  /**
   * Runs the task on the graph the access has loaded, or else on the graph read now.
   */
  public void run(@NotNull GraphTask task) throws GitException {
    final CommitGraph loaded = access != null ? access.getGraph() : null;
    task.run(loaded != null ? loaded : GitRepository.getCommitGraph(data.getRepository()));
  }

  /**
   * Reads the state of the working tree and index the new Log shows; a status git fails to give is kept as its error.
   */
  @NotNull
  public UpdateResult updateForNewLog(@NotNull UpdateContext context, @NotNull ProtocolFlags flags) throws TaskException {
    if (flags.isCancelled()) {
      throw new TaskException(new AuthException());
    }
    WorkingTreeStatus status;
    if (context == UpdateContext.NONE) {
      return new UpdateResult(new CommitStatus(WorkingTreeStatus.failed(new GitException("The repository has no working tree."))));
    }
    try {
      status = context.getRepository().getWorkingTree();
    }
    catch (GitException e) {
      status = WorkingTreeStatus.failed(e);
    }
    return new UpdateResult(new CommitStatus(status));
  }
}
