/*
 * Decides, for one index entry at a time, whether the working-tree file differs from what the
 * index records, and in what way. A factory builds the scanner with the index file's timestamp and
 * HEAD id, then init binds it to a non-bare repository and reads core.filemode, core.symlinks,
 * core.trustCTime and autocrlf. getModification first runs a cheap stat comparison (compareEntry
 * and computeChanges) that returns a bit set, hashes content only when stat data is not decisive,
 * and folds the findings into a ModificationResult. When hashing finds content equal after stat
 * data flagged or could not rule out a change, the shared statOutdated flag is raised for
 * isStatOutdated callers.
 */
package norterex;

import com.miratra.q.core.prop.QPropDescB;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Compares index entries with the working tree to detect modifications.
 */
public class IndexStatusScanner {

  /**
   * Most per-path debug output here is gated by isTraced, so it appears only for the one traced
   * path.
   */
  private static final Logger indexLog = LoggerFactory.getLogger("norterex.status.index");
  /**
   * Separate logger for byte-level index and work-tree dumps; dumpIndexDiff runs only when this is
   * at debug level and the path is traced.
   */
  private static final Logger indexDumpLog = LoggerFactory.getLogger("norterex.status.index.dump");

  /**
   * When true, getModification goes on to hash content even when stat data shows no change.
   * refresh.forceContentComparison takes precedence; statusscanner.force-content-comparison only
   * supplies its default.
   */
  private static final boolean forceContentComparison =
      EnvDefaults.getBoolean("refresh.forceContentComparison",
          EnvDefaults.getBoolean("statusscanner.force-content-comparison", false));

  static {
    if (forceContentComparison) {
      indexLog.info("Content comparison is forced!");
    }
  }

  /**
   * On Windows, an index ctime of 0 makes computeChanges skip the ctime comparison.
   */
  private static final boolean ignoreCtime = OsType.isWindows();

  /**
   * Read once at class load from the same key AssumeUnchangedProp declares; when false,
   * compareEntry reports assume-valid entries as unchanged without looking at them.
   */
  static final boolean checkAssumeUnchanged = new @QPropDescB(
      key = "refresh.checkAssumeUnchangedFiles",
      def = true,
      desc = "By default, NorteRex will check whether 'assume-unchanged' files are really unchanged or not. " +
          "To disable this check, set the option to `false`."
  ) AssumeUnchangedProp().getValue();

  /**
   * Index file mtime taken at creation; isRacy compares entry mtimes against it, and 0 turns the
   * racy check off.
   */
  private final long lastModifiedNanos;

  /**
   * Path whose checks get detailed debug logging, taken from the statusscanner.trace setting; null
   * means nothing is traced.
   */
  private static final String traceName = ShellSplitter.normalize(EnvDefaults.getString("statusscanner.trace", ""));

  private final CommitId indexId;
  private final GitConfig context;

  @NotNull
  private final TimestampPrecision timestampPrecision;

  /**
   * Reused by getEntry on every call, so each call overwrites what the previous one left in it.
   */
  private final EntryBuffer tempCache = new EntryBuffer();
  /**
   * Sticky flag, set when hashing proves content equal although stat data differed or was racy,
   * meaning the index's stat info no longer fits the file. Nothing here resets it.
   */
  private final MutableBoolean statOutdated = new MutableBoolean();

  /**
   * These fields stay unset until init runs; getModification, addFilter and the entry readers
   * depend on them.
   */
  private boolean recursive;
  private boolean inspectEol;
  GitRepository repository;

  private boolean gitCompatible;

  private Path workTreePath;

  private IndexAccess indexAccess;
  private boolean fileModeSupported;
  private boolean symlinksSupported;
  private boolean trustCTime;
  private ContentHasher eolFilter;

