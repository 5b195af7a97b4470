/*
 * Single-method callback given a repo ref, repository context, progress and listener, all marked
 * non-null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ResultCallback {
  void onResult(@NotNull RepoRef repoRef, @NotNull RepositoryContext context, @NotNull Progress progress, @NotNull Listener2 listener);
}
