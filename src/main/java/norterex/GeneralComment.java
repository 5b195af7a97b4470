/*
 * Comment on the pull request as a whole, without a file location; it passes every argument
 * straight to BranchRef and adds no state, so its equality and hash are BranchRef's.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneralComment extends BranchRef {

  public GeneralComment( @NotNull PullRequestRef repositoryId, long pullRequestId, long id,
                         int level,
                         @NotNull CommitId commitId,
                         @NotNull Date startedAt, @NotNull AuthorIdentity author,
                         @NotNull String body, CommentContext commentContext, @Nullable BranchRef parent ) {
    super( repositoryId, pullRequestId, id, level, commitId, startedAt, author, body, commentContext, parent );
  }
}
