package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Opens the repository whose commits are walked.
 */
public interface RepoProvider {
  @NotNull
  GitRepository getRepository();
}
