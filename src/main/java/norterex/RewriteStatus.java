/*
 * Fixed set of statuses for whether commits can be rewritten: OK has no description, while the
 * others carry a reason shown to the user. The constructor is private, so these four constants are
 * the only instances and can be compared by identity.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RewriteStatus
{
  public static final RewriteStatus OK = new RewriteStatus( "ok", null );
  public static final RewriteStatus MERGE_COMMIT_OR_BELOW = new RewriteStatus( "mergeCommitOrBelow", "Merge commits (or commits below) can't be modified." );
  public static final RewriteStatus NOT_MAIN_LINE = new RewriteStatus( "notMainLine", "Not part of your head's primary-parent history" );
  public static final RewriteStatus NOT_GIT_FLOW_BRANCH = new RewriteStatus( "notGitFlowBranch", "At least one of the affected commits does not belong to your current Git-Flow branch." );

  private final String code;
  private final String description;

  private RewriteStatus( @NotNull String code, @Nullable String description )
  {
    this.code = code;
    this.description = description;
  }

  @Nullable
  public String getDescription()
  {
    return description;
  }
}