  /**
   * Builds a ready-to-use scanner: records the index file's mtime (0 when it is not a regular
   * file, which disables racy checks) and the HEAD id from indexSource, then calls init
   * non-recursive, Git-compatible and without EOL inspection. An IOException from reading the
   * mtime becomes a GitException.
   */
  public static IndexStatusScanner create(final IndexSource indexSource,
                                          final GitRepository repository,
                                          final GitConfig context,
                                          final TimestampPrecision timestampPrecision) throws GitException {
    try {
      final Path indexFile = Check.notNull(repository.getIndexFilePath());
      final long lastModifiedNanos = Files.isRegularFile(indexFile)
          ? Files.getLastModifiedTime(indexFile).to(TimeUnit.NANOSECONDS)
          : 0L;
      final IndexStatusScanner scanner =
          new IndexStatusScanner(lastModifiedNanos, indexSource.getHeadId(), context, timestampPrecision);
      scanner.init(indexSource.getIndexAccess(), false, true, false, repository);
      return scanner;
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  /**
   * Builds a scanner without calling init, so the caller must call init before getModification. A
   * missing index file is recorded as -1 rather than 0.
   */
  public static IndexStatusScanner createUnchecked(final IndexSource indexSource,
                                                   final GitRepository repository,
                                                   final GitConfig context,
                                                   final TimestampPrecision timestampPrecision) throws GitException {
    try {
      final Path indexFile = Check.notNull(repository.getIndexFilePath());
      final long lastModifiedNanos = Files.exists(indexFile)
          ? Files.getLastModifiedTime(indexFile).to(TimeUnit.NANOSECONDS)
          : -1;

      final CommitId headId = indexSource.getHeadId();
      return new IndexStatusScanner(lastModifiedNanos, headId, context, timestampPrecision);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  /**
   * Maps an index entry to a status category without touching the work tree. Checks run in order,
   * so an entry with more than one stage is a conflict whatever its status; an entry with neither
   * an index id nor a head id yields null, and anything not modified, added, intent-to-add or
   * removed is UNCHANGED.
   */
  @Nullable
  public static FileType classify(@NotNull final IndexEntry entry) {
    final CommitId headId = entry.getId();
    // Stages count only when the entry has an id; otherwise stageCount is 0 and the entry cannot
    // be a conflict.
    final int stageCount = headId != null ? entry.getStageCount() : 0;
    final IndexState entryStatus = entry.getStatus();

    if (stageCount > 1)
      return FileType.CONFLICT;

    if (entryStatus == IndexState.MODIFIED)
      return FileType.MODIFIED;

    if (entryStatus == IndexState.ADDED)
      return FileType.ADDED;

    if (entryStatus == IndexState.INTENT_TO_ADD)
      return FileType.INTENT_TO_ADD;

    if (entryStatus == IndexState.REMOVED)
      return FileType.DELETED;

    if (headId == null && entry.getHeadId() == null)
      return null;

    return FileType.UNCHANGED;
  }

  /**
   * Treats a directory as matching when it opens as a repository whose HEAD commit equals indexId,
   * which is how gitlinks are compared. A null HEAD or any GitException, such as the directory not
   * being a repository, yields false.
   */
  public static boolean isContentEqual(final Path oldWorkTreeDir,
                                       final CommitId indexId,
                                       final GitConfig context) {
    try {
      try (final GitRepository repository = GitRepository.open(oldWorkTreeDir, null, context)) {
        final CommitId headCommitId = repository.getHeadCommitId();
        return headCommitId != null && Objects.equals(headCommitId, indexId);
      }
    } catch (GitException e) {
      return false;
    }
  }

  private IndexStatusScanner(final long lastModifiedNanos,
                             @Nullable final CommitId indexId,
                             final GitConfig context,
                             @NotNull final TimestampPrecision timestampPrecision) {
    this.lastModifiedNanos = lastModifiedNanos;
    this.indexId = indexId;
    this.context = context;
    this.timestampPrecision = timestampPrecision;
  }

  @Nullable
  public CommitId getIndexId() {
    return indexId;
  }

  /**
   * Binds the scanner to a non-bare repository (Check.isTrue rejects a bare one) and reads
   * core.filemode, core.symlinks and core.trustCTime, each defaulting to true, plus autocrlf for
   * the ContentHasher that does all hashing. recursive is passed on to index reads; gitCompatible
   * and inspectEol shape how getModification and buildModification report changes.
   */
  public void init(final IndexAccess indexAccess,
                   final boolean recursive,
                   final boolean gitCompatible,
                   final boolean inspectEol,
                   final GitRepository repository) {
    Check.isTrue(!repository.isBare());
    this.recursive = recursive;
    this.repository = repository;
    this.workTreePath = Check.notNull(repository.getWorkTreeDir());
    this.fileModeSupported = GitRepository2.getBooleanConfig(repository, "core", "filemode", true);
    this.symlinksSupported = GitRepository2.getBooleanConfig(repository, "core", "symlinks", true);
    this.trustCTime = GitRepository2.getBooleanConfig(repository, "core", "trustCTime", true);
    this.eolFilter =
        new ContentHasher(repository, GitRepository2.getAutoCrlf(repository));

    this.gitCompatible = gitCompatible;
    this.inspectEol = inspectEol;
    this.indexAccess = indexAccess;
  }

  /**
   * Delegates to the IndexAccess set by init, so init must come first.
   */
  public void addFilter(final PathFilter filter) {
    indexAccess.addFilter(filter);
  }

  /**
   * Returns null when the entry has no id, or when stat data shows nothing changed (unless content
   * comparison is forced) and the entry is not conflicted; otherwise a ModificationResult. Work
   * goes from cheap to costly: conflict-stage hashing, the stat bits from compareEntry, a shortcut
   * for type and gitlink changes, content hashing against the index blob, then buildModification.
   */
  @Nullable
  public ModificationResult getModification(@NotNull final IndexEntry entry,
                                             @NotNull final WorkTreeEntry workTreeEntry,
                                             final FilterContext filterContext) throws GitException {
    final UrlFactory path = entry.getPath();

    if (isTraced(path))
      indexLog.debug(path + ": get modifications (autocrlf=" + eolFilter.getAutoCrlf()
          + ";inspectEol=" + inspectEol
          + ";gitCompatibleMode=" + gitCompatible
          + ";fileModeSupported=" + fileModeSupported
          + ";symlinksSupported=" + symlinksSupported
          + ";trustCTime=" + trustCTime + ")");

    try {
      final CommitId entryId = entry.getId();
      // Without an index id there is nothing to compare against.
      if (entryId == null) {
        if (isTraced(entry.getPath()))
          indexLog.debug(entry.getPath() + ": indexId=null");
        return null;
      }

      // For a conflicted entry the work tree is hashed against the ours and theirs stages, so the
      // result can tell which side it matches.
      final boolean conflicted = entry.getStageCount() > EntryStage.OURS.getMask();
      boolean oursEquals = false;
      boolean theirsEquals = false;
      if (conflicted) {
        if (isTraced(path))
          indexLog.debug(path + ": conflicted, checking for contents");

        oursEquals = isStageUnchanged(workTreePath, entry, EntryStage.OURS,
            workTreeEntry, eolFilter, path, filterContext, context);

        theirsEquals = isStageUnchanged(workTreePath, entry, EntryStage.THEIRS,
            workTreeEntry, eolFilter, path, filterContext, context);
      }

      int changes = compareEntry(entry, workTreeEntry, fileModeSupported, symlinksSupported, trustCTime,
          lastModifiedNanos, eolFilter, filterContext, workTreePath, context, timestampPrecision, statOutdated);
      // Nothing changed by stat: a conflicted entry still needs a result carrying the stage
      // matches, but an ordinary one reports null.
      if (changes == 0 && !forceContentComparison) {
        if (isTraced(path))
          indexLog.debug(path + ": unchanged");
        return conflicted
            ? ModificationResult.of(true, false, false, false, false, false, oursEquals, theirsEquals, false)
            : null;
      }

      // equalHead is true only for an entry modified relative to HEAD whose working copy matches
      // the HEAD version again, by type and by content.
      final boolean equalHead = entry.getHeadId() != null
          && entry.getStatus() == IndexState.MODIFIED
          && checkModification(entry, workTreeEntry, fileModeSupported, symlinksSupported,
          eolFilter, path, filterContext) == Modification.FALSE;

      if (isTraced(entry.getPath()))
        indexLog.debug(entry.getPath() + ": equalHead=" + equalHead);

      // change bits: 8 = mode changed, 0x20 = data changed, 0x40 = type changed
      final boolean dataChanged = (changes & 0x20) != 0;
      final boolean modeChanged = (changes & 8) != 0;
      final boolean typeChanged = (changes & 0x40) != 0;

      if (isTraced(path)) {
        indexLog.debug(path + ": dataChanged=" + dataChanged);
        indexLog.debug(path + ": modeChanged=" + modeChanged);
        indexLog.debug(path + ": typeChanged=" + typeChanged);
      }

      // A type change needs no hashing; it is reported as content and type changed, with the mode
      // bit passed through.
      if (typeChanged)
        return makeModification(Modification.TRUE, true, false, modeChanged,
            true, equalHead, oursEquals, theirsEquals, path);

      // For a gitlink the data bit already means its nested HEAD differs, as computeChanges
      // established, so no hashing is done.
      if (dataChanged && entry.getType() == EntryType.GITLINK) {
        if (isTraced(path))
          indexLog.debug(path + ": dataChanged, GITLINK");
        return makeModification(Modification.TRUE, true, false, false,
            false, equalHead, oursEquals, theirsEquals, path);
      }

      // In Git-compatible mode a data bit from compareEntry on an entry with non-zero recorded
      // size counts as modified even if the hash below matches; an empty index entry is exempt.
      final boolean modifiedForced = dataChanged && entry.getSize() != 0 && gitCompatible;
      // Hashes the work tree through the ContentHasher and compares with the index blob id, giving
      // TRUE, FALSE or INACCESSIBLE.
      final Modification modification =
          checkContent(workTreeEntry, entryId, eolFilter,
              workTreeEntry.getFileMode(), path, filterContext);

      final boolean regularFile = isRegularType(Check.notNull(entry.getType()));

      // Only an explicit FALSE from isText counts as binary; an unknown answer is treated as text.
      final boolean binary = TriState.FALSE.equals(workTreeEntry.getContentSource().isText());
      // Combines the stat mode bit with isTypeChanged, which applies the same filemode and symlink
      // rules to the entry's type.
      final boolean modeModified = modeChanged || isTypeChanged(workTreeEntry,
          entry.getType(), fileModeSupported, symlinksSupported);

      if (isTraced(path)) {
        indexLog.debug(path + ": modifiedForced=" + modifiedForced);
        indexLog.debug(path + ": modification=" + modification);
        indexLog.debug(path + ": regularFile=" + regularFile);
        indexLog.debug(path + ": binary=" + binary);
        indexLog.debug(path + ": modeModified=" + modeModified);
      }

      // Content equal, or not a regular file: an equal hash means the stat data was stale, and
      // gitCompatible forcing can still turn the verdict into TRUE, though not over INACCESSIBLE.
      if (modification == Modification.FALSE || !regularFile) {
        if (modification == Modification.FALSE) {
          statOutdated.set(true);
          if (isTraced(path))
            indexLog.debug(path + ": statInformationOutdated");
        }
        final Modification modification2 = modifiedForced && modification != Modification.INACCESSIBLE
            ? Modification.TRUE
            : modification;

        if (isTraced(path))
          indexLog.debug(path + ": modification=" + modification2);

        return buildModification(modification2, modeModified, equalHead, oursEquals,
            theirsEquals, workTreeEntry, entryId, binary, regularFile, filterContext, path);
      }
      // Reached only for a regular file whose content differs or could not be read; the byte dump
      // helps debug a traced path.
      if (isTraced(path) && indexDumpLog.isDebugEnabled())
        dumpIndexDiff(workTreePath, context, entryId, path, workTreeEntry);

      return buildModification(modification, modeModified, equalHead, oursEquals,
          theirsEquals, workTreeEntry, entryId, binary, regularFile, filterContext, path);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  /**
   * Reports whether any earlier getModification call found stat data that no longer fits equal
   * content.
   */
  public boolean isStatOutdated() {
    return statOutdated.get();
  }

  /**
   * Uses a fresh buffer, so the result is unaffected by later reads, unlike getEntry.
   */
  @NotNull
  EntryBuffer scanEntry(@NotNull final UrlFactory path) {
    EntryBuffer buffer = new EntryBuffer();
    fillEntry(path, buffer);
    return buffer;
  }

  /**
   * Reads into the shared tempCache and takes the entry from it; resolved is passed to
   * EntryBuffer.take.
   */
  @Nullable
  IndexEntry getEntry(@NotNull final UrlFactory path,
                      final boolean resolved) {
    fillEntry(path, tempCache);
    return tempCache.take(resolved);
  }

  @NotNull
  ContentHasher getEolConverter() {
    return eolFilter;
  }

  /**
   * Turns a content verdict into a ModificationResult. Arguments map by position onto
   * makeModification: the second carries the mode flag into fileModeChanged and the third the
   * head-equality flag into equalsHead. With inspectEol on and a TRUE verdict it separates
   * line-ending-only changes from real ones; otherwise the content flag simply mirrors whether the
   * verdict is not FALSE.
   */
  @Nullable
  private ModificationResult buildModification(Modification modification,
                                               final boolean modifiedForcedStatic,
                                               final boolean permissionsChanged,
                                               final boolean equalsOurs,
                                               final boolean equalsTheirs,
                                               final WorkTreeEntry workTreeEntry,
                                               final CommitId indexId,
                                               final boolean binary,
                                               final boolean regularFile,
                                               final FilterContext filterContext,
                                               final UrlFactory path) throws GitException {
    if (modification == Modification.TRUE && inspectEol) {
      boolean modifiedForced = false;
      boolean onlyEolChanged = false;
      // A missing work-tree file leaves both flags false; the verdict alone marks it modified.
      if (!workTreeEntry.exists()) {
        if (isTraced(path))
          indexLog.debug(path + ": createModification: no file");
      } else {
        // Only text regular files are hashed here; binaries and other kinds are reported as
        // content changes outright in the else branch.
        if (!binary && regularFile) {
          try {
            ContentReader reader = workTreeEntry.getContentSource()
                .openReader(isTraced(path) ? indexLog : null);
            // Without a reader nothing can be hashed, so the change is reported as a content
            // change with no EOL detail.
            if (reader == null) {
              indexLog.info("No reader for " + workTreeEntry.getPath());
              return makeModification(modification, true, false,
                  modifiedForcedStatic, false, permissionsChanged, equalsOurs, equalsTheirs, path);
            }
            // wtId is the file hashed by the ContentHasher directly; the canonical ids run both
            // the work tree and the index blob through the same WorkTreeStream wrapper, so those
            // two can be compared with each other.
            final CommitId wtId = eolFilter.hash(reader, filterContext);
            final CommitId wtCanonicalId = eolFilter.hash(new WorkTreeStream(reader), filterContext);
            final CommitId indexCanonicalId = indexId != null
                ? eolFilter.hash(new WorkTreeStream(new IndexBlobSource(this, indexId)), filterContext)
                : null;

            if (isTraced(path))
              indexLog.debug(path + ": createModification: wtCanonicalId=" + (wtCanonicalId != null ? wtCanonicalId.toHex() : "<null>") + ", indexCanonicalId=" + (indexCanonicalId != null ? indexCanonicalId.toHex() : "<null>"));
            // Differing canonical hashes mean more changed than line endings.
            modifiedForced = !Objects.equals(wtCanonicalId, indexCanonicalId);

            if (isTraced(path))
              indexLog.debug(path + ": createModification: wtId=" + (wtId != null ? wtId.toHex() : "<null>") + ", indexId=" + indexId.toHex());

            // wtId differing from indexId is what gets passed on as the EOL flag.
            onlyEolChanged = !Objects.equals(wtId, indexId);
          } catch (IOException e) {
            // A read failure downgrades the verdict to INACCESSIBLE and leaves both flags false.
            modification = Modification.INACCESSIBLE;
          }
        } else {
          if (isTraced(path))
            indexLog.debug(path + ": createModification: binary=" + binary + ", regularFile=" + regularFile);

          modifiedForced = true;
        }
      }
      return makeModification(modification, modifiedForced, onlyEolChanged,
          modifiedForcedStatic, false, permissionsChanged, equalsOurs, equalsTheirs, path);
    }

    if (isTraced(path))
      indexLog.debug(path + ": createModification: modification=" + modification
          + ", inspectEol=" + inspectEol);
    // Here the content flag is true for both TRUE and INACCESSIBLE.
    return makeModification(modification, modification != Modification.FALSE,
        false, modifiedForcedStatic, false, permissionsChanged, equalsOurs, equalsTheirs, path);
  }

  private void fillEntry(@NotNull final UrlFactory path,
                         @NotNull final EntryBuffer buffer) {
    indexAccess.readEntry(path, recursive, buffer);
  }

  /**
   * Builds the result: the first flag is whether the verdict is not FALSE and the last is whether
   * it is INACCESSIBLE, with all other flags passed through. The two branches differ only in that
   * first flag.
   */
  @Nullable
  private static ModificationResult makeModification(final Modification modification,
                                                     final boolean modifiedContent,
                                                     final boolean modifiedEol,
                                                     final boolean fileModeChanged,
                                                     final boolean fileTypeChanged,
                                                     final boolean equalsHead,
                                                     final boolean equalsOurs,
                                                     final boolean equalsTheirs,
                                                     final UrlFactory path) {
    if (isTraced(path))
      indexLog.debug(path + ": getModification: modification=" + modification
          + ", modifiedContent=" + modifiedContent
          + ", modifiedEol=" + modifiedEol
          + ", fileMode=" + fileModeChanged
          + ", fileType=" + fileTypeChanged
          + ", equalHead=" + equalsHead);

    return modification != Modification.FALSE
        ? ModificationResult.of(true, modifiedContent, modifiedEol,
        fileModeChanged, fileTypeChanged, equalsHead, equalsOurs, equalsTheirs, modification == Modification.INACCESSIBLE)
        : ModificationResult.of(false, modifiedContent, modifiedEol,
            fileModeChanged, fileTypeChanged, equalsHead, equalsOurs, equalsTheirs, modification == Modification.INACCESSIBLE);
  }

  /**
   * Compares the work tree with the HEAD version rather than the index: a type mismatch against
   * the head type is TRUE at once, otherwise content is hashed against the head id. Both
   * getHeadType and getHeadId must be non-null.
   */
  private static Modification checkModification(final IndexEntry entry,
                                                final WorkTreeEntry workTreeEntry,
                                                final boolean fileModeSupported,
                                                final boolean symlinksSupported,
                                                final ContentHasher eolFilter,
                                                final UrlFactory path,
                                                final FilterContext filterContext)
      throws IOException, GitException {
    final EntryType headType = Check.notNull(entry.getHeadType());

    final FileMode fileMode = workTreeEntry.getFileMode();
    if (isTypeChanged(workTreeEntry, headType, fileModeSupported, symlinksSupported))
      return Modification.TRUE;

    return checkContent(workTreeEntry, Check.notNull(entry.getHeadId()),
        eolFilter, fileMode, path, filterContext);
  }

  /**
   * True only when the work tree matches the given conflict stage. A missing stage gives false. A
   * gitlink stage and a work-tree directory must come together and are compared through the nested
   * repository's HEAD; any mismatch of that pair is false. Otherwise content is hashed, and
   * INACCESSIBLE counts as not unchanged.
   */
  private static boolean isStageUnchanged(final Path oldWorkTreeDir,
                                          final IndexEntry entry,
                                          final EntryStage entryStage,
                                          final WorkTreeEntry workTreeEntry,
                                          final ContentHasher eolFilter,
                                          final UrlFactory urlPath,
                                          final FilterContext filterContext,
                                          final GitConfig context)
      throws IOException, GitException {
    final EntryStageInfo entryStageInfo = entry.getStageEntry(entryStage);
    if (entryStageInfo == null)
      return false;
    final CommitId headId = entryStageInfo.getId();
    final EntryType headType = entryStageInfo.getType();

    final FileMode fileMode = workTreeEntry.getFileMode();

    if (headType == EntryType.GITLINK || fileMode == FileMode.DIR) {
      if (headType != EntryType.GITLINK || fileMode != FileMode.DIR) {
        return false;
      } else {
        final Path file = UrlFactory.resolve(oldWorkTreeDir, urlPath);
        return isContentEqual(file, headId, context);
      }
    }

    final Modification modification = checkContent(workTreeEntry, headId,
        eolFilter, fileMode, urlPath, filterContext);

    return modification == Modification.FALSE;
  }

  /**
   * Hashes the work-tree entry and compares the result with headId. Regular files go through
   * ContentHasher.hashContent; symlinks hash their target text; any other mode, and a symlink with
   * no target, yields FALSE.
   */
  private static Modification checkContent(final WorkTreeEntry workTreeEntry,
                                           final CommitId headId,
                                           final ContentHasher eolFilter,
                                           final FileMode fileMode,
                                           final UrlFactory path,
                                           final FilterContext filterContext)
      throws IOException, GitException {
    CommitId newId;

    if (indexLog.isTraceEnabled())
      indexLog.trace("Checking content for " + workTreeEntry.getPath());
    final ContentSource contentSource = workTreeEntry.getContentSource();
    if (isTraced(path))
      indexLog.debug(path + ": content check (text=" + contentSource.isText() + ";deflateIdent=" + contentSource.getDeflateIdent() + ")");

    try {
      if (fileMode == FileMode.FILE) {
        newId = eolFilter.hashContent(contentSource, headId, filterContext,
            isTraced(path) ? indexLog : null);
      } else if (fileMode == FileMode.SYMLINK) {
        final String target = workTreeEntry.getSymlinkTarget();
        if (target == null)
          return Modification.FALSE;

        // Backslashes become slashes where the OS separator is a backslash, so a target of a\b
        // hashes as a/b.
        final String symlink = OsType.isWindowsPathSeparator()
            ? target.replace('\\', '/')
            : target;

        final byte[] bytes = symlink.getBytes(StandardCharsets.UTF_8);
        newId = eolFilter.hash(new BytesSource(bytes), filterContext);
      } else
        return Modification.FALSE;
    } catch (GitException | IOException e) {
      // Only failures rooted in an IOException become INACCESSIBLE; other GitExceptions propagate
      // to the caller.
      if (ExceptionUtils.getRootCause(e) instanceof IOException) {
        if (indexLog.isTraceEnabled())
          indexLog.trace(workTreeEntry.getPath() + "' content is inaccessible");
        return Modification.INACCESSIBLE;
      }
      throw e;
    }

    // A null newId against a non-null headId counts as modified.
    final boolean modified = !Objects.equals(newId, headId);
    if (modified && indexLog.isTraceEnabled())
      indexLog.trace(workTreeEntry.getPath() + "' differs" +
          " in content; new: " + newId + ", old: " + headId);
    return modified ? Modification.TRUE : Modification.FALSE;
  }

  /**
   * Logs one debug line: the prefix followed by the stream as ShellSplitter.appendStream renders
   * it.
   */
  private static void dumpStream(final String prefix, final InputStream woins) throws IOException {
    final StringBuilder wtsb = new StringBuilder();
    wtsb.append(prefix).append(" ");
    ShellSplitter.appendStream(woins, wtsb);
    indexDumpLog.debug(wtsb.toString());
  }

  /**
   * Logs the index blob as text and hex, the raw work-tree file, and the work-tree content as read
   * through the content source's reader, so their bytes can be compared side by side. Opens its
   * own repository at the work-tree directory.
   */
  private static void dumpIndexDiff(final Path oldWorkTreeDir,
                                    final GitConfig context,
                                    final CommitId indexId,
                                    final UrlFactory urlPath,
                                    final WorkTreeEntry workTreeEntry) throws GitException {
    try (final GitRepository db = GitRepository.open(oldWorkTreeDir, null, context)) {
      GitRepository.readBlob(db, indexId, StreamHolder.of(iins -> {
        final byte[] indexBytes = StreamUtils.readAll(iins);
        dumpStream("Index (blob)        : ", new ByteArrayInputStream(indexBytes));
        indexDumpLog.debug("                       " + ShellSplitter.toHex(indexBytes));

        final Path path = UrlFactory.resolve(oldWorkTreeDir, urlPath);
        if (Files.isRegularFile(path)) {
          try (InputStream woins = Files.newInputStream(path)) {
            dumpStream("Working tree        : ", woins);
          }
        } else
          indexDumpLog.debug("Working tree: <missing>");

        // The content source must supply a reader here; Check.notNull guards it.
        final byte[] contentBytes = Check.notNull(workTreeEntry.getContentSource().openReader(isTraced(urlPath) ? indexLog : null))
            .read(StreamHolder.of(wtins -> {
              final ByteArrayOutputStream wtbaos = new ByteArrayOutputStream();
              StreamUtils.copy(wtins, wtbaos);
              return wtbaos.toByteArray();
            }));
        dumpStream("Working tree (clean): ", new ByteArrayInputStream(contentBytes));
        indexDumpLog.debug("                       " + ShellSplitter.toHex(contentBytes));

        // The callback's return value is unused; null only satisfies StreamHolder.
        return null;
      }));
    }
  }

  /**
   * Boolean form of the type and mode rules in computeChanges. A regular head type changes when
   * the work tree is not a regular file, or when filemode is honoured and the executable bit
   * differs. A symlink head type tolerates a regular file when symlinks are off, so
   * core.symlinks=false with a plain file is unchanged. Any other type must match exactly.
   */
  private static boolean isTypeChanged(final WorkTreeEntry workTreeEntry,
                                       @NotNull final EntryType headType,
                                       final boolean fileModeSupported,
                                       final boolean symlinksSupported) {
    final EntryType workingTreeFileMode = getCanonicalMode(workTreeEntry);
    if (isRegularType(headType))
      return !isRegularType(workingTreeFileMode) || (fileModeSupported && workingTreeFileMode != headType);

    if (headType == EntryType.SYMLINK)
      return workingTreeFileMode != EntryType.SYMLINK &&
          (symlinksSupported || !isRegularType(workingTreeFileMode));

    return workingTreeFileMode != headType;
  }

  /**
   * Returns the stat change bits, adding the data bit when a racily clean entry turns out to
   * differ by content. Assume-valid entries return 0 early only when checkAssumeUnchanged is off.
   */
  private static int compareEntry(final IndexEntry entry,
                                  final WorkTreeEntry workTreeEntry,
                                  final boolean fileModeSupported,
                                  final boolean symlinksSupported,
                                  final boolean trustCTime,
                                  final long lastModifiedNanos,
                                  final ContentHasher eolFilter,
                                  final FilterContext filterContext,
                                  final Path oldWorkTreeDir,
                                  final GitConfig context,
                                  final TimestampPrecision timestampPrecision,
                                  final MutableBoolean statOutdated)
      throws IOException, GitException {
    final UrlFactory path = entry.getPath();

    if (entry.isAssumeValid() && !checkAssumeUnchanged) {
      if (isTraced(path))
        indexLog.debug(path + ": assume valid");
      return 0;
    }

    // An intent-to-add entry is reported as fully changed without stat checks: 0x40 + 0x20 + 8 =
    // 104.
    if (entry.getStatus() == IndexState.INTENT_TO_ADD) {
      if (isTraced(path))
        indexLog.debug(path + ": intent to add");
      // type, data and mode changed
      return 104;
    }

    int changed = computeChanges(entry, workTreeEntry, fileModeSupported, symlinksSupported,
        trustCTime, oldWorkTreeDir, context, timestampPrecision);
    if (changed != 0 && isTraced(path))
      indexLog.debug(path + ": changed=" + changed);
    // Equal stat data is not proof when the index file was written no later than the file's mtime,
    // because a later edit within the same timestamp unit leaves stat unchanged; such entries are
    // hashed.
    if (changed == 0 && isRacy(entry, lastModifiedNanos, timestampPrecision)) {
      if (isTraced(path))
        indexLog.debug(path + ": racy");

      Modification modification = checkContent(workTreeEntry, Check.notNull(entry.getId()), eolFilter,
          workTreeEntry.getFileMode(), path, filterContext);
      if (modification != Modification.FALSE) {
        changed |= 0x20;
        if (isTraced(path))
          indexLog.debug(path + ": DATA_CHANGED, content changed; indexId=" + entry.getId());
      } else {
        if (isTraced(path))
          indexLog.debug(path + ": racily clean, marking stats as outdated");
        // Content still matches, so only the stale stat data is recorded.
        statOutdated.set(true);
      }
    }
    return changed;
  }

  // change bits: 1 = mtime, 2 = ctime, 8 = mode, 0x20 = data, 0x40 = type
  private static int computeChanges(final IndexEntry entry,
                                    final WorkTreeEntry workTreeEntry,
                                    final boolean fileModeSupported, final boolean symlinksSupported,
                                    final boolean trustCTime,
                                    final Path oldWorkTreeDir,
                                    final GitConfig context,
                                    final TimestampPrecision timestampPrecision) {
    // Type and mode are checked per index type first; a gitlink returns right after its check, so
    // it never gets timestamp or size bits.
    int changed = 0;

    final EntryType canonicalWorkingTreeFileMode = getCanonicalMode(workTreeEntry);
    final EntryType canonicalIndexFileMode = entry.getType();
    final UrlFactory path = entry.getPath();

    // Regular index entry: a non-regular working file is a type change, and with filemode honoured
    // a regular versus executable mismatch is a mode change; both bits can be set together.
    if (isRegularType(canonicalIndexFileMode)) {
      if (!isRegularType(canonicalWorkingTreeFileMode)) {
        if (isTraced(path))
          indexLog.debug(path +
              ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode +
              ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode +
              ";indexFileMode=" + entry.getType() +
              ";workingTreeFileMode=" + getCanonicalMode(workTreeEntry) +
              ";fileModeSupported=" + fileModeSupported);
        changed |= 0x40;
      }
      if (fileModeSupported && canonicalIndexFileMode != canonicalWorkingTreeFileMode) {
        if (isTraced(path))
          indexLog.debug(path +
              ": MODE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode +
              ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode +
              ";indexFileMode=" + entry.getType() +
              ";workingTreeFileMode=" + getCanonicalMode(workTreeEntry) +
              ";fileModeSupported=" + fileModeSupported);
        changed |= 8;
      }
    } else if (canonicalIndexFileMode == EntryType.SYMLINK) {
      // A symlink held as a regular file is accepted when symlinks are off; anything else that is
      // not a symlink is a type change.
      if (canonicalWorkingTreeFileMode != EntryType.SYMLINK &&
          (symlinksSupported || !isRegularType(canonicalWorkingTreeFileMode))) {
        if (isTraced(path))
          indexLog.debug(path +
              ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode +
              ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode +
              ";indexFileMode=" + entry.getType() +
              ";workingTreeFileMode=" + getCanonicalMode(workTreeEntry) +
              ";fileModeSupported=" + fileModeSupported);
        changed |= 0x40;
      }
    } else if (canonicalIndexFileMode == EntryType.GITLINK) {
      // A gitlink must be a directory in the work tree; its data bit comes from comparing the
      // nested repository's HEAD with the entry id.
      if (canonicalWorkingTreeFileMode != EntryType.TREE) {
        if (isTraced(path))
          indexLog.debug(path +
              ": TYPE_CHANGED, canonicalIndexFileMode=" + canonicalIndexFileMode +
              ";canonicalWorkingTreeFileMode=" + canonicalWorkingTreeFileMode +
              ";indexFileMode=" + entry.getType() +
              ";workingTreeFileMode=" + getCanonicalMode(workTreeEntry) +
              ";fileModeSupported=" + fileModeSupported);
        changed |= 0x40;
      } else {
        final boolean equal = isContentEqual(UrlFactory.resolve(oldWorkTreeDir, path), entry.getId(), context);
        if (!equal) {
          if (isTraced(path))
            indexLog.debug(path + ": DATA_CHANGED, GITLINK not equal");
          changed |= 0x20;
        }
      }

      return changed;
    }

    final long contentModifiedNanos = workTreeEntry.getLastModifiedNanos();
    final long indexModifiedNanos = entry.getLastModifiedNanos();

    // Compared at the configured precision, so differences below that unit are ignored.
    if (!isSameTimestamp(contentModifiedNanos, indexModifiedNanos, timestampPrecision)) {
      changed |= 1;
      if (isTraced(path)) {
        indexLog.debug(path + ": MTIME_CHANGED"
            + ", fileTime=" + contentModifiedNanos
            + ", cacheTime=" + indexModifiedNanos
            + ", timestampPrecision=" + timestampPrecision);
      }
    }

    final long contentChangedNanos = workTreeEntry.getCtimeNanos();
    final long indexChangedNanos = entry.getCtimeNanos();

    // ctime is checked only when core.trustCTime is on and the work tree reported one, -1 meaning
    // unavailable.
    if (trustCTime && contentChangedNanos != -1) {
      // An index ctime of 0 means it was not recorded; it is not compared when ignoreCtime is set
      if (indexChangedNanos != 0 || !ignoreCtime) {
        if (!isSameTimestamp(contentChangedNanos, indexChangedNanos, timestampPrecision)) {
          changed |= 2;
          if (isTraced(path)) {
            indexLog.debug(path + ": CTIME_CHANGED"
                + ", fileTime=" + contentChangedNanos
                + ", cacheTime=" + indexChangedNanos
                + ", timestampPrecision=" + timestampPrecision);
          }
        }
      }
    }

    // The work-tree size is cast to int to match the index's size field; any difference sets the
    // data bit.
    int indexSize = entry.getSize();
    final int fileSize = (int) workTreeEntry.getSize();
    if (indexSize != fileSize) {
      changed |= 0x20;
      if (isTraced(path))
        indexLog.debug(path + ": DATA_CHANGED, fileSize=" + workTreeEntry.getSize()
            + ", indexSize=" + indexSize);
    } else if (indexSize == 0 && !GitRepository.EMPTY_BLOB_ID.equals(entry.getId())) {
      // A recorded size of 0 is taken as empty only for the empty blob id; any other id with size
      // 0 forces a content check.
      changed |= 0x20;
      if (isTraced(path))
        indexLog.debug(path + ": DATA_CHANGED (indexSize=0), fileSize=" + workTreeEntry.getSize());
    }

    if (isTraced(path)) {
      indexLog.debug(path + ": fileSize=" + fileSize
          + ", indexSize=" + indexSize
          + ", contentModifiedNanos=" + contentModifiedNanos
          + ", indexModifiedNanos=" + indexModifiedNanos
          + ", contentChangedNanos=" + contentChangedNanos
          + ", indexChangedNanos=" + indexChangedNanos
      );
    }

    return changed;
  }

  /**
   * Maps work-tree kinds onto index types: directory to TREE, symlink to SYMLINK, and anything
   * else to a regular or executable file by the executable bit.
   */
  private static EntryType getCanonicalMode(WorkTreeEntry workTreeEntry) {
    FileMode fileMode = workTreeEntry.getFileMode();
    if (fileMode == FileMode.DIR)
      return EntryType.TREE;
    if (fileMode == FileMode.SYMLINK)
      return EntryType.SYMLINK;

    return workTreeEntry.isExecutable() ? EntryType.EXECUTABLE_FILE : EntryType.REGULAR_FILE;
  }

  /**
   * At millis, 1_500_000_123 and 1_500_999_999 both truncate to 1500 and count as equal.
   */
  private static boolean isSameTimestamp(long nanos1, long nanos2, TimestampPrecision timestampPrecision) {
    return toPrecision(nanos1, timestampPrecision) == toPrecision(nanos2, timestampPrecision);
  }

  /**
   * Truncates by integer division to the given unit, so 2_345_678_901 ns becomes 2_345_678 at
   * micros, 2_345 at millis or 2 at seconds; an unrecognised precision throws.
   */
  private static long toPrecision(final long nanos,
                                  final TimestampPrecision timestampPrecision) {
    if (timestampPrecision == TimestampPrecision.nanos)
      return nanos;
    if (timestampPrecision == TimestampPrecision.micros)
      return nanos / 1000L;
    if (timestampPrecision == TimestampPrecision.millis)
      return nanos / 1000000L;
    if (timestampPrecision == TimestampPrecision.seconds)
      return nanos / 1000000000L;

    throw new UncheckedException();
  }

  /**
   * Racy when the index file's mtime is at or before the entry's mtime at the given precision: at
   * seconds, an index written at 10.9 s and an entry mtime of 10.2 s both give 10, so the entry is
   * racy. Gitlinks and a lastModifiedNanos of 0 are never racy.
   */
  private static boolean isRacy(final IndexEntry entry,
                                final long lastModifiedNanos,
                                final TimestampPrecision timestampPrecision) {
    return entry.getType() != EntryType.GITLINK &&
        lastModifiedNanos != 0 &&
        toPrecision(lastModifiedNanos, timestampPrecision) <= toPrecision(entry.getLastModifiedNanos(), timestampPrecision);
  }

  private static boolean isRegularType(final EntryType type) {
    return type == EntryType.REGULAR_FILE ||
        type == EntryType.EXECUTABLE_FILE;
  }

  /**
   * Builds a path from traceName on every call and compares it with the given one; with no trace
   * name nothing is traced.
   */
  private static boolean isTraced(final UrlFactory path) {
    if (traceName == null)
      return false;
    return UrlFactory.of(traceName).equals(path);
  }
}
