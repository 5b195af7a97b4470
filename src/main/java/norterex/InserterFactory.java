package norterex;

import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.jetbrains.annotations.NotNull;

/**
 * Creates object inserters for a repository, on the thread that owns it.
 */
public final class InserterFactory {
  @NotNull
  private final FileRepository repository;
  @NotNull
  private final ThreadGuard threadGuard;

  public InserterFactory(@NotNull FileRepository repository, @NotNull ThreadGuard threadGuard) {
    this.repository = repository;
    this.threadGuard = threadGuard;
  }
}
