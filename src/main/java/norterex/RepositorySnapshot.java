/*
 * Holds a working-tree path and an optional bundle. It builds a new repository handle for that
 * path on each call and reads the origin remote from the Git configuration found from the path.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.storage.file.FileRepositoryBuilder;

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
    // A new Repository3 with the default configuration is built on every call and is not cached.
    return new Repository3(path, ConfigFactory.getDefault());
  }

  @Nullable
  public SnapshotBundle getBundle() {
    return bundle;
  }

  /**
   * The remote "origin" as the repository's configuration names it; the repository itself where it has none.
   */
  @NotNull
  public RemoteEntry getOrigin() {
    // findGitDir searches from the path upward for a Git directory; where none is found, getGitDir
    // stays null and the path-based origin below is returned.
    final FileRepositoryBuilder builder = new FileRepositoryBuilder().findGitDir(path.toFile());
    if (builder.getGitDir() != null) {
      // try-with-resources closes the JGit repository after the single configuration read.
      try (Repository repository = builder.build()) {
        final String url = repository.getConfig().getString("remote", "origin", "url");
        if (url != null) {
          return new RemoteEntry("origin", GitUrl.parse(url));
        }
      }
      catch (IOException e) {
        // A failure to open or read the repository is logged, not thrown, so the caller still gets
        // the path-based origin.
        LoggerFactory.getLogger("norterex.review").warn("Cannot read the remotes of " + path, e);
      }
    }
    // Reached with no Git directory, with no origin url or after a read failure; the origin then
    // points at the local path.
    return new RemoteEntry("origin", GitUrl.fromPath(path));
  }
}
