package norterex;

import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/**
 * Where the Log gets its data: the repository it reads and the storage it caches in.
 */
public class LogSource {
  @NotNull
  private final LogStorage storage;
  @NotNull
  private final LogDataFactory data;

  public LogSource(@NotNull LogStorage storage, @NotNull LogDataFactory data) {
    this.storage = storage;
    this.data = data;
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
}
