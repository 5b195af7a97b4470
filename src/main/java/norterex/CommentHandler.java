/*
 * Turns each comment JSON object of a pull request thread into an InlineComment or a
 * GeneralComment through the matching CommentProcessor. Deleted comments are skipped, and every
 * other comment id is added to the shared seenIds set, which must not already hold it. A
 * threadContext object marks an inline comment: its file path and start line become a
 * FileLocation, and without it the general processor is used. Each processor is handed a
 * CommentFactory that builds the comment from the parsed fields plus this handler's id, location
 * and commentContext.
 */
package norterex;

import java.io.IOException;
import java.util.Date;
import java.util.Set;

import org.json.simple.JSONObject;

class CommentHandler extends JsonHandler {

  /**
   * Shared with the caller, so ids are tracked across every object this handler sees, not just one
   * call.
   */
  final Set              seenIds;
  final CommentProcessor inlineFactory;
  final CommentProcessor generalFactory;
  final RepositoryInfo   listener;
  final CommentContext   commentContext;
  final int              threadType;

  CommentHandler( final RepositoryInfo listener, final Set seenIds,
                  final CommentProcessor inlineFactory,
                  final CommentContext commentContext,
                  final CommentProcessor generalFactory, final int threadType ) {
    this.listener = listener;
    this.seenIds = seenIds;
    this.inlineFactory = inlineFactory;
    this.commentContext = commentContext;
    this.generalFactory = generalFactory;
    this.threadType = threadType;
  }

  @Override
  public void handle( final JSONObject object ) throws IOException {
    Boolean isDeleted = JsonUtil.getOptional( object, "isDeleted", Boolean.class );
    // Only an explicit true skips the object; a missing isDeleted flag counts as not deleted.
    if (Boolean.TRUE.equals( isDeleted )) {
      return;
    }

    long id = JsonUtil.getRequired( object, "id", Long.class ).longValue();
    // add returns false for an id already in the set, so a repeated comment id fails the check.
    Check.assertTrue( seenIds.add( Long.valueOf( id ) ) );

    JSONObject context = (JSONObject)JsonUtil.getOptional( object, "threadContext", JSONObject.class );
    if (context != null) {
      PathPrefix path = PathPrefix.of( (String)JsonUtil.getRequired( context,
                                                                     "filePath",
                                                                     String.class ) );

      JSONObject startContext = (JSONObject)JsonUtil.getOptional( context, "leftFileStart", JSONObject.class );
      int lineStart;
      boolean side;
      // The left start wins when present, and side is true for it; otherwise the right start line
      // is read and side is false.
      if (startContext != null) {
        lineStart = (int)JsonUtil.getRequired( startContext, "line", Long.class ).longValue();
        side = true;
      }
      else {
        lineStart = (int)JsonUtil.getRequired( context, "rightFileStart/line", Long.class ).longValue();
        side = false;
      }

      final FileLocation location = FileLocation.create( path, lineStart, side );
      inlineFactory.process( object, new CommentFactory() {
        public BranchRef createComment( final PullRequestRef ref, final long pullRequestId, final int parentId,
                                  final CommitId commitId,
                                  final Date startedAt, final AuthorIdentity author,
                                  final String body,
                                  final CommentContext commentContext ) {
          // The factory's own commentContext argument is ignored in favour of the handler's field,
          // and the parent is always null.
          return new InlineComment( ref, pullRequestId, id, parentId, commitId, startedAt, author, location, body, CommentHandler.this.commentContext, null );
        }
      } );
    }
    else {
      generalFactory.process( object, new CommentFactory() {
        public BranchRef createComment( final PullRequestRef ref, final long pullRequestId, final int parentId,
                                  final CommitId commitId,
                                  final Date startedAt, final AuthorIdentity author,
                                  final String body,
                                  final CommentContext commentContext ) {
          return new GeneralComment( ref, pullRequestId, id, parentId, commitId, startedAt, author, body, CommentHandler.this.commentContext, null );
        }
      } );
    }
  }

  @Override
  public int getType() {
    return threadType;
  }
}
