package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The state of one repository at one moment, as the views show it.
 */
public class RepositorySnapshot {
  @NotNull
  private final Path path;
  @Nullable
  private final SnapshotBundle bundle;

  public RepositorySnapshot(@NotNull Path path) {
    this(path, null);
  }

  public RepositorySnapshot(@NotNull Path path, @Nullable SnapshotBundle bundle) {
    this.path = path;
    this.bundle = bundle;
  }

  @NotNull
  public Repository3 getRepository() {
    return new Repository3(path, ConfigFactory.getDefault());
  }

  @Nullable
  public SnapshotBundle getBundle() {
    return bundle;
  }
}
