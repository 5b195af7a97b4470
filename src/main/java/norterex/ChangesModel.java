/*
 * Builds and saves the per-file entries of a change list. For each ChangesSource, prepareChange
 * takes a snapshot of the two sides and derives line separators and a text codec for each side. It
 * then asks the base class to create an item whose line-ending and file-mode descriptions come
 * from describeLineSeparators and describeFileModeChange. Saving runs through performSave, which
 * gives applyChanges a factory that repeats this preparation. If the snapshot read fails,
 * createFailedItem still yields an item, just without descriptions.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Model for the list of changes.
 */
public final class ChangesModel extends AbstractChanges {

  /**
   * Limit for calculating inner changes on-the-fly.
   */
  private static final int innerChangesRecalcLimit = EnvDefaults.getInt(
      "changesview.innerChangesRecalcOnTheFlyLimit", 0, Integer.MAX_VALUE, 1024);

  @NotNull
  final ChangeEnvironment repository;

  /**
   * Passed to prepareChange for every item this model prepares while saving.
   */
  @NotNull
  final ChangeBuilder builder;

  public ChangesModel(@NotNull List entries, @NotNull ChangeEnvironment repository,
      @NotNull ChangeBuilder builder,
      @NotNull AlignedLinesBase lines, @NotNull ChangesBaseContext context) {
    super(entries, lines, context);
    this.repository = repository;
    this.builder = builder;
  }

  @Override
  protected ChangesStateBase createState(boolean asyncWorkerRunningOnStart,
      @NotNull ChangeItem item) {
    // The item argument is ignored. Each state gets this model and the limit read once at class
    // load, passed as the cache limit.
    return new ChangesStateFactory(
        asyncWorkerRunningOnStart, this, innerChangesRecalcLimit);
  }

  /**
   * Returns the source of the file the model shows.
   */
  @NotNull
  public ChangesSource getInput() {
    return (ChangesSource)entries.get(0);
  }

  /**
   * Reads both sides of the source and compares them; null where there is nothing to compare.
   */
  @Nullable
  ChangeItemState prepare(@NotNull ChangesSource source, @NotNull ProtocolFlags flags,
      @NotNull RepoContext context) throws TaskException {
    return prepareChange(repository, source, flags, context.getTreeLookup(2),
        context.getGitRepository(), context.getSettings().getFileSystemHolder(), builder, false, false);
  }

  /**
   * Returns the source of the contents available under the given side.
   */
  @NotNull
  public ChangesSource getContents(@NotNull DiffSide side) {
    // Only sides created for this model work here; any other DiffSide or item class throws a
    // ClassCastException.
    DiffSideImpl changesSide = (DiffSideImpl)side;
    ChangesSource source = ((ChangeItemState)changesSide.getItem()).source;
    return source;
  }

  /**
   * Applies the changes of the given source using the context's tree lookup,
   * repository and file system holder.
   */
  public boolean save(@NotNull ChangesSource source, @NotNull Markers changesAccess,
      @Nullable DiffColors colors, @NotNull RepoContext context,
      @NotNull ProtocolFlags flags,
      boolean swapSides, boolean continueAfterAbort) throws TaskException {
    // swapSides is forwarded as performSave's extractMovedChanges argument. Tree lookup,
    // repository and file system holder all come from the context.
    return  performSave(source, changesAccess, colors, flags,
        context.getTreeLookup(2),
        context.getGitRepository(),
        context.getSettings().getFileSystemHolder(),
        swapSides, continueAfterAbort);
  }

  /**
   * Creates a provider to save the contents of the given side.
   */
  @NotNull
  public EntryProvider createSaver(@NotNull DiffSide side, boolean swapSides) {

    log.info("Preparing to save contents " + side);

    DiffSideImpl changeSide = (DiffSideImpl)side;
    return new ChangeSaver(this, changeSide, swapSides);
  }

  boolean performSave(@Nullable ChangesSource changesSource,
      Markers changesAccess, @Nullable DiffColors colors, @NotNull ProtocolFlags flags,
      TreeLookup treeLookup, GitRepository2 git, FileSystemHolder FileSystemHolder,
      boolean extractMovedChanges,
      boolean continueAfterAbort) throws TaskException {

    // With a null source, applyChanges receives no factory. Otherwise every call rebuilds the item
    // from scratch, and the boolean supplied by applyChanges becomes matchAllFromSide.
    return applyChanges(changesSource != null ? (z3 -> prepareChange(repository, changesSource,
        flags, treeLookup, git, FileSystemHolder, builder, z3, continueAfterAbort)) : null,
        changesAccess, colors, extractMovedChanges, false, flags);
  }

