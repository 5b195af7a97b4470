/*
 * Builds diff views for a batch of left/right compare pairs. createTask opens one repository
 * environment, labels both sides of each entry, turns each side into a CompareSide (working-tree
 * files by path, revisions exported to temp files by materializeRevision, an absent side as a
 * non-existing temp path), optionally adds a merge-base side, and lets the resolver create one
 * TaskResult per entry. The returned result runs those with runInEdt, and onFinish runs in a
 * finally block whether or not building succeeded. exportFile and detectLineEnding apply the same
 * export and line-ending logic to a RevisionSpec.
 */
package norterex;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CompareTask extends BaseTask
{
  private final List items;
  private final ContentResolver resolver;
  private final Repository3 repository;
  private final boolean ignoreWhitespace;
  private final ClientProvider clientProvider;
  private final Formats dateFormats;
  private final Runnable onFinish;
  /**
   * Registry shared by all tasks; exported files with deleteOnExit set are registered here.
   */
  private static final TempFiles tempFiles = new TempFiles();

  public static Path exportFile(RepoRef file, RevisionSpec revision, boolean mustExist, RepoContext env, @Nullable DateFormat dateFormat, boolean filtered) throws GitException
  {
    // Shorthand that registers the exported file for deletion.
    return exportFile( file, revision, mustExist, env, dateFormat, filtered, true );
  }

  public static Path exportFile(RepoRef file, RevisionSpec revision, boolean mustExist, RepoContext env, @Nullable DateFormat dateFormat, boolean filtered, boolean deleteOnExit) throws GitException
  {
    SideType kind;
    // INDEX and HEAD map to their own side kinds, any other revision to a commit kind built from
    // its commit id.
    if ( revision == RevisionSpec.INDEX )
    {
      kind = SideType.INDEX;
    }
    else if ( revision == RevisionSpec.HEAD )
    {
      kind = SideType.HEAD;
    }
    else
    {
      kind = SideType.ofCommit( revision.getCommit() );
    }

    CompareItem item = new CompareItem( kind, file, mustExist );
    return materializeRevision( item, env, dateFormat, filtered, deleteOnExit );
  }

  @Nullable
  public static EolMode detectLineEnding(RepoRef file, RevisionSpec revision, Path path, GitRepository2 repository) throws IOException, GitException
  {
    ObjectLookup lookup;
    // The object lookup matches the revision: the index entry, the current HEAD through
    // requireHead, or the given commit; with no commit it is null.
    if ( revision == RevisionSpec.INDEX )
    {
      lookup = ObjectLookup.of( file, repository );
    }
    else if ( revision == RevisionSpec.HEAD )
    {
      lookup = ObjectLookup.of( file, repository.requireHead(), repository );
    }
    else if ( revision.getCommit() != null )
    {
      lookup = ObjectLookup.of( file, revision.getCommit(), repository );
    }
    else
    {
      lookup = null;
    }

    // Only LF and CRLF map to a mode; any other detection returns null, which materializeRevision
    // treats as copy unchanged.
    LineUtil detected = LineEndingDetector.detect( file, path, lookup, RepoConfig.forAdmin( repository.getAdminDirectory(), repository.getFileSystem() ), 0 );
    EolMode mode;
    if ( detected == LineUtil.LF )
    {
      mode = EolMode.LF;
    }
    else if ( detected == LineUtil.CRLF )
    {
      mode = EolMode.CRLF;
    }
    else
    {
      mode = null;
    }

    return mode;
  }

  CompareTask(@NotNull List items, ContentResolver resolver, Repository3 repository, boolean ignoreWhitespace, ClientProvider clientProvider, @NotNull Formats dateFormats, @NotNull Listener2 listener, @NotNull Runnable onFinish)
  {
    // The super call must come first, so listener reaches BaseTask before it is checked; a null
    // parameter throws with its position, e.g. index 1 reports argument 5.
    super( listener );
    if ( items == null )
    {
      reportNullArgument( 0 );
    }
    if ( dateFormats == null )
    {
      reportNullArgument( 1 );
    }
    if ( listener == null )
    {
      reportNullArgument( 2 );
    }
    if ( onFinish == null )
    {
      reportNullArgument( 3 );
    }
    this.items = items;
    this.resolver = resolver;
    this.repository = repository;
    this.ignoreWhitespace = ignoreWhitespace;
    this.clientProvider = clientProvider;
    this.dateFormats = dateFormats;
    this.onFinish = onFinish;
  }

  @Override
  protected TaskResult createTask(@NotNull ClientFlags clientFlags, @NotNull ProtocolFlags protocolFlags, @NotNull ProgressMonitor monitor) throws GitException
  {
    if ( clientFlags == null )
    {
      reportNullArgument( 4 );
    }
    if ( protocolFlags == null )
    {
      reportNullArgument( 5 );
    }
    if ( monitor == null )
    {
      reportNullArgument( 6 );
    }

    // Read once and reused for every entry of the batch.
    DateFormat dateFormat = this.dateFormats.getFormat();

    // One environment serves all entries and is closed before the returned result runs.
    try ( RepoContext env = this.clientProvider.createClientEnvironment( this.repository ) )
    {
      final List<TaskResult> runnables = new ArrayList<>();

      for ( ConfigCacheEntry entry : (List<ConfigCacheEntry>) this.items )
      {
        CompareItem left = (CompareItem) entry.left;
        CompareItem right = (CompareItem) entry.right;
        // An entry needs at least one side; a null side means the file is absent there.
        Check.require( left != null || right != null );
        SideType leftKind = left != null ? left.getKind() : null;
        SideType rightKind = right != null ? right.getKind() : null;
        String rightLabel;
        // The right label names Working Tree, Index or HEAD; commits, an absent side, and working
        // tree against working tree get none.
        if ( rightKind == SideType.WORKING_TREE )
        {
          rightLabel = leftKind == SideType.WORKING_TREE ? null : "Working Tree";
        }
        else if ( rightKind == SideType.INDEX )
        {
          rightLabel = "Index";
        }
        else if ( rightKind == SideType.HEAD )
        {
          rightLabel = "HEAD";
        }
        else
        {
          rightLabel = null;
        }

        String leftLabel;
        // Left label: Index or HEAD by kind; a commit against the working tree shows the short
        // commit id; a commit against no right side or the same file shows "Before", e.g. a commit
        // of a.txt against HEAD of a.txt; anything else gets no label.
        if ( leftKind == SideType.INDEX )
        {
          leftLabel = "Index";
        }
        else if ( leftKind == SideType.HEAD )
        {
          leftLabel = "HEAD";
        }
        else if ( leftKind == null || leftKind.getCommit() == null || rightKind != SideType.WORKING_TREE )
        {
          if ( leftKind != null && leftKind.getCommit() != null && ( right == null || Objects.equals( left.getUrl(), right.getUrl() ) ) )
          {
            leftLabel = "Before";
          }
          else
          {
            leftLabel = null;
          }
        }
        else
        {
          leftLabel = Ids.toShortString( leftKind.getCommit() );
        }

        // Prefers the right side's file; its file name decides the detailed flag and whether a
        // base is shown.
        RepoRef leftUrl = right != null ? right.getUrl() : ( (CompareItem) Check.require( left ) ).getUrl();
        boolean detailed = this.resolver.isDetailed( leftUrl.getFileName() );
        // Each side gets the other as fallback for its file reference; the label ends up in
        // parentheses in the side's title.
        CompareSide leftSide = this.resolveContent( left, right, dateFormat, leftLabel, detailed, env );
        CompareSide rightSide = this.resolveContent( right, left, dateFormat, rightLabel, detailed, env );
        CompareSide baseSide = this.resolver.shouldShowBase( leftUrl.getFileName() ) ? this.resolveMergeBase( left, right, dateFormat, detailed, leftSide, rightSide, env ) : null;
        String title;
        // Different files on the two sides give e.g. "[a.txt] - [b.txt]"; otherwise the right
        // side's title is used.
        if ( left != null && right != null && !Objects.equals( left.getUrl(), right.getUrl() ) )
        {
          title = "[" + left.getUrl().getDisplayName() + "] - [" + right.getUrl().getDisplayName() + "]";
        }
        else
        {
          title = rightSide.getTitle();
        }

        TaskResult x = this.resolver.createItem( leftSide, rightSide, baseSide, title, this.ignoreWhitespace, monitor );
        // The resolver may return null for an entry, which is then skipped.
        if ( x != null )
        {
          runnables.add( x );
        }
      }

      return ( monitor1 -> {
        for ( TaskResult runnable : runnables )
        {
          // Runs the prepared items in entry order with the one monitor passed in.
          runnable.runInEdt( monitor1 );
        }
      } );
    }
    finally
    {
      // Runs even when building throws, so CompareQueue can release the items.
      if ( this.onFinish != null )
      {
        this.onFinish.run();
      }

    }
  }

  @NotNull
  private CompareSide resolveMergeBase(@Nullable CompareItem left, @Nullable CompareItem right, DateFormat dateFormat, boolean detailed, CompareSide leftSide, CompareSide rightSide, RepoContext env) throws GitException
  {
    // leftCommit holds the right item's commit and rightCommit the left item's; either is null
    // when that item is absent or not a commit.
    CommitId leftCommit = right != null ? right.getKind().getCommit() : null;
    CommitId rightCommit = left != null ? left.getKind().getCommit() : null;
    // Without a commit on the right item the left side is returned as base; without one on the
    // left item, the right side.
    if ( leftCommit == null )
    {
      if ( leftSide == null )
      {
        reportNullArgument( 7 );
      }

      return leftSide;
    }
    else if ( rightCommit == null )
    {
      if ( rightSide == null )
      {
        reportNullArgument( 8 );
      }

      return rightSide;
    }
    else
    {
      // Only the first merge base found is used; none at all fails the task.
      List baseCommits = env.getRepository().getIndex().findMergeBases( rightCommit, leftCommit );
      if ( baseCommits.isEmpty() )
      {
        throw new GitException( "Could not determine merge base between '" + rightCommit + "' and '" + leftCommit + "'" );
      }
      else
      {
        // left is non-null here because rightCommit came from it.
        RepoRef fileUrl = left.getUrl();
        String displayName = fileUrl.getDisplayName();
        CommitId baseCommit = (CommitId) baseCommits.get( 0 );
        // A base equal to one side's commit reuses that side without another export, e.g. left
        // commit A being an ancestor of right commit B gives base A and the left side.
        if ( baseCommit.equals( rightCommit ) )
        {
          if ( leftSide == null )
          {
            reportNullArgument( 9 );
          }

          return leftSide;
        }
        else if ( baseCommit.equals( leftCommit ) )
        {
          if ( rightSide == null )
          {
            reportNullArgument( 10 );
          }

          return rightSide;
        }
        else
        {
          // Otherwise the base revision is exported to a temp file, filtered when detailed or the
          // external diff setting is on, and titled with "(Base)".
          Path path = materializeRevision( CompareItem.forCommit( baseCommit, fileUrl, false ), env, dateFormat, detailed || CompareSide.EXTERNAL_DIFF.isEnabled(), true );
          CommitQuery query = new CommitQuery( this.repository, fileUrl );
          CompareSide d = CompareSide.create( displayName, path, query.getPath(), displayName + " (Base)", this.resolver.createSource( query, true ) );
          if ( d == null )
          {
            reportNullArgument( 11 );
          }

          return d;
        }
      }
    }
  }

  @NotNull
  private CompareSide resolveContent(@Nullable CompareItem item, @Nullable CompareItem other, DateFormat dateFormat, @Nullable String timestamp, boolean detailed, RepoContext env) throws GitException
  {
    RepoRef otherFile = other != null ? other.getUrl() : null;
    RepoRef thisFile = item != null ? item.getUrl() : null;

    RepoRef file = (RepoRef)Check.require(thisFile != null ? thisFile : otherFile);
    String displayName = thisFile != null ? thisFile.getDisplayName() : ((RepoRef)Check.require(otherFile)).getDisplayName();

    CommitQuery query = new CommitQuery(this.repository, file);
    Path path = query.getPath();
    String title = displayName + (timestamp != null ? " (" + timestamp + ")" : "");
    
    // An absent side gets a temp path named after the other file, which is then deleted, so it
    // points at a file that does not exist.
    if (item == null) {
      CompareSide side;
      try {
        Path file1 = createTempPath(((CompareItem) Check.require(other)).getUrl(), null);
        PathUtils.deleteIfExists(file1);
        side = CompareSide.create(displayName, file1, path, title, this.resolver.createSource(query, false));
      } catch(IOException io) {
        throw new GitException(io);
      }
      if (side == null) {
        reportNullArgument(12);
      }
      return side;
    } else {
      // Working-tree content is read from the repository file itself rather than exported.
      if (item.getKind() == SideType.WORKING_TREE) {
        ContentSource src = this.resolver.createSource(query, true);
        CompareSide side = CompareSide.create(displayName, path, title, new WorkingTreeContent(path, src, src), src, env, query, dateFormat);
        if (side == null) {
          reportNullArgument(13);
        }
        return side;
                  
      } else {
        // Revisions are exported, filtered when the file is detailed or the external diff setting
        // is on.
        Path revisionPath = materializeRevision(item, env, dateFormat, detailed || CompareSide.EXTERNAL_DIFF.isEnabled(), true);
        ContentSource src = this.resolver.createSource(query, true);
        CompareSide side = CompareSide.create(displayName, revisionPath, path, title, src);
        if (side == null) {
          reportNullArgument(14);
        }
            
        return side;
      }
    } 
  }

  private static Path materializeRevision(@NotNull CompareItem item, RepoContext env, @Nullable DateFormat dateFormat, boolean detailed, boolean deleteOnExit) throws GitException
  {
    if ( item == null )
    {
      reportNullArgument( 15 );
    }

    SideType kind = item.getKind();
    RepoRef url = item.getUrl();
    // The working tree has no stored revision to export, so asking for it throws.
    if ( kind == SideType.WORKING_TREE )
    {
      throw new UncheckedException();
    }
    else
    {
      String revisionName;
      String labelName;
      RevisionSpec revision;

      if (kind == SideType.INDEX)
      {
        revision = RevisionSpec.INDEX;
        revisionName = "index";
        labelName = revisionName;
      }
      else if (kind == SideType.HEAD)
      {
        revision = RevisionSpec.HEAD;
        revisionName = "HEAD";
        labelName = revisionName;
      }
      else
      {
        // A commit's name goes into the temp file name and, quoted, into error messages.
        CommitId commit = (CommitId) Check.require(kind.getCommit());
        revision = RevisionSpec.ofCommit(commit);
        labelName = commit.getName();
        revisionName = "'" + labelName + "'";
      }

      try
      {
        // The temp file exists before the check; a missing optional file returns this path before
        // any content is written or the path is registered.
        Path path = createTempPath(url, labelName);
        RepositoryAccess view = env.openView(2);
        if (!view.exists(url, revision))
        {
          if (!item.isMustExist())
          {
            return path;
          }
          throw new GitException("File '" + url + "' does not exist in " + revisionName + ".");
        }

        try (OutputStream out = Files.newOutputStream(path))
        {
          // Binary content is copied raw; text gets special-file rendering or line-ending
          // conversion.
          if (Boolean.TRUE.equals(view.testStream(url, revision, detailed, ( inner ) -> {
            return GitRepository.isBinary(inner);
          })))
          {
            view.readStream(url, revision, detailed, StreamHolder.of((StreamHandler) ( inner ) -> {
              StreamUtils.copy(inner, out);
              return null;
            }));
          }
          else
          {
            // Detected per file and revision; null leaves the stream unchanged.
            EolMode lineEnding = detectLineEnding(url, revision, path, env.getRepository());
            if (view.getKind(url, revision) == FileKind.SPECIAL)
            {
              // Special entries are written as generated text from SpecialContent rather than as
              // their stored bytes.
              StreamUtils.copy(SpecialContent.of(url, revision, dateFormat, view), out);
            }
            else
            {
              view.readStream(url, revision, detailed, StreamHolder.of((StreamHandler) ( inner ) -> {
                StreamUtils.copy(lineEnding != null ? new EolStream(inner, lineEnding) : inner, out);
                return null;
              }));
            }
          }
        }

        if (deleteOnExit)
        {
          StreamUtils.registerTempFile(path, tempFiles);
        }
        return path;
      }
      catch (IOException ex)
      {
        // Read failures are wrapped with the side kind and file for the error message.
        throw new GitException("Could not read " + kind + " for '" + url + "'.", ex);
      }
    }
  }

  @NotNull
  private static Path createTempPath(@NotNull RepoRef url, @Nullable String prefix) throws IOException
  {
    if (url == null)
    {
      reportNullArgument(16);
    }

    String suffix = url.getFileName();
    // Splits at the last '.' (character 46); a dot at index 0, as in ".gitignore", counts as no
    // extension.
    int dot = suffix.lastIndexOf(46);
    if (dot == 0)
    {
      dot = -1;
    }

    // E.g. "Foo.java" with prefix "HEAD" gives name "Foo-HEAD-" and suffix ".java"; ".gitignore"
    // without prefix gives ".gitignore-" and "".
    String name = dot <= 0 ? suffix : suffix.substring(0, dot);
    name = name + "-";
    if (prefix != null)
    {
      name = name + prefix + "-";
    }

    Path temp = TempFiles.createTempFile("compare", name, dot > 0 ? suffix.substring(dot) : "");
    if (temp == null)
    {
      reportNullArgument(17);
    }

    return temp;
  }

  // Throws for a null @NotNull argument or a null @NotNull return value.
  private static void reportNullArgument(int index)
  {
    // Indices 7 to 14 and 17 are null return values and give IllegalStateException with no
    // placeholder; the others are parameters named by position: 1, 2 and 3 as 5, 6 and 7, 5 and 6
    // as 1 and 2, and 0, 4, 15 and 16 as 0.
    String format;
    switch ( index )
    {
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 17:
        format = "@NotNull method must not return null";
        break;
      default:
        format = "Argument %s for @NotNull parameter must not be null";
    }

    int argCount;
    switch ( index )
    {
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 17:
        argCount = 0;
        break;
      default:
        argCount = 1;
    }

    Object[] args = new Object[argCount];
    switch ( index )
    {
      case 1:
        args[0] = "5";
        break;
      case 2:
        args[0] = "6";
        break;
      case 3:
        args[0] = "7";
        break;
      case 5:
        args[0] = "1";
        break;
      case 6:
        args[0] = "2";
        break;
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 17:
        break;
      default:
        args[0] = "0";
    }

    String message = String.format( format, args );
    RuntimeException exception;
    switch ( index )
    {
      case 7:
      case 8:
      case 9:
      case 10:
      case 11:
      case 12:
      case 13:
      case 14:
      case 17:
        exception = new IllegalStateException( message );
        break;
      default:
        exception = new IllegalArgumentException( message );
    }

    throw exception;
  }
}
