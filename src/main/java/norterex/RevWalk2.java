package norterex;

import java.io.IOException;

import org.eclipse.jgit.revwalk.RevCommit;
import org.jetbrains.annotations.NotNull;

/**
 * Parses commits of a repository one by one.
 */
public interface RevWalk2 {
  @NotNull
  RevCommit parseCommit(@NotNull CommitId commitId) throws IOException;

  /**
   * How many commits this walk has parsed, and so holds in memory.
   */
  int getParsedCount();

  void dispose();
}
