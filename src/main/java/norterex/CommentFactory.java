/*
 * Callback that CommentHandler passes to a CommentProcessor; the processor supplies the parsed
 * comment fields and gets back the built comment as a BranchRef.
 */
package norterex;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

interface CommentFactory {

  BranchRef createComment( @NotNull final PullRequestRef repositoryId,
                           final long pullRequestId, final int parentId,
                           @NotNull final CommitId commitId,
                           @NotNull final Date startedAt, @NotNull final AuthorIdentity author,
                           @NotNull final String body,
                           final CommentContext commentContext );
}
