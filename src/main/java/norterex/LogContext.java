package norterex;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Gives the log read access to everything it draws on for one repository: commits and their index,
 * branches, refs and tags, head and upstream, layout, rev walk and the current query. Getters
 * marked Nullable may return null, so callers must check them.
 */
public interface LogContext
{
  @NotNull
  LogRepository getRepository();

  boolean isFiltered();

  @NotNull
  Set getBranches();

  @NotNull
  UrlFactory getSettings();

  @NotNull
  List getCommits();

  @NotNull
  CommitIndex getCommitIndex();

  @NotNull
  TagSet getTags();

  @Nullable
  CommitId getHead();

  @Nullable
  CommitId getUpstream();

  @Nullable
  CommitId getCurrentBranch();

  @Nullable
  RefName getRevision();

  @NotNull
  Map getRefMap();

  @NotNull
  CommitStore getCommitStore();

  @NotNull
  Repository3 getStatus();

  @NotNull
  GraphLayout getGraphLayout();

  @Nullable
  GitFlowConfig getColorScheme();

  @NotNull
  LogRevWalk getRevWalk();

  @Nullable
  LocalRef getLocalRef();

  @NotNull
  LogQuery getQuery();

  /**
   * The change filter of the model branch whose Log this is; null where it has none.
   */
  @Nullable
  ChangeFilter getChangeFilter();
}
