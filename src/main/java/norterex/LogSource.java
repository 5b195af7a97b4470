package norterex;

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
}