  @NotNull
  private static List collectEntries(AlignedLines lines) {
    // Adds one LineEntry per aligned line in index order; zero lines give an empty list.
    List entries = new ArrayList<>();
    int length = lines.size();
    for (int i = 0; i < length; i++) {
      entries.add(LineEntry.of(lines.getLine(i)));
    }
    return entries;
  }

  @Nullable
  private static ChangeItemState prepareChange(ChangeEnvironment repository,
      @NotNull ChangesSource source, @NotNull ProtocolFlags flags,
      TreeLookup treeLookup, GitRepository2 git, FileSystemHolder FileSystemHolder,
      @NotNull ChangeBuilder builder,
      boolean matchAllFromSide, boolean continueAfterAbort) throws TaskException {

    Repository3 repo = (Repository3) source.getFileSystem();
    UrlFactory currentSource = UrlFactory.of(source.getLocation().asString());
    try {

      // A null snapshot, or one with neither side present, produces no item rather than an empty
      // one.
      ChangeSnapshot snapshot = source.getChangeSnapshot(treeLookup, continueAfterAbort);
      if (snapshot == null) {
        return null;
      }

      StreamHolder left = snapshot.left;
      StreamHolder right = snapshot.right;

      if (left == null && right == null) {
        return null;
      }

      CommitQuery query = new CommitQuery(repo, currentSource);
      LineUtil lineSeparators = null;
      try {
        // A detection failure is only logged. The null result makes TextContent fall back to
        // LineUtil.DEFAULT and leaves expectingSeparators null.
        lineSeparators = TextContent.detectLineSeparators(query, true, FileSystemHolder);
      }
      catch (IOException e) {
        log.error(e.getMessage());
      }
      // Separate instances keep a filter override on one side from affecting the other, although
      // both start from the same encoding and separators.
      TextContent lContent = TextContent.create(query, lineSeparators, FileSystemHolder);
      TextContent rContent = TextContent.create(query, lineSeparators, FileSystemHolder);


      // An IOException here, including a wrapped GitException, skips item creation and ends in the
      // failed-item branch below.
      String fmcDescription = ChangesModel.describeFileModeChange(query, left, right, treeLookup, git);

      // Separators are compared against an expectation only when the snapshot asks for it;
      // otherwise describeLineSeparators compares the two sides with each other.
      LineUtil expectingSeparators = snapshot.leftReadOnly ? lineSeparators : null;

      return (ChangeItemState)createItem(
          builder,
          lContent, rContent,
          StreamHolder.toSource(left),
          StreamHolder.toSource(right),
          expectingSeparators, null,
          snapshot.leftInfo, snapshot.rightInfo, snapshot.leftBinary, snapshot.rightBinary,
          flags,
          (lSide, rSide, match, divMatch, sizeData,
              lFile, rFile,
              lGar, rGar,
              lWq, rWq,
              lEol, rEol, isPerfectMatch) -> {
            // There is no separator description for binary sides or a non-text right side.
            String lsDescription = !snapshot.rightBinary
                || lSide.isBinary() || rSide.isBinary()
                ? null
                : describeLineSeparators(lWq, rWq, expectingSeparators, snapshot.rightReadOnly);

            return new ChangeItemState(repo, currentSource, lSide, rSide,
                match, divMatch,
                sizeData,
                lFile, rFile,
                lGar, rGar,
                lEol, rEol,
                lsDescription, fmcDescription, source, isPerfectMatch);
          }, matchAllFromSide);
    }
    catch (IOException e) {
      // Passes the exception to createFailedItem; both descriptions are null for such items.
      return (ChangeItemState)createFailedItem(
          e,
          (lSide, rSide, match, divMatch, sizeData,
              lFile, rFile,
              lGar, rGar,
              lWq, rWq,
              lEol, rEol, isPerfectMatch) -> {
            return new ChangeItemState(repo, currentSource, lSide, rSide,
                match, divMatch, sizeData,
                lFile, rFile,
                lGar, rGar,
                lEol, rEol,
                null, null, source, isPerfectMatch);
          });
    }
  }

