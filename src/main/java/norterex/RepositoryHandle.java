package norterex;

import org.eclipse.jgit.internal.storage.file.FileRepository;
import org.jetbrains.annotations.NotNull;

/**
 * Access to the JGit repository of a {@link GitRepository} from the thread that owns it.
 */
public class RepositoryHandle {
  @NotNull
  private final FileRepository repository;
  @NotNull
  private final ThreadGuard threadGuard;

  public RepositoryHandle(@NotNull FileRepository repository, @NotNull ThreadGuard threadGuard) {
    this.repository = repository;
    this.threadGuard = threadGuard;
  }

  @NotNull
  public FileRepository getRepository() {
    threadGuard.checkThread();
    return repository;
  }
}
