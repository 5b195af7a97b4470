package norterex;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * How objects that a partial clone has not fetched yet are got: from the promisor remote by the git
 * executable, or not at all.
 */
public final class ProcessCommand {
  public static final ProcessCommand DEFAULT = new ProcessCommand(true);

  private final boolean fetchFromPromisor;

  private ProcessCommand(boolean fetchFromPromisor) {
    this.fetchFromPromisor = fetchFromPromisor;
  }

  @NotNull
  public static ProcessCommand disablePromisor(@NotNull ProcessCommand command) {
    return command.fetchFromPromisor ? new ProcessCommand(false) : command;
  }

  /**
   * True if the repository holds all the objects already.
   */
  public static boolean fetchMissing(@NotNull Set<CommitId> oids, @NotNull GitRepository repository) {
    return findMissing(oids, repository).isEmpty();
  }

  /**
   * Lets git fetch the missing objects from the promisor remote; true if the repository holds all
   * of them afterwards.
   */
  public boolean fetchMissingWith(@NotNull Set<CommitId> oids, @NotNull GitRepository repository) throws GitException {
    final List<CommitId> missing = findMissing(oids, repository);
    if (missing.isEmpty()) {
      return true;
    }
    if (!fetchFromPromisor || !repository.hasPartialCloneFilter()) {
      return false;
    }
    final StringBuilder input = new StringBuilder();
    for (CommitId oid : missing) {
      input.append(oid.getHash()).append('\n');
    }
    ConfigFactory.getDefault().runGit(CommandLine.of("cat-file", "--batch-check"), repository.getGitDirPath(), null,
                                      OutputStream.nullOutputStream(), OutputStream.nullOutputStream(),
                                      new ByteArrayInputStream(input.toString().getBytes(StandardCharsets.UTF_8)),
                                      false, null, null, new ProgressMonitor());
    return findMissing(missing, repository).isEmpty();
  }

  @NotNull
  private static List<CommitId> findMissing(@NotNull Iterable<CommitId> oids, @NotNull GitRepository repository) {
    final List<CommitId> missing = new ArrayList<>();
    for (CommitId oid : oids) {
      if (!repository.hasCommit(oid)) {
        missing.add(oid);
      }
    }
    return missing;
  }
}
