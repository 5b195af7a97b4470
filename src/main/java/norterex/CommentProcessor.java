/*
 * Collects the comments of pull request threads. process walks the thread's comments array, skips
 * the deleted ones, and passes each one's author identity, parent id, content and published date,
 * together with the repository, pull request and commit given at construction, to the factory.
 * Each result is appended to one list, so repeated calls accumulate and getComments returns them
 * all. A date that does not parse ends the call with an IOException, keeping the comments added
 * before it.
 */
package norterex;

import java.io.IOException;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Reads the comments of an Azure DevOps pull request thread (author, content, publishedDate, parentCommentId;
 * deleted ones skipped), has the factory build each for the pull request and its commit, and collects them.
 */
class CommentProcessor {
  private final PullRequestRef repositoryId;
  private final long           pullRequestId;
  private final CommitId       commitId;
  private final List<BranchRef> comments = new ArrayList<>();

  CommentProcessor( @NotNull PullRequestRef repositoryId, long pullRequestId, @NotNull CommitId commitId ) {
    this.repositoryId = repositoryId;
    this.pullRequestId = pullRequestId;
    this.commitId = commitId;
  }

  public void process( @NotNull JSONObject thread, @NotNull CommentFactory factory ) throws IOException {
    for (Object item : JsonUtil.getRequired( thread, "comments", JSONArray.class )) {
      // Each array element is cast to a JSON object; any other element type throws
      // ClassCastException.
      JSONObject comment = (JSONObject)item;
      // Only an explicit true skips the comment; a missing or false isDeleted keeps it.
      if (Boolean.TRUE.equals( JsonUtil.getOptional( comment, "isDeleted", Boolean.class ) )) {
        continue;
      }
      JSONObject author = JsonUtil.getRequired( comment, "author", JSONObject.class );
      AuthorIdentity identity = new AuthorIdentity( JsonUtil.getRequired( author, "id", String.class ),
                                                    JsonUtil.getRequired( author, "uniqueName", String.class ),
                                                    JsonUtil.getOptional( author, "displayName", String.class ) );
      Long parentId = JsonUtil.getOptional( comment, "parentCommentId", Long.class );
      String content = JsonUtil.getOptional( comment, "content", String.class );
      // A missing parentCommentId is passed as 0 and intValue keeps only the low 32 bits of a
      // larger id; missing content becomes the empty string.
      comments.add( factory.createComment( repositoryId, pullRequestId, parentId != null ? parentId.intValue() : 0, commitId,
                                           parseDate( JsonUtil.getRequired( comment, "publishedDate", String.class ) ),
                                           identity, content != null ? content : "", null ) );
    }
  }

  @NotNull
  public List<BranchRef> getComments() {
    // The list itself, not a copy, so it keeps growing with later process calls.
    return comments;
  }

  @NotNull
  private static Date parseDate( @NotNull String text ) throws IOException {
    try {
      // The text has to be an instant in the ISO-8601 form that Instant.parse reads.
      return Date.from( Instant.parse( text ) );
    }
    catch (DateTimeParseException e) {
      // The parse error is kept as the cause.
      throw new IOException( "Invalid date: " + text, e );
    }
  }
}
