package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Adds further lines about a commit to the Log's Details view.
 */
interface DetailsExtension {

  void appendDetails(@NotNull RepoState root, @NotNull CommitId commitId, @NotNull OutputSink writer);
}
