package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Where the Log gets its data: the repository it reads and the storage it caches in.
 */
public class LogSource {
  @NotNull
  private final LogStorage storage;
  @NotNull
  private final LogDataFactory data;
  @Nullable
  private final RepoAccess access;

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

  private LogSource(@NotNull LogStorage storage, @NotNull LogDataFactory data, @Nullable RepoAccess access) {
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
}
