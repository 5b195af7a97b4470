/*
 * Ties a repository's git directory to one thread. checkThread throws once release has run, or
 * when it is called from any other thread; rebind makes a new guard owned by the calling thread.
 */
package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;

/**
 * Confines a repository to the thread that opened it.
 */
public final class ThreadGuard {
  @NotNull
  private final Path gitDir;
  @NotNull
  private final Thread owner;
  /**
   * Volatile, so a release on one thread is seen by checks on another.
   */
  private volatile boolean released;

  public ThreadGuard(@NotNull Path gitDir, @NotNull Thread owner) {
    this.gitDir = gitDir;
    this.owner = owner;
  }

  @NotNull
  public static ThreadGuard rebind(@NotNull ThreadGuard guard) {
    // The old guard keeps its owner and its released flag.
    return new ThreadGuard(guard.gitDir, Thread.currentThread());
  }

  public void checkThread() {
    if (released) {
      throw new IllegalStateException("Repository " + gitDir + " has already been closed.");
    }
    if (Thread.currentThread() != owner) {
      throw new IllegalStateException("Repository " + gitDir + " is confined to thread '" + owner.getName() + "' but was accessed from '" + Thread.currentThread().getName() + "'.");
    }
  }

  public void release() {
    released = true;
  }
}
