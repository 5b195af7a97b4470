/*
 * Looks up refs of a GitRepository by full name and reports the branch HEAD points at. Read
 * failures are logged and answered with null rather than thrown.
 */
package norterex;

import java.io.IOException;

import org.eclipse.jgit.lib.Constants;
import org.eclipse.jgit.lib.Ref;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reads the refs of an open repository through JGit.
 */
public final class RepoConfigAdapter implements RefLookup {
  private static final Logger LOG = LoggerFactory.getLogger("norterex.repository.remoteinfo");

  @NotNull
  private final GitRepository repository;

  public RepoConfigAdapter(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  @Nullable
  @Override
  public Ref find(@NotNull RefName ref) {
    try {
      return repository.findRefByName(ref.getFullName());
    } catch (IOException e) {
      LOG.error(e.getMessage());
      return null;
    }
  }

  @Nullable
  @Override
  public RefName current() {
    try {
      final Ref head = repository.findRefByName(Constants.HEAD);
      // Only a symbolic HEAD names a branch; a detached or missing HEAD gives null.
      return head != null && head.isSymbolic() ? RefName.of(head.getTarget().getName()) : null;
    } catch (IOException e) {
      LOG.error(e.getMessage());
      return null;
    }
  }
}