  @Nullable
  private static String describeLineSeparators(LineUtil lEol,
      LineUtil rEol, @Nullable LineUtil expectingSeparators, boolean unchangedAndCommittedWithGitFormats) {

    // With an expectation, a mismatch reads as the right value, " - expected ", then the expected
    // value. Without one, differing sides read "left vs. right" unless the left is NONE. A match
    // is written only when the last flag is set, and an empty builder is passed through
    // ShellSplitter.nullIfEmpty.
    StringBuilder sb = new StringBuilder();
    if (expectingSeparators != null) {
      if (rEol != expectingSeparators) {
        sb.append(rEol);
        sb.append(" - expected ");
        sb.append(expectingSeparators);
      }
      else {
        if (unchangedAndCommittedWithGitFormats) {
          sb.append(rEol);
        }
      }
    }
    else {
      if (lEol == LineUtil.NONE || lEol == rEol) {
        if (unchangedAndCommittedWithGitFormats) {
          sb.append(rEol);
        }
      }
      else {
        sb.append(lEol);
        sb.append(" vs. ");
        sb.append(rEol);
      }
    }

    return ShellSplitter.emptyToNull(sb.toString());
  }

  @Nullable
  private static String describeFileModeChange(@NotNull RepoRef source,
      @Nullable StreamHolder left, @Nullable StreamHolder right,
      @NotNull TreeLookup treeLookup, @NotNull GitRepository2 git) throws IOException {

    // For example, left REGULAR_FILE and right EXECUTABLE_FILE give "Executable - expected
    // Regular", and a right-only executable gives "Executable". A right side that is missing, or
    // regular with no differing left, gives null.
    try {

      //
      // Get file mode for the left side
      //

      EntryType lMode = (left != null) ? resolveFileMode(
          source.getUrl(), left, treeLookup, git) : null;

      //
      // Get file mode for the right side
      //

      EntryType rMode = (right != null) ? resolveFileMode(
          source.getUrl(), right, treeLookup, git) : null;


      if (lMode != null && rMode != null && lMode != rMode) {
        // both sides exist and their FileModes don't match

        return fileModeName(rMode) + " - expected " + fileModeName(lMode);
      }
      else if (rMode == EntryType.EXECUTABLE_FILE) {
        // the right side is present and executable, so mention it

        return fileModeName(rMode);
      }
      else {

        // the right side is not executable OR not present (and in that case also the left isn't)
        return null;
      }
    }
    catch (GitException e) {
      // Git failures are rethrown as IOException so that prepareChange's catch turns them into a
      // failed item.
      throw new IOException(e);
    }
  }

  private static String fileModeName(EntryType fileMode) {
    if (fileMode == EntryType.EXECUTABLE_FILE) {
      return "Executable";
    }
    else if (fileMode == EntryType.REGULAR_FILE) {
      return "Regular";
    }
    else if (fileMode == EntryType.TREE) {
      return "Directory";
    }
    else if (fileMode == EntryType.GITLINK) {
      return "Gitlink";
    }
    // Any other mode, or null, is shown as "?".
    return "?";
  }

  @Nullable
  private static EntryType resolveFileMode(UrlFactory prefix, StreamHolder holder,
      TreeLookup treeLookup, GitRepository2 git) throws GitException {

    // Holders backed by an object id are looked up in the tree. Gitlinks are reported as TREE, so
    // a gitlink compared with a working-tree directory does not count as a mode change.
    if (holder instanceof StreamHolderImpl) {
      // in cached case use repository lookup

      StreamHolderImpl objectImpl = (StreamHolderImpl)holder;

      EntryType fileMode = treeLookup.getEntryType(prefix, objectImpl.getId());
      if (fileMode == EntryType.GITLINK) {
        return EntryType.TREE;
      }
      return fileMode;
    }
    else {

      // in uncached case use file system to determine
      // whether a path is executable

      Path file = new PathResolver(git.getDirectory()).resolve(prefix);
      // Other holders are resolved against the repository root on disk. A missing path means no
      // mode, a directory is TREE, and executability decides between EXECUTABLE_FILE and
      // REGULAR_FILE.
      if (!Files.exists(file)) {
        return null;
      }

      if (Files.isDirectory(file)) {
        return EntryType.TREE;
      }

      if (Files.isExecutable(file)) {
        return EntryType.EXECUTABLE_FILE;
      }

      return EntryType.REGULAR_FILE;
    }
  }
}
