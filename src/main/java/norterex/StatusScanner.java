/*
 * Builds a status scanner for one Git working tree and reports each tracked, untracked, ignored or
 * skipped file and directory to a ScanListener, along with submodules and Git-LFS pointer files. A
 * factory reads repository settings such as case folding, sparse checkout, Unicode precomposition
 * and the global excludes file, and fixes them in the constructor. scanRepository must run next:
 * it stores the allowed scan ranges and builds the index attribute state, the Git-LFS status and
 * the file caches. scanPaths then walks the real work-tree directory with a ScanVisitor that calls
 * back into this class, and afterwards reports index entries that the visitor collected below
 * symlinks. ASSERTIONS and forceLogging are mutable statics shared by every scanner in the
 * process.
 */
package norterex;

import com.miratra.q.core.prop.BooleanProperty;
import com.miratra.q.core.prop.QPropDescB;

import java.io.File;
import java.io.IOException;
import java.nio.file.AccessDeniedException;
import java.nio.file.FileSystemException;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.PosixFilePermission;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Scans the working tree of a Git repository against its index and reports the local changes
 * to a {@link ScanListener}.
 */
public class StatusScanner {


    /**
     * Every logging helper here writes to this logger, and each one checks the trace or debug
     * level first so that message strings are only built when they will be written.
     */
    static final Logger LOG = LoggerFactory.getLogger("norterex.status.scanner");

    /**
     * When this is set, traceEntry writes an info line for each submodule status entry whose
     * normalized old or new display path ends with its lower-cased value; with the null default
     * nothing is traced.
     */
    private static final String TRACE_PATH = EnvDefaults.getString("status.tracePath", null);

    /**
     * Read again on every factory call that takes no explicit flag, so a changed value takes
     * effect for the next scanner without a restart; when false, shouldDescend stops at untracked
     * directories.
     */
    private static final BooleanProperty UNTRACKED_DIRS_PROP = new @QPropDescB(key = "status.scanUntrackedDirectories", def = true, needsRestart = false,
            desc = "Set to 'false' to not scan into untracked directories.") UntrackedDirsProp();

    /**
     * Off by default; newScanner combines the requested value with the presence of an LFS
     * directory, so turning it on has no effect in a repository without one.
     */
    private static final BooleanProperty LFS_LOCKABLE_PROP = new @QPropDescB(key = "status.evaluateLfsLockableState", def = false, needsRestart = false,
                desc = "To evaluate and display Git-LFS 'lockable' state, set this property to " +
                    "`true`. This may result in significantly slower refreshing, though, depening on " +
                    "the size of your `.gitattributes` files.") LfsLockableProp();

    /**
     * Not final, so enableAssertions can switch it on at runtime. When true, reportEntry records
     * every reported path, scanPaths cross-checks those paths against the ScanResult at the end,
     * and mapPath compares real paths.
     */
    static boolean ASSERTIONS =
        EnvDefaults.getBoolean("core.status.assertions", DebugFlags.enabled());

    /**
     * Once set, logMessage writes at info level and isLoggingEnabled returns true whatever the
     * logger level is.
     */
    private static boolean forceLogging;

    /**
     * Affects every scanner in the process, and nothing in this class clears the flag again.
     */
    public static void enableAssertions() {
        ASSERTIONS = true;
    }

    /**
     * Process-wide and one-way, like enableAssertions; after this call, scan progress messages are
     * written at info level.
     */
    public static void enableLogging() {
        forceLogging = true;
    }

    /**
     * Creates a new {@linkplain StatusScanner} instance.
     *
     * @param  index    Git index file
     * @param  request  scan request providing more info such as the {@link GitRepository2}
     *
     * @return new {@linkplain StatusScanner}
     *
     * @throws IOException if I/O went wrong
     * @throws GitException if a Git operation went wrong or the repository has no working tree
     */
    public static StatusScanner create( GitIndex index,  @NotNull ScanRequest request)
    throws IOException, GitException {
        // Unlike the ScanDirs overloads, this factory does not call scanRepository, so the caller
        // must call it before scanPaths or the range check there will fail on a null
        // scannedRanges.
        boolean scanUntracked = UNTRACKED_DIRS_PROP.getValue();
        boolean evaluateLfs = LFS_LOCKABLE_PROP.getValue();
        return newScanner(index, request, scanUntracked, evaluateLfs);
    }

    /**
     * Scans the whole working tree of the client's repository at the location, which brings the index's file stats up to date.
     */
    public static StatusScanner create(final @NotNull Path location, final @NotNull RepoContext client) throws GitException {
        // A single recursive range at the root covers the whole work tree; the delegate runs
        // scanRepository, so the result is ready for scanPaths.
        final ScanDirs dirs = new ScanDirs();
        dirs.put(UrlFactory.ROOT, PathState.RECURSIVE);
        return create(dirs, ScanRequest.of(client.getRepository(), client.getRunner().getLayout()));
    }

    /**
     * Creates a new {@linkplain StatusScanner} instance.
     *
     * @param  dirs     scan ranges to be initialized
     * @param  request  scan request providing more info such as the {@link GitRepository2}
     *
     * @return new {@linkplain StatusScanner}
     */
    public static StatusScanner create(final @NotNull ScanDirs dirs, final @NotNull ScanRequest request) {
        // Both properties are read at call time, so each new scanner sees their current values.
        boolean scanUntrackedDirsFlag = UNTRACKED_DIRS_PROP.getValue();
        final boolean evaluateLfsFlag = LFS_LOCKABLE_PROP.getValue();
        return create(dirs, request, scanUntrackedDirsFlag, evaluateLfsFlag);
    }

    /**
     * Creates a new {@linkplain StatusScanner} instance.
     *
     * @param  dirs                   scan ranges to be initialized
     * @param  request                scan request providing more info such as the
     *                                {@link GitRepository2}
     * @param  scanUntrackedDirsFlag  determines whether or not to descend into untracked
     *                                directories
     * @param  evaluateLfsFlag        determines whether or not to evaluate Git-LFS status
     *
     * @return new {@linkplain StatusScanner}
     */
    public static StatusScanner create(final @NotNull ScanDirs dirs, final @NotNull ScanRequest request, boolean scanUntrackedDirsFlag, boolean evaluateLfsFlag) {
        // The inner try turns IOException into GitException. The outer try then rethrows every
        // Throwable unchecked, which lets this method omit a throws clause while callers still
        // receive the original GitException at runtime.
        try {
            try {
                final GitIndex index = request.getRepository().getIndex();
                // The index must exist before the attribute state and the LFS state can be built
                // from its snapshot.
                if (index == null) {
                    throw new GitException("Repository has no Index.");
                }

                final StatusScanner scanner = newScanner(index, request, scanUntrackedDirsFlag, evaluateLfsFlag);

                // Initialization uses the ranges from dirs, with case folding taken from the
                // scanner's own options. Any later scanPaths call must pass ranges that these
                // ranges contain.
                scanner.scanRepository(
                        new ScanRanges(dirs.getDirectories(), scanner.matchOptions.isIgnoreCase()),
                        request,
                        request.getOpenOptions()
                );

                return scanner;

            } catch (IOException e) {
                throw new GitException(e);
            }
        } catch (Throwable thrown) {
            // sneakyThrow itself throws, so this return is never reached; writing "throw" only
            // satisfies the compiler's flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Scans the path of the change in the working tree.
     *
     * @param  change       the path to be scanned, a submodule's for instance
     * @param  workingTree  status of the working tree the path is in
     *
     * @return the {@link ChangeEntry} instances reported for the path; a submodule's entry is a
     *         {@linkplain EntryType#GITLINK gitlink}
     *
     * @throws GitException if the working tree could not be read or scanned
     */
    @NotNull
    public static List scan(@NotNull SubmoduleChange change, @NotNull WorkingTreeStatus workingTree)
    throws GitException {
        final Path root = workingTree.getWorkTree();
        // A working tree without a root directory cannot be walked, so the failure is reported
        // with the tree's own description.
        if (root == null) {
            throw new GitException("Can't scan " + change + ": " + WorkingTreeStatus.describe(workingTree));
        }
        if (LOG.debug()) {
            LOG.debug("Scanning " + change + " in " + root);
        }

        // A separate repository object is opened on the working tree with default configuration.
        // The finally block closes it once the scan has finished or failed.
        final GitRepository2 repository = new GitRepository2(root, new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
        try {
            final ScanDirs dirs = new ScanDirs();
            // Only the parent directory of the change is scanned, and FLAT limits the scan to that
            // directory's direct children rather than its whole subtree.
            dirs.put(change.getPath().getParentDirectory(), PathState.FLAT);
            // The executable gets a no-op callback, so nothing is done with the process it
            // reports.
            final GitExecutable executable = new GitExecutable(null, new DaemonExecutor(), ProcessHandle::new, git -> {
            });
            // create already runs scanRepository over dirs, so the same ranges can go straight to
            // scanPaths below.
            final StatusScanner scanner = create(dirs, new ScanRequest(repository, repository::getFileSystem, true, StatusConfig.of(repository.getConfig()), executable));

            final List entries = new ArrayList<>();
            // Only onChange entries whose path equals the change's path exactly are kept;
            // directory entries and status entries for other paths are dropped.
            scanner.scanPaths(new ScanRanges(dirs.getDirectories(), scanner.matchOptions.isIgnoreCase()), new ScanListener() {
                @Override
                public void onChange(@NotNull ChangeEntry entry) {
                    if (entry.getPath().equals(change.getPath())) {
                        entries.add(entry);
                    }
                }

                @Override
                public void onEntry(@NotNull EntryResult entry, @NotNull PathState state) {
                }

                @Override
                public void onStatus(@NotNull StatusEntry entry) {
                }
            });
            // The list is empty when the scan produced no change entry for exactly this path.
            return entries;
        } finally {
            repository.close();
        }
    }

    @Nullable
    public static Path getGlobalExcludesFile(@NotNull Path adminDir,  @NotNull ConfigSource configSource,  @NotNull GitConfig globalConfig)
    throws IOException {
        // The core.excludesfile setting is read from the config source; the branches below expand
        // tilde forms, keep absolute paths and resolve relative ones.
        String excludesValue = configSource.getString("core", null, "excludesfile");
        if (excludesValue != null) {
            // A "~/" prefix is expanded to the home directory, so "~/ign" becomes <home>/ign.
            if (excludesValue.startsWith("~/")) {
                Path home = getHomeDirectory(globalConfig);
                return PathUtils.resolve(home, excludesValue.substring(2));
            } else if (excludesValue.startsWith("~") && excludesValue.contains("/")) {
                String user = excludesValue.substring(1, excludesValue.indexOf("/"));
                Path homeParent = getHomeDirectory(globalConfig).getParent();
                // The home directory may have no parent, for instance when it is a file-system
                // root; then no sibling home can be built and null is returned.
                if (homeParent == null) {
                    return null;
                }
                Path home = homeParent.resolve(user);
                return PathUtils.resolve(home, excludesValue.substring(excludesValue.indexOf("/") + 1));
            } else {
                Path path = PathUtils.toPath(excludesValue);
                // An absolute path is returned unchanged, while a relative one is resolved against
                // adminDir, which newScanner passes as the repository's common directory.
                if (path.isAbsolute()) {
                    return path;
                }
                return PathUtils.resolve(adminDir, excludesValue);
            }
        } else {
            // With no core.excludesfile set, the fallback is $XDG_CONFIG_HOME/git/ignore when that
            // variable is defined, otherwise ~/.config/git/ignore, as Git itself does.
            String configHome = System.getenv("XDG_CONFIG_HOME");
            if (configHome != null) {
                return PathUtils.resolve(configHome, "git/ignore");
            }
            Path home = getHomeDirectory(globalConfig);
            return home.resolve(".config/git/ignore");
        }
    }

    @Nullable
    public static GitIndex refreshIndex( @NotNull Collection collection,  @NotNull GitRepository2 repository, @NotNull GitExecutor gitExecutor)
    throws GitException {
        // The LFS states are updated before the index is fetched, so the returned index is read
        // after any update has been applied.
        updateLfsStates(repository, gitExecutor);
        return repository.getIndex();
    }

    public static void updateLfsStates( @NotNull GitRepository2 repository, @NotNull GitExecutor gitExecutor)
    throws GitException {
        Path lfsDir = repository.getAdminDirectory().resolve("lfs/objects");
        // The updater only runs when lfs/objects under the admin directory exists and holds at
        // least one entry, so repositories without stored LFS objects skip it.
        if (Files.isDirectory(lfsDir)) {
            if (!StreamUtils.isEmptyDir(lfsDir)) {
                LOG.info("Updating Git-LFS states");
                new LfsUpdater(new WorkTree(repository.getCommonDirectory()), gitExecutor).update(false, false);
            }
        }
    }

    public static void updateLfsStatesOf( @NotNull Repository3 repository, @NotNull GitExecutor gitExecutor)
    throws GitException {
        // Unlike updateLfsStates, this runs without checking for an LFS objects directory, and it
        // passes true as the second flag.
        new LfsUpdater(repository, gitExecutor).update(false, true);
    }

    /**
     * This matches a fixed system folder name on Windows or on macOS, case-insensitively, together
     * with the matching exception type; every other platform gets false. A path with no file name,
     * such as a root, never matches.
     */
    public static boolean isIgnorableFsError(final Path fsPath, final IOException e) {
        if (OsType.isWindows()) {
            final Path fileName = fsPath.getFileName();
            return fileName != null && fileName.toString().toLowerCase().equals("system volume information")
                && (e instanceof AccessDeniedException);
        } else if (OsType.isMac()) {
            final Path fileName = fsPath.getFileName();
            // On macOS any FileSystemException qualifies, AccessDeniedException among them,
            // because it is a subclass; on Windows only AccessDeniedException does.
            return fileName != null && fileName.toString().toLowerCase().equals(".trash")
                && (e instanceof FileSystemException);
        } else {
            return false;
        }
    }
    /**
     * Paths reported to the listener, collected only while assertions are enabled.
     */
    private final Set reportedPaths = new HashSet<>();

    /*
     * Instance fields.
     */

    /**
     * Work-tree directory.
     */
    final WorkTree workTree;
    /**
     * Repository administration directory.
     */
    private final Path gitDir;
    /**
     * Determines whether or not to descend into untracked directories.
     */
    private final boolean scanUntracked;
    /**
     * Determines whether or not to evaluate Git-LFS status.
     */
    private final boolean evaluateLfsState;
    /**
     * Status scan configuration.
     */
    private final StatusConfig config;
    /**
     * Timer to control time spent for all parts of scan.
     */
    private final ScanTimer scanTimer;
    /**
     * Executable passed to the work-tree file cache.
     */
    private final GitExecutable treeCache;

    /**
     * Index file.
     */
    private final GitIndex index;
    /**
     * Case and Git-LFS matching options.
     */
    private final MatchOptions matchOptions;
    /**
     * Determines whether or not Git attributes of the work tree are evaluated.
     */
    private final boolean attributesSupported;
    /**
     * Determines whether or not the sparse-checkout patterns shall be considered.
     */
    private final boolean sparseCheckout;
    /**
     * Determines whether or not to precompose Unicode characters in some strings.
     */
    final Boolean precomposeUnicode;
    /**
     * Path to the global <em>.gitignore</em> file.
     */
    private final Path globalExcludesFile;

    /**
     * Keyed and valued by the same path, and replaced with an empty map at the start of each
     * scanPaths call; the reportEntry callback and reportSubmodule add every path they report.
     */
    private Map scannedEntries;
    /**
     * File info cache on top of raw file system.
     */
    private WorkTreeCache fileInfoCache;
    /**
     * Git-LFS metadata cache.
     */
    private LfsCache lfsCache;
    /**
     * Scan ranges lastly scanned successfully.
     */
    private ScanRanges scannedRanges;
    /**
     * Built by scanRepository and null before it runs. shouldDescend, handleSymlinkChildren,
     * reportSubmodule and getLfsModified all read it.
     */
    LfsStatus lfsStatus;
    /**
     * Ignore constraints for the very last scan.
     */
    IgnoreRules ignoreMatcher;
      /**
       * Assigned at the start of each scanPaths call; createStatusInfo reads it, so it is null
       * there until a scan has run.
       */
      IgnoreFilter ignoreFilter;
    /**
     * Holds the configuration that the constructor receives as its fileSystem argument.
     * Nested-repository checks and directory status computation use it.
     */
    final GitConfig userConfig;
    /**
     * Initialized by scanRepository from the index snapshot and used for every entry lookup and
     * modification check.
     */
    final IndexStatusScanner attributeState;

    /**
     * The constructor only stores its arguments and does no I/O. Some parameter names differ from
     * the fields they fill: config goes to matchOptions, supportsStatusCommand to
     * attributesSupported, fileSystem to userConfig, and persistenceDescriptor to treeCache.
     */
    private StatusScanner(WorkTree workTree, Path gitDir, GitIndex indexFile, IndexStatusScanner indexAttributeState,
                          MatchOptions config, boolean scanUntrackedDirectories, boolean evaluateLfs,
                          StatusConfig scanConfig, boolean isSparseCheckout, @Nullable Boolean precomposeUnicode,
                          boolean supportsStatusCommand,  @Nullable Path globalExcludesFile,
                          GitConfig fileSystem,
                          GitExecutable persistenceDescriptor,
                          ScanTimer scanTimer) {
        this.workTree = workTree;
        this.gitDir = gitDir;
        this.index = indexFile;
        this.attributeState = indexAttributeState;
        this.matchOptions = config;
        this.scanUntracked = scanUntrackedDirectories;
        this.config = scanConfig;
        this.sparseCheckout = isSparseCheckout;
        this.precomposeUnicode = precomposeUnicode;
        this.attributesSupported = supportsStatusCommand;
        this.globalExcludesFile = globalExcludesFile;
        this.userConfig = fileSystem;
        this.treeCache = persistenceDescriptor;
        this.scanTimer = scanTimer;
        this.evaluateLfsState = evaluateLfs;
    }

    @NotNull
    public ScanRanges getScannedRanges() {
        // This holds the ranges stored by the most recent scanRepository call.
        return scannedRanges;
    }

    @NotNull
    public IndexStatusScanner getAttributeState() {
        return attributeState;
    }

    @NotNull
    public ObjectTree getTree() {
        // The tree comes straight from the index this scanner was created with, not from any scan
        // result.
        return this.index.getTree();
    }

    @NotNull
    public MatchOptions getOptions() {
        return this.matchOptions;
    }

    /**
     * Prepares the scanner for scanning the given ranges: initializes the index state, the
     * Git-LFS state and the file caches.
     *
     * @param  scannedRanges  ranges to be scanned later on
     * @param  scanRequest    scan request providing the repository
     * @param  openOptions    options to read the index snapshot
     *
     * @throws GitException if a Git operation has failed
     */
    public void scanRepository(final ScanRanges scannedRanges, final ScanRequest scanRequest, final OpenOptions openOptions)
    throws GitException {
        // Case folding comes from core.ignorecase, read once in newScanner.
        final boolean ignoreCase = matchOptions.isIgnoreCase();

        if (LOG.debug()) {
            LOG.debug("Scanning " + scannedRanges + " (ignoreCase="
                    + ignoreCase + ")");
        }

        final GitRepository2 repository = scanRequest.getRepository();
        final Path adminDir = repository.getCommonDirectory();
        final Path wtRoot = workTree.getRoot();
        // The attribute state must be initialized before LfsStatus.create below, which takes it as
        // an argument.
        attributeState.init(
                index.getSnapshot(),
                ignoreCase,
                config.isTrue(),
                config.isFalse(),
                repository.getRepository()
        );

        // Stored before LFS initialization; scanPaths rejects any ranges that these do not
        // contain.
        this.scannedRanges = scannedRanges;

        // Initialize Git-LFS state.
        final TreeContext treeContext = new TreeContext(adminDir, userConfig, repository.getConfig(), index);

        // If no index snapshot can be opened, a snapshot built from the work-tree root is used
        // instead and the error is only logged, so initialization still completes.
        TreeSnapshot indexSnapshot;
        try {
            indexSnapshot = TreeSnapshot.create(treeContext, true, openOptions);
        } catch (GitException e) {
            indexSnapshot = TreeSnapshot.fromPath(wtRoot);
            LOG.warn(e.getMessage());
        }
        lfsStatus = LfsStatus.create(treeContext, attributeState, indexSnapshot, ignoreCase);

        final RepositoryConfig repositoryConfig = repository.getConfig();
        // Both caches are rebuilt on every call, so calling scanRepository again discards what the
        // previous scan cached.
        fileInfoCache = new WorkTreeCache(adminDir, repositoryConfig, treeCache);
        lfsCache = LfsCache.fromRepository(repository);

    }

    /*
     * Scans paths.
     */

    /**
     * Walks the work tree within the given scan ranges and reports all found entries to the
     * listener.
     *
     * @param  scanRanges  scan ranges providing the specific directories to be scanned, relative
     *                     to the scanned work tree; must be covered by the initialized ranges
     * @param  listener    receives scanned entries
     *
     * @return scan result, or {@code null} if there is no index state
     */

    @Nullable
    public ScanResult scanPaths(@NotNull  ScanRanges scanRanges, @NotNull ScanListener listener) {
        try {
            // Requested ranges must lie within the ranges from scanRepository; this also means
            // scanRepository must have run first.
            Check.checkWithMessage(scannedRanges.containsAll(scanRanges), "initializedRanges.containsAll(wtRanges)");

            // attributeState is assigned in the constructor, so this early return only happens
            // when it was built as null.
            if (attributeState == null) {
                return null;
            }

            // startScan is paired with stopScan further down, which is reached only when the walk
            // and the leftover reporting finish without an exception.
            scanTimer.startScan();

            if (isLoggingEnabled(false)) {
                logMessage("Starting scanning for " + scanRanges + " (attributesSupported=" + attributesSupported
                        + ";evaluateLfsLockableState=" + evaluateLfsState + ")", false);
            }

            // Per-scan state is reset here: a fresh path map, an empty assertion set and cleared
            // shared status caches, so results from an earlier scan do not leak into this one.
            scannedEntries = new HashMap<>();
            reportedPaths.clear();
            StatusCaches.clear();

            try {
                // The stored admin directory is resolved again on every scan before info/exclude
                // and info/sparse-checkout are read from it.
                final Path adminDir = GitRepository.resolveGitDir(gitDir);

                final boolean ignoreCase = matchOptions.isIgnoreCase();

                // The repository-wide info/exclude file and the global excludes file are combined;
                // the global file may be null when no home directory parent exists.
                final ExcludeMatcher globalIgnoreMatcher = ExcludeMatcher.create(
                    adminDir.resolve("info/exclude"),
                    globalExcludesFile,
                    ignoreCase
                );
                // The sparse-checkout matcher exists only when core.sparsecheckout is true. Its
                // patterns, read from info/sparse-checkout in EXCLUDE mode, are rooted at the
                // work-tree root.
                final ExcludeMatcher sparseCheckoutMatcher = sparseCheckout
                    ? ExcludeMatcher.create(
                        adminDir.resolve("info/sparse-checkout"),
                        ExcludeMode.EXCLUDE,
                        UrlFactory.ROOT,
                        null,
                        ignoreCase
                    ) : null;
                // Per-directory exclude rules are used only when the request was in strict mode,
                // which newScanner stores as attributesSupported; otherwise an empty rule set is
                // used.
                final ExcludeRules excludeRules = attributesSupported
                    ? ExcludeRules.ofPath(workTree.getRoot()) : ExcludeRules.none();

                final ScanResult result = new ScanResult();

                final Path wtRoot = workTree.getRoot();
                // A symlinked work-tree root is followed to its real directory, and the walk runs
                // there. When the two differ, isRootMapped tells the visitor to translate paths
                // between trueWtRoot and wtRoot.
                final Path trueWtRoot = resolveRealDirectory(wtRoot);
                final boolean isRootMapped = !Objects.equals(trueWtRoot, wtRoot);

                final ContentChecker contentChecker = new ContentChecker(trueWtRoot, attributeState, precomposeUnicode);

                // The rules are also kept in a field, so getIgnoreMatcher and hasStatusEntry use
                // the rules from the most recent scan.
                final IgnoreRules ignoreMatcher = IgnoreRules.create(trueWtRoot, globalIgnoreMatcher, ignoreCase);
                this.ignoreMatcher = ignoreMatcher;
                ignoreFilter = new IgnoreFilter(trueWtRoot, excludeRules);

                final IgnoreRules sparseCheckoutPathMatcher = sparseCheckoutMatcher == null
                    ? null : IgnoreRules.create(trueWtRoot, sparseCheckoutMatcher);

                // A one-element array lets the visitor record an authentication failure without
                // stopping the walk; the failure is turned into an AuthException only after
                // leftover entries have been reported.
                boolean[] authFailed = new boolean[1];
                // This set is passed as the "reported" set for leftover entries only, so a path
                // reached twice through different pending entries is reported once.
                final Set processedDirs = new HashSet<>();
                // One FileInfo instance is reused and overwritten for every entry, so callers must
                // not keep a reference to it between entries.
                final FileInfo currentInfo = new FileInfo(ignoreFilter, fileInfoCache);

                // Index entries found below symlinks, collected by the visitor for later reporting.
                final List symlinkChildren = new ArrayList<>();
                // Shared with the visitor, which marks the index entries it handles; the leftover
                // loop skips any entry marked here.
                final ProcessedEntries processedChildren = new ProcessedEntries(index.getSnapshot().getEntries());

                /* Iterate whole tree. */{
                    // No FOLLOW_LINKS option is given, so symbolic links are not entered. Index
                    // entries below them are therefore collected in symlinkChildren instead of
                    // being visited.
                    Files.walkFileTree(
                        trueWtRoot,
                        EnumSet.noneOf(FileVisitOption.class),
                        Integer.MAX_VALUE,
                        new ScanVisitor(
                            this,
                            listener,
                            authFailed,
                            contentChecker,
                            scanRanges,
                            processedChildren,
                            sparseCheckoutPathMatcher,
                            result,
                            currentInfo,
                            ignoreCase,
                            isRootMapped,
                            trueWtRoot,
                            wtRoot,
                            symlinkChildren
                        )
                    );
                }

                /* Report all remaining tracked entries that were not processed during the walk. */{
                    // A second ProcessedEntries instance removes duplicates from the pending list
                    // itself, separately from what the visitor already marked in
                    // processedChildren.
                    final ProcessedEntries processedCandidates = new ProcessedEntries(index.getSnapshot().getEntries());
                    for (final PendingEntry pending : (List<PendingEntry>) symlinkChildren) {
                        @NotNull final IndexEntry candidateEntry = (IndexEntry)pending.third;
                        final boolean candidateWasSubtree = candidateEntry.isSubtree();
                        // An entry is checked against processedCandidates first and only then
                        // marked, so its first occurrence in the list gets past this test and any
                        // later ones are dropped.
                        if (processedCandidates.contains(candidateEntry, candidateWasSubtree)) {
                            continue;
                        }
                        processedCandidates.add(candidateEntry, candidateWasSubtree);
                        if (processedChildren.contains(candidateEntry, candidateWasSubtree)) {
                            continue;
                        }

                        final UrlFactory parentPath = (UrlFactory)pending.first;
                        // The fourth slot is passed on as isParentExist. When it is true,
                        // reportTrackedEntry skips the file and submodule branches for that entry.
                        boolean isUnknown = (Boolean)pending.fourth;
                        reportTrackedEntry(
                            parentPath,
                            candidateEntry,
                            listener,
                            ignoreMatcher,
                            sparseCheckoutPathMatcher,
                            ignoreFilter,
                            scanRanges,
                            result,
                            processedDirs,
                            currentInfo,
                            isUnknown,
                            processedChildren
                        );
                    }
                }

                if (authFailed[0]) {
                    throw new AuthException();
                }
                // Unresolved content checks must have been resolved to a non-null value once every
                // entry has been reported.
                Check.requireNonNull(contentChecker.getUnresolved());

                final ScanTimer timer = scanTimer;
                timer.stopScan();

                // Under assertions, every path passed to the listener must also be marked reported
                // in the result. Otherwise the scan fails with a dump of the scanned directories
                // and files and the paths that were sent.
                if (ASSERTIONS) {
                    for (final UrlFactory path : (Set<UrlFactory>) reportedPaths) {
                        if (!result.isReported(path)) {
                            final StringBuilder message = new StringBuilder();
                            message.append("PROBLEM:\n");
                            message.append(path.toDisplayPath());
                            message.append("\n");
                            message.append("SCANNED (DIRS):\n");
                            final ScanDirs scannedDirs = result.getScannedDirs();
                            for (final UrlFactory candidate : (Set<UrlFactory>) scannedDirs.getKeys()) {
                                message.append(candidate);
                                message.append(": ");
                                message.append(scannedDirs.get(candidate));
                                message.append("\n");
                            }
                            message.append("SCANNED (FILES):\n");
                            for (final UrlFactory candidate : (Set<UrlFactory>) result.getScannedFiles()) {
                                message.append(candidate);
                                message.append("\n");
                            }
                            message.append("SENT:\n");
                            for (final UrlFactory candidate : (Set<UrlFactory>) reportedPaths) {
                                message.append(candidate);
                                message.append("\n");
                            }
                            throw new UncheckedException(message.toString());
                        }
                    }
                }
                return result;

            } catch (IOException e) {
                // I/O failures during the walk reach callers as GitException, rethrown unchecked
                // by the outer catch.
                throw new GitException(e);

            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public IgnoreRules getIgnoreMatcher() {
        return ignoreMatcher;
    }

    /**
     * Returns all paths whose Git-LFS state is not {@link LfsState#NONE}.
     */

    public Set getLfsModified() {
        // Paths with no file state, and paths whose state is NONE, are left out; every other
        // LFS-tracked path is included.
        Set result = new HashSet<>();
        for(UrlFactory path : (Set<UrlFactory>) lfsStatus.getPaths()) {
            final LfsFileState lfsFileState = lfsStatus.getFileState(path);
            if (lfsFileState != null) {
                if (lfsFileState.getState() != LfsState.NONE) {
                    result.add(path);
                }
            }
        }
        return result;
    }

    /**
     * @see IndexStatusScanner#isStatOutdated()
     */
    public boolean isLfsEnabled() {
        // The result comes entirely from the index attribute state, whatever the method name
        // suggests.
        return attributeState.isStatOutdated();
    }

    /**
     * @return a timer to control time spent for all parts of the scan.
     */
    public ScanTimer getTimer() {
        return scanTimer;
    }

    @NotNull
    EolConverter getIndexState() {
        return attributeState.getEolConverter();
    }

    @NotNull
    StatusInfo createStatusInfo(long timestamp) {
        // The status info takes the ignore filter from the most recent scanPaths call, together
        // with the caller's timestamp and the file-info cache.
        return StatusInfo.create(
                this.workTree.getRoot(),
                this.ignoreFilter,
                timestamp,
                this.attributesSupported,
                this.fileInfoCache
        );
    }

    /*
     * Scan helpers.
     */

    /**
     * Reports an index entry below {@code path} and, as far as needed, descends into its
     * children.
     *
     * @param  path           parent path
     * @param  entry          index entry
     * @param  listener       receives scanned entries
     * @param  reported       paths already handled during this pass
     * @param  fileInfo       file info holder instance, to provide recyclable info
     * @param  processed      processed index entries
     */
    private void reportTrackedEntry( @NotNull UrlFactory path, @NotNull IndexEntry entry, @NotNull ScanListener listener,
                                     @NotNull IgnoreRules ignoreMatcher, @Nullable IgnoreRules sparseCheckoutPathMatcher, IgnoreFilter ignoreFilter, ScanRanges scanRanges,
                                     ScanResult scanResult, @NotNull Set reported, @NotNull FileInfo fileInfo, boolean isParentExist, @NotNull ProcessedEntries processed)
    throws IOException, GitException {
        // An entry handled twice with the same flag points to an inconsistency between walk and
        // index, so the scan is aborted rather than reporting it twice.
        if (processed.contains(entry, isParentExist)) {
            throw new ScanException("missing-entry-already-processed.2", entry.getPath().toDisplayPath());
        }

        // The entry is marked before any reporting or recursion, so a cycle back to it hits the
        // check above.
        processed.add(entry, isParentExist);

        // The child path is built from the parent's path, in the case the walk presented, plus the
        // entry's own name, rather than from the index path.
        UrlFactory trackedChildPathInPresentedCase = path.child(entry.getPath().getName());

        // A path that is already in the reported set returns silently; the ScanException above is
        // only for entries that were processed twice.
        if (!reported.add(trackedChildPathInPresentedCase)) {
            return;
        }

        // When the result already holds this path, null is passed in place of the ScanResult so
        // that it is not added a second time.
        final boolean notYetReported = !scanResult.isReported(trackedChildPathInPresentedCase);

        /*
         * Tracked files
         */

        if (entry.getNodeType() == NodeType.file && !isParentExist) {
            // A tracked file reached here was not found on disk, so FileInfo is cleared to
            // exists=false. reportFileStatus then takes its missing-file branch (deleted, removed,
            // skipped or skip-worktree). Files stop here whether or not they are in range.
            if (scanRanges.isInRange(trackedChildPathInPresentedCase, true)) {
                clearFileInfo(fileInfo, EntryKind.FILE);
                reportEntry(
                        trackedChildPathInPresentedCase,
                        fileInfo,
                        entry,
                        null,
                        ignoreMatcher,
                        sparseCheckoutPathMatcher,
                        ignoreFilter,
                        notYetReported ? scanResult : null,
                        listener
                );
            }
            return;
        }

        /*
         * Submodules
         */

        boolean submodule = false;
        // A submodule inside the range is reported through its LFS status and marked, so
        // shouldDescend will not report it again as a nested repository.
        if (entry.getNodeType() == NodeType.submodule && !isParentExist) {
            if (scanRanges.isInRange(trackedChildPathInPresentedCase, true)) {
                reportSubmodule(
                        trackedChildPathInPresentedCase,
                        sparseCheckoutPathMatcher,
                        notYetReported ? scanResult : null,
                        listener
                );
                submodule = true;
            }
            // isSubmoduleEntry is true when the entry has no object id or sits at the BASE or
            // THEIRS stage; only other entries go on to the directory handling below.
            if (isSubmoduleEntry(entry)) {
                return;
            }
        }

        // A null state means no exact range entry covers this path; the walk then only continues
        // if some range lies below it.
        @Nullable final PathState state = scanRanges.getState(trackedChildPathInPresentedCase, false);

        if (!scanRanges.intersects(trackedChildPathInPresentedCase) && state == null) {
            return;
        }

        // Without a range state the code descends anyway, because some range lies below this path;
        // with a state, shouldDescend decides and records the directory.
        boolean shouldDescend = true;
        if (state != null) {
            shouldDescend = shouldDescend(
                    trackedChildPathInPresentedCase,
                    state,
                    ignoreMatcher,
                    sparseCheckoutPathMatcher,
                    lfsStatus,
                    false,
                    submodule,
                    workTree,
                    userConfig,
                    scanResult,
                    listener
            );
        }

        if (shouldDescend) {
            // Children always get isParentExist=false, so nested files and submodules below are
            // reported even when this call had it true.
            for (final IndexEntry child : entry.getChildren()) {
                reportTrackedEntry(
                        trackedChildPathInPresentedCase,
                    child,
                        listener,
                        ignoreMatcher,
                        sparseCheckoutPathMatcher,
                        ignoreFilter,
                        scanRanges,
                        scanResult,
                        reported,
                        fileInfo,
                    false,
                        processed
                );
            }
        }
    }


    /**
     * Reports Git-LFS pointer files below a tree node that are neither part of the node's
     * index children nor excluded: their missing intermediate directories as plain entries and
     * the files themselves as pointer entries.
     */
    void handleSymlinkChildren(
        SymlinkChildren input, ScanResult scanResult,
        ScanListener listener) {

        // An input already marked as handled returns immediately, so its pointer files are not
        // reported twice.
        if (input.handled) {
            return;
        }

        final IndexEntry entry = input.node;
        // Nothing is done unless LFS status is enabled and tree snapshots are switched on
        // globally.
        if (lfsStatus.isEnabled() && TreeSnapshot.ENABLED) {
            final UrlFactory tree = entry.getPath();
            // This collects the paths of the node's direct index children so that pointer files
            // already tracked as children can be told apart.
            final Set indexChildren = new HashSet<>();

            for (final IndexEntry indexChild : entry.getChildren()) {
                indexChildren.add(indexChild.getPath());
            }

            final Set inserted = new HashSet<>();
            final Set deleted = new HashSet<>();
            // LFS paths are visited in PathOrder. Paths outside this tree, for which relativeTo
            // yields null, and the tree itself are skipped.
            for (final UrlFactory lfsChild : (List<UrlFactory>) Sorting.sorted(lfsStatus.getPaths(), PathOrder.INSTANCE)) {
                final UrlFactory lfsRelative = lfsChild.relativeTo(tree);
                if ((lfsRelative == null) || lfsRelative.isRoot()) {
                    continue;
                }

                final LfsFileState lfs = lfsStatus.getFileState(lfsChild);
                if (lfs == null) {
                    continue;
                }
                // Only files in POINTER state are reported here; all other LFS states are left to
                // the normal file reporting.
                if (lfs.getState() != LfsState.POINTER) {
                    continue;
                }
                final UrlFactory lfsSuffix = (UrlFactory) Check.requireNonNull(lfsRelative.getFullPath());

                final UrlFactory lfsPath = tree.concat(lfsSuffix);
                final String lfsName = ((UrlFactory) Check.requireNonNull(lfsSuffix)).getName();

                // A pointer counts as missing when its name is not among the excluded names and
                // its full path is not a direct index child of the tree.
                if (!input.excludedPaths.contains(lfsName) && !indexChildren.contains(lfsPath)) {
                    // All directories between the pointer and the tree are queued for insertion.
                    // With tree a and pointer a/b/c/f, this adds a/b/c and then a/b; with pointer
                    // a/f it adds nothing.
                    UrlFactory parentToAdd = lfsChild.getParent();
                    while (!parentToAdd.equals(tree)) {
                        inserted.add(parentToAdd);
                        parentToAdd = parentToAdd.getParent();
                    }
                    // A pointer path may have been queued earlier as the parent of another
                    // pointer; it is removed from inserted so that it is reported only as a
                    // pointer.
                    inserted.remove(lfsChild);
                    deleted.add(lfsChild);
                }
            }

            /* Insert all missing intermediate directories. */
            for (UrlFactory missingInsert : (List<UrlFactory>) Sorting.sorted(inserted, PathOrder.INSTANCE)) {
                // Intermediate directories are sent as plain NORMAL entries with PathState.NONE in
                // path order, so parents reach the listener before their children.
                EntryResult fileEntryResult = new EntryResult(missingInsert, missingInsert, ResultType.NORMAL);
                logPlainEntry(fileEntryResult, PathState.NONE, listener);
                scanResult.add(missingInsert, PathState.NONE);
            }

            /* Report all pointer files. */
            for (UrlFactory missingDelete : (List<UrlFactory>) Sorting.sorted(deleted, PathOrder.INSTANCE)) {
                // Each pointer file goes to onStatus as a status entry in POINTER state, with no
                // index change and no pointer data.
                final StatusEntry entryGone = new StatusEntry(
                    missingDelete, missingDelete, null,
                    LfsState.POINTER, null
                );
                logSubmoduleEntry(entryGone, listener);
                scanResult.add(missingDelete);
            }
        }
    }

    /**
     * Returns whether the caller should recurse into path, and records path in the ScanResult:
     * with the given state when descending, or with PathState.NONE when stopping.
     */
    final boolean shouldDescend(
            @NotNull UrlFactory path, @NotNull PathState state, @NotNull IgnoreRules ignore, @Nullable IgnoreRules sparseCheckoutDirMatcher,
            @NotNull LfsStatus lfs, boolean isUntracked, boolean isSubmodule,
            WorkTree wt, GitConfig config,  ScanResult sr,
            @NotNull ScanListener listener)
            throws IOException {

        final EntryResult result = computeEntryStatus(path, isUntracked, wt, attributeState, ignore, lfs, config);

        // A null status means nothing is reported for the path. The directory is never entered; a
        // nested repository that is not a known submodule is reported as a MISSING status entry.
        if (result == null) {
            if (isNestedRepository(isNested(path, wt), config)) {
                /* Do not scan into nested repositories. */
                if (!isSubmodule) {
                    final StatusEntry missing = new StatusEntry(path, path, null, LfsState.MISSING, null);
                    logSubmoduleEntry(missing, listener);
                    sr.add(path, PathState.NONE);
                }
            }
            return false;
        }

        final ResultType type = result.getResultType();
        // A skipped directory stops here unreported when a sparse-checkout matcher exists and does
        // not match it. With no matcher, isIgnoredEntry returns true and the directory is reported
        // like any other.
        if (type == ResultType.SKIPPED) {
            if (!isIgnoredEntry(path, sparseCheckoutDirMatcher)) {
                logMessage(" ... is skipped.", false);
                return false;
            }
        }

        // The directory entry goes to the listener before the ignored and untracked checks, so
        // ignored and untracked directories are still reported even though the scan does not enter
        // them.
        logPlainEntry(result, state, listener);

        if (type == ResultType.IGNORED) {
            logMessage(" ... is ignored.", false);
            sr.add(path, PathState.NONE);
            return false;
        }

        // Untracked directories are entered only when scanUntracked is true, which comes from the
        // status.scanUntrackedDirectories property or the caller's flag.
        if ((type == ResultType.UNTRACKED) && !scanUntracked) {
            logMessage(" ... is untracked, but not descending into untracked.", false);
            sr.add(path, PathState.NONE);
            return false;
        }

        // Only this branch records the caller's requested state; every stopping branch above
        // records NONE or nothing.
        sr.add(path, state);
        return true;
    }


    /**
     * Reports the status of a single file and registers it as scanned.
     *
     * @param  fileInfo          current file information
     * @param  fileEntry         index entry instance or {@code null} if not existing
     * @param  knownUntracked    index entries of the same name, or {@code null}
     * @param  ignoreChecker     ignore matcher
     * @param  scanResult        scan result instance, or {@code null} if not to be used
     */
    final void reportEntry(
           UrlFactory path, FileInfo fileInfo, IndexEntry fileEntry, @Nullable List knownUntracked,
            @NotNull IgnoreRules ignoreChecker,
            @Nullable IgnoreRules sparseCheckoutDirMatcher,
            IgnoreFilter ignoreFilter,
            @Nullable ScanResult scanResult,
            @NotNull ScanListener listener)
    throws IOException, GitException {
        // The scan listener is also passed as reportFileStatus's change context, and the lambda
        // below receives each computed ChangeEntry.
        reportFileStatus(
                path,
                fileInfo, fileEntry, knownUntracked,
                this.attributeState,
                ignoreChecker,
                sparseCheckoutDirMatcher,
                ignoreFilter,
                this.lfsCache,
                this.evaluateLfsState,
                this.workTree,
                this.userConfig,
                listener,
                (Consumer<ChangeEntry>) entry -> {
                    // Each entry is forwarded to the listener and recorded under its new path in
                    // scannedEntries. Its old path is added to the ScanResult, when one was given,
                    // and to reportedPaths under assertions.
                    logFileEntry(entry, listener);
                    final UrlFactory lowerPath = entry.getPath();
                    scannedEntries.put(lowerPath, lowerPath);

                    final UrlFactory path1 = entry.getOldPath();
                    if (scanResult != null) {
                        scanResult.add(path1);
                    }
                    if (ASSERTIONS) {
                        reportedPaths.add(path1);
                    }
                }
        );
    }

    private void reportSubmodule( @NotNull UrlFactory path, @Nullable IgnoreRules sparseCheckoutDirMatcher, @Nullable ScanResult scanResult, @NotNull ScanListener listener)
    throws IOException {
        // A submodule with no LFS state gives null and is not sent to the listener, but its path
        // is still added to the result below so it counts as scanned.
        final StatusEntry submodule = computeSubmoduleStatus(path, attributeState, lfsStatus, sparseCheckoutDirMatcher);
        if (isLoggingEnabled(false)) {
            logMessage(" Submodule status for " + path + " is " + submodule, false);
        }
        if (submodule != null) {
            final UrlFactory lowerPath = submodule.getPath();
            scannedEntries.put(lowerPath, lowerPath);

            traceEntry(submodule, workTree);
            logSubmoduleEntry(submodule, listener);
        }

        if (scanResult != null) {
            scanResult.add(path);
        }
    }

    /**
     * Determines whether the entry status for the path is neither skipped nor ignored.
     *
     * @param  path  path
     *
     * @return {@code true} iff a status is computed that is neither skipped nor ignored
     */
    boolean hasStatusEntry(UrlFactory path)
    throws IOException {
        // Evaluated in untracked mode with the ignore rules of the most recent scanPaths; before
        // any scan, ignoreMatcher is null.
        final EntryResult status = computeEntryStatus(path, true, this.workTree, attributeState, ignoreMatcher, lfsStatus, userConfig);
        final ResultType resultType = status != null ? status.getResultType() : null;
        // A null status, as for a nested repository, also gives false.
        return (resultType != null) && (resultType != ResultType.SKIPPED) && (resultType != ResultType.IGNORED);
    }

    private boolean isSubmoduleEntry( @Nullable IndexEntry fileEntry) {
        // An entry that is missing or has no object id is treated as a submodule entry, and
        // reportTrackedEntry stops after it.
        if ((fileEntry == null) || fileEntry.getObjectId() == null) {
            return true;
        }

        final int stage = fileEntry.getStageNumber();
        // For entries with an object id, only the BASE and THEIRS conflict stages count; any other
        // stage goes on to the directory handling.
        return EntryStage.matches(stage, EntryStage.BASE) || EntryStage.matches(stage, EntryStage.THEIRS);
    }

    /*
     * Tracking state computation
     */

    /**
     * Determines whether the work-tree location of the path is the root of a nested
     * repository.
     *
     * @param  path      path
     * @param  workTree  top level directory
     * @param  config    configuration store
     *
     * @return {@code true} iff a nested repository is found
     *
     * @throws IOException if the path cannot be resolved
     */
    private static boolean isRepositoryRoot(
            @NotNull UrlFactory path,
            @NotNull WorkTree workTree,
            @NotNull GitConfig config
    )
    throws IOException {
        try {
            // A path that cannot be resolved against the work tree reaches callers as an
            // IOException wrapping the resolve error.
            Path resolved = workTree.resolve(path);
            return isNestedRepository(
                    resolved,
                    config
            );
        } catch (PathResolveException e) {
            throw new IOException(e);
        }
    }

    /*
     * Logger helpers.
     */

    private static void logFileEntry(@NotNull ChangeEntry entry, @NotNull ScanListener listener) {
        if (LOG.trace()) {
            // Trace lines use the form "F <change code> <index change code> <old path> [<path>]",
            // with a blank when there is no index change.
            final char indexStatus = entry.getChangeKind().getKind().getCode();
            final IndexChange change = entry.getIndexChange();
            final char workTreeKind = change != null ? change.getType().getCode() : ' ';

            LOG.trace("F " + indexStatus + " " + workTreeKind
                    + " " + entry.getOldPath()
                    + " [" + entry.getPath() + "]");
        }

        // The listener is called whatever the log level; the trace line is optional, the callback
        // is not.
        listener.onChange(entry);
    }

    private static void logPlainEntry(@NotNull EntryResult entry, @NotNull PathState m, @NotNull ScanListener listener) {
        if (LOG.trace()) {
            final String label = entry.getResultType().getLabel();
            // Directory lines start with "D" and show the result type's label followed by the old
            // and new paths.
            LOG.trace("D " + label + "   " + entry.getOldPath()
                    + " [" + entry.getPath() + "]");
        }

        listener.onEntry(entry, m);
    }

    private static void logSubmoduleEntry(@NotNull StatusEntry entry, @NotNull ScanListener listener) {
        if (LOG.trace()) {
            // Status lines start with "S"; the second code is blank when the entry carries no
            // index change.
            char status = entry.getStatusKind().getCode();
            IndexChange change = entry.getChange();
            char type = (change != null) ? change.getType().getCode() : ' ';
            LOG.trace("S " + status + " " + type
                    + " " + entry.getOldPath() + " [" + entry.getPath() + "]"
            );
        }
        listener.onStatus(entry);
    }

    /*
     * Factory helpers.
     */

    /**
     * Creates a scanner for the repository of the request.
     *
     * @param  index         Git index
     * @param  request       scan request
     * @param  untracked     determines whether or not to descend into untracked directories
     * @param  evaluateLfs   determines whether or not to evaluate Git-LFS lockable state
     *
     * @return new {@linkplain StatusScanner}
     *
     * @throws IOException if an I/O error went wrong
     * @throws GitException if a Git operation went wrong or the repository has no working tree
     */
    private static  StatusScanner newScanner(GitIndex index, @NotNull ScanRequest request,
                                                           boolean untracked, boolean evaluateLfs)
    throws IOException, GitException {
        final ScanTimer scanTimer = new ScanTimer();
        // The timer starts before configuration is read, so construction time is measured too;
        // scanPaths later brackets the walk with startScan and stopScan.
        scanTimer.start();

        GitRepository2 repository = request.getRepository();
        // A repository without its admin directory cannot be scanned, so creation fails early.
        if (!repository.isAdminDirectoryPresent()) {
            throw new GitException("Repository has no working tree.");
        }

        final GitRepository gitRepository = repository.getRepository();
        final boolean ignoreCase = GitRepository2.getBooleanConfig(gitRepository, "core", "ignorecase", false);
        final boolean sparseCheckout = GitRepository2.getBooleanConfig(gitRepository, "core", "sparsecheckout", false);
        // Unicode precomposition is only read on macOS; elsewhere it stays null, and toPathString
        // then never normalizes symlink targets.
        @Nullable final Boolean precomposeUnicode =
            OsType.isMac()
                ? Boolean.valueOf(GitRepository2.getBooleanConfig(gitRepository, "core", "precomposeunicode", false))
                : null;
        // Strict mode becomes attributesSupported, which decides whether per-directory exclude
        // rules are loaded in scanPaths.
        final boolean strictMode = request.isStrictMode();
        final GitConfig fileSystem = repository.getFileSystem();

        StatusConfig statusConfig = request.getConfig();
        // The attribute state is created unchecked with the configured cache mode and is only
        // initialized later by scanRepository.
        IndexStatusScanner indexAttributeState =
            IndexStatusScanner.createUnchecked(
                index,
                gitRepository,
                fileSystem,
                statusConfig.getCacheMode()
            );

        final Path adminDirCP = repository.getCommonDirectory();
        // The WorkTree is built from the common directory, while the admin directory is stored
        // separately as gitDir for scanPaths.
        final WorkTree wtDir = new WorkTree(adminDirCP);
        final Path adminDir = repository.getAdminDirectory();

        final Path rawGlobalExcludesFile = getGlobalExcludesFile(
            repository.getCommonDirectory(),
            repository.getConfig(),
            fileSystem
        );
        final boolean hasLfsDirectory = repository.hasLfsDirectory();
        // LFS state is evaluated only when requested and an LFS directory exists: a true property
        // with no LFS directory gives false. MatchOptions keeps both the raw and the combined
        // value.
        final boolean evaluateLfsFlag = evaluateLfs && hasLfsDirectory;
        final MatchOptions options = new MatchOptions(ignoreCase, hasLfsDirectory, evaluateLfs, evaluateLfsFlag);
        return new StatusScanner(
            wtDir, adminDir,
            index,
            indexAttributeState,
            options,
            untracked,
            evaluateLfsFlag,
            statusConfig,
            sparseCheckout,
            precomposeUnicode,
            strictMode,
            rawGlobalExcludesFile,
            fileSystem,
            request.getExecutable(),
            scanTimer
        );
    }

    private static Path resolveRealDirectory(Path rawPath)
    throws IOException, GitException {
        Path result = rawPath;
        // Each link in a chain of symlinks is followed in turn. A relative target is resolved
        // against the link's parent, so /w/tree pointing to "real" becomes /w/real, while an
        // absolute target replaces the path.
        while (Files.isSymbolicLink(result)) {
            final Path linkValue = Files.readSymbolicLink(result);
            if (!linkValue.isAbsolute()) {
                final Path parent = result.getParent();
                result = parent.resolve(linkValue);
            } else {
                result = linkValue;
            }
        }
        // The end of the chain must be a directory, because it becomes the start of the file walk.
        if (!Files.isDirectory(result)) {
            throw new GitException("Path '" + result + "' is not directory.");
        }
        return result;
    }

    static Path mapPath(Path input, Path srcA, Path dstB) throws IOException {
        // The input is moved from under srcA to under dstB. For example, /real/a/b with srcA /real
        // and dstB /link gives /link/a/b.
        final Path mapped = dstB.resolve(srcA.relativize(input));
        if (ASSERTIONS) {
            // Under assertions, both paths must resolve to the same real file. A file that no
            // longer exists is skipped instead of failing the check.
            try {
                Check.check(mapped.toRealPath().equals(input.toRealPath()));
            } catch (NoSuchFileException ignored) {
            }
        }
        return mapped;
    }

    static void fillFileInfo( Path path, BasicFileAttributes attr,  Boolean precomposeUnicode,  FileInfo fileInfo)
    throws IOException {
        // Only fields known from the attributes are set here; indexPath is set later by
        // reportFileStatus just before the modification check.
        fileInfo.exists = true;
        fileInfo.path = path;
        fileInfo.mtimeNanos = attr.lastModifiedTime().to(TimeUnit.NANOSECONDS);

        final boolean isSymlink = attr.isSymbolicLink();
        fileInfo.symlinkTarget = isSymlink ? toPathString(Files.readSymbolicLink(path), precomposeUnicode) : null;
        // For a symlink the size is the length of the target string, so a link to "../lib" has
        // size 6; otherwise the size comes from the file attributes.
        fileInfo.size = isSymlink && (fileInfo.symlinkTarget != null) ? fileInfo.symlinkTarget.length() : attr.size();
        fileInfo.kind = isSymlink ? EntryKind.SYMLINK : EntryKind.FILE;

        boolean isExecutable;
        long ctimeNanos;
        // On Windows nothing is marked executable and creation time stands in for change time.
        // Elsewhere the owner-execute bit is read, except for symlinks, and change time comes from
        // ChangeTime.
        if (OsType.isWindows()) {
            isExecutable = false;
            ctimeNanos = attr.creationTime().to(TimeUnit.NANOSECONDS);
        } else {
            Set posixPermissions = !isSymlink ? Files.getPosixFilePermissions(path) : null;
            isExecutable = (posixPermissions != null) && posixPermissions.contains(PosixFilePermission.OWNER_EXECUTE);
            ctimeNanos = ChangeTime.of(path, attr);
        }

        fileInfo.executable = isExecutable;
        fileInfo.ctimeNanos = ctimeNanos;
    }

    private static void clearFileInfo(@NotNull FileInfo fileInfo, @NotNull EntryKind entryKind) {
        // -1 marks unknown times and size, and exists=false sends reportFileStatus into its
        // missing-file branch; the kind is set by the caller.
        fileInfo.exists = false;
        fileInfo.path = null;
        fileInfo.mtimeNanos = -1L;
        fileInfo.size = -1L;
        fileInfo.symlinkTarget = null;
        fileInfo.kind = entryKind;
        fileInfo.executable = false;
        fileInfo.ctimeNanos = -1L;
    }


    /*
     * Miscelaneous helpers.
     */

    private static Path getHomeDirectory( GitConfig config) {
        final File home = config.getHomeDirectory();
        // If the configuration gives no home directory, the path is built from the
        // EnvDefaults.HOME_PROPERTY constant.
        return home != null ? home.toPath() : Paths.get(EnvDefaults.HOME_PROPERTY);
    }

    /**
     * Tests a path against a predicate, and logs these tests if debug logging is enabled.
     *
     * @param  path           path to be checked
     * @param  directory      determines whether or not {@code path} is a directory
     * @param  ignore         predicate
     *
     * @return {@code true} iff the predicate yields {@code true}
     */
    private static boolean isIgnored(UrlFactory path, boolean directory, IgnoreRules ignore)
    throws IOException {
        if (LOG.debug()) {
            LOG.debug("Checking ignore for " + path + " (directory=" + directory + ")");
        }
        // The directory flag lets the rules tell directory-only patterns apart from file patterns.
        return ignore.isIgnored(path, directory);
    }

    /**
     * Tests a directory path against an optional predicate.
     *
     * @param  path           path to be checked
     * @param  ignore         predicate, or {@code null}
     *
     * @return {@code true} iff no predicate is given or the predicate matches the path
     */
    private static boolean isIgnoredEntry(@NotNull UrlFactory path,  @Nullable IgnoreRules ignore)
    throws IOException {
        // A missing matcher counts as a match, so sparse-checkout filtering only applies when
        // core.sparsecheckout created a matcher.
        return (ignore == null) || isIgnored(path, true, ignore);
    }

    private static UrlFactory resolveCaseName(@NotNull UrlFactory input,  @Nullable IndexEntry fileEntry) {
        // When the input equals the index path, the index entry's own path object is returned,
        // otherwise the input is returned unchanged.
        if (fileEntry != null) {
            final UrlFactory indexPath = fileEntry.getPath();
            return input.equals(indexPath)
                    ? indexPath
                    : input;
        } else {
            return input;
        }
    }

    /**
     * Translates the Git-LFS state for {@code path} to a representing {@link StatusEntry}.
     *
     * @param  path             path
     * @param  state            index state
     * @param  lfs              Git-LFS status holder
     * @param  sparseCheckoutDirMatcher  sparse-checkout matcher, or {@code null}
     *
     * @return status entry, or {@code null} if there is no Git-LFS state or an excluded
     *        entry does not match the sparse-checkout matcher
     */
    @Nullable
    private static StatusEntry computeSubmoduleStatus(UrlFactory path, IndexStatusScanner state,
                                                      LfsStatus lfs,  @Nullable IgnoreRules sparseCheckoutDirMatcher)
        throws IOException {
        // Submodule status exists only for paths with LFS file state; any other path gives null.
        final LfsFileState lfsIndex1 = lfs.getFileState(path);
        if (lfsIndex1 == null) {
            return null;
        }

        final IndexEntry fileEntry = state.getEntry(path, false);
        final UrlFactory indexPath = fileEntry != null ? fileEntry.getPath() : path;
        final UrlFactory path1 = resolveCaseName(path, fileEntry);
        final ContentKind contentKind = fileEntry != null ? GitIndex.getContentKind(fileEntry) : null;
        final boolean skipWorktree = fileEntry != null && fileEntry.isSkipWorktree();
        final boolean excluded = fileEntry != null && fileEntry.isExcluded();
        final FileType fileType = lfsIndex1.getType();
        IndexChange c = null;
        LfsState s = (LfsState) Check.requireNonNull(lfsIndex1.getState());
        // Excluded entries become LOCKED when the sparse matcher matches or is absent, and are
        // dropped otherwise. Skip-worktree entries become SKIP_WORKTREE_MODIFIED when smudged or
        // changed, and SKIP_WORKTREE otherwise.
        if (excluded) {
            if (isIgnoredEntry(path1, sparseCheckoutDirMatcher)) {
                s = LfsState.LOCKED;
            } else {
                return null;
            }
        } else if (skipWorktree) {
            if ((s != LfsState.SMUDGED) && (s != LfsState.CHANGED)) {
                s = LfsState.SKIP_WORKTREE;
            } else {
                s = LfsState.SKIP_WORKTREE_MODIFIED;
            }
        }
        final ObjectType idIndex = fileEntry != null ? fileEntry.getObjectId() : null;
        final ObjectType idCommit = fileEntry != null ? fileEntry.getOtherObjectId() : null;
        // An index change is attached only when the LFS state has a file type and the entry has at
        // least one object id. Its entry type is GITLINK and its size and mtime are -1.
        if ((fileType != null) && ((idIndex != null) || (idCommit != null))) {
            c = new IndexChange(
                fileType,
                idIndex,
                idCommit,
                EntryType.GITLINK,
                contentKind,
                skipWorktree,
                excluded,
                -1L,
                -1L
            );
        }
        return new StatusEntry(indexPath, path1, c, s, lfsIndex1.getPointer());
    }

    /**
     * Determines the tracking state for a directory path.
     *
     * @param  path            path
     * @param  isUntracked     determines whether untracked and ignored state shall be evaluated
     * @param  workTree        top level directory
     * @param  state           index state
     * @param  ignore          ignore matcher
     * @param  lfs             Git-LFS status holder
     * @param  config          configuration store
     *
     * @return computed entry result, or {@code null} if nothing is to be reported for the path
     */
    @Nullable
    private static EntryResult computeEntryStatus(UrlFactory path, boolean isUntracked, WorkTree workTree,
                                                  IndexStatusScanner state, IgnoreRules ignore, LfsStatus lfs,
                                                  GitConfig config) throws IOException {

        // Only index entries without any object id are kept, so a file entry at this path is
        // treated as no entry.
        IndexEntry fileEntry = state.getEntry(path, true);
        if (fileEntry != null) {
            if ((fileEntry.getObjectId() != null) || (fileEntry.getOtherObjectId() != null)) {
                fileEntry = null;
            }
        }
        final UrlFactory indexPath = fileEntry != null ? fileEntry.getPath() : path;
        final UrlFactory path1 = resolveCaseName(path, fileEntry);
        ResultType result;

        // Excluded entries are SKIPPED before any tracking or ignore check.
        if ((fileEntry != null) && fileEntry.isExcluded()) {
            result = ResultType.SKIPPED;
        } else if (isUntracked) {
            // The root and tracked paths are NORMAL. For the rest, ignore rules are checked first,
            // then a nested repository gives null. A remaining index entry has no object ids after
            // the filter above, so the next test always gives NORMAL for it, and UNTRACKED only
            // when there is no entry.
            if (!path1.isRoot() && !isTracked(path1, state, lfs)) {
                if (isIgnored(path1, true, ignore)) {
                    result = ResultType.IGNORED;
                } else if (isNestedRepository(isNested(path1, workTree), config)) {
                    return null;
                } else if ((fileEntry != null) && (fileEntry.getObjectId() != null || fileEntry.getOtherObjectId() == null)) {
                    result = ResultType.NORMAL;
                } else {
                    result = ResultType.UNTRACKED;
                }
            } else {
                result = ResultType.NORMAL;
            }
        } else {
            // In tracked mode a path that is not a tracked subtree is reported as NORMAL only when
            // it has LFS children, and returns null when it has none.
            if (!isTracked(path1, state, null)) {
                if (lfs.getChildren(path1).isEmpty()) {
                    return null;
                }
                result = ResultType.NORMAL;
            } else {
                result = ResultType.TRACKED;
            }
        }

        return new EntryResult(indexPath, path1, result);
    }

    /**
     * Determines whether or not a path is a tracked subtree or has Git-LFS children.
     *
     * @param  path   path
     * @param  state  index state
     * @param  lfs    Git-LFS status holder, or {@code null}
     *
     * @return {@code true} if tracked, {@code false} otherwise
     */

    private static boolean isTracked( @NotNull UrlFactory path,  @NotNull IndexStatusScanner state,  @Nullable LfsStatus lfs) {
        final IndexEntry fileEntry = state.getEntry(path, true);
        // Without an index entry, a path is tracked only when LFS is enabled and has children
        // below it.
        if (fileEntry == null) {
            if ((lfs == null) || !lfs.isEnabled()) {
                return false;
            }
            return (lfs.getChildren(path).size() > 0);
        }

        // Subtree entries are always tracked; other entries count only when an LFS holder is given
        // and has children for the path.
        if (fileEntry.isSubtree()) {
            return true;
        }
        if (lfs != null && lfs.getChildren(path).size() > 0) {
            return true;
        }
        return false;
    }
    /**
     * Determines the change state of a file against its index entry and passes the resulting
     * {@link ChangeEntry} instances to {@code listener}. Files without a usable index entry are
     * reported as untracked or ignored.
     *
     * @param  path                 path
     * @param  fileInfo             current file information
     * @param  fileEntry            index entry, or {@code null}
     * @param  knownUntracked       index entries of the same name, or {@code null}
     * @param  attributesChecker    index state used to check for modifications
     * @param  ignoreChecker        ignore matcher
     * @param  evaluateLfs          determines whether or not to evaluate Git-LFS filter paths
     * @param  workTree             top level directory
     * @param  userConfig           configuration store
     * @param  listener             consumer to receive results
     */
    private static void reportFileStatus(
            @NotNull UrlFactory path, @NotNull FileInfo fileInfo, @Nullable IndexEntry fileEntry, @Nullable List knownUntracked,
            @NotNull IndexStatusScanner attributesChecker,
            @NotNull IgnoreRules ignoreChecker,
            @Nullable IgnoreRules sparseExcludeMatcher,
            @NotNull IgnoreFilter ignoreFilter,
            @NotNull LfsCache lfsCache,
            boolean evaluateLfs,
            @NotNull WorkTree workTree,
            @NotNull GitConfig userConfig,
            @NotNull ChangeContext changeContext,
            @NotNull Consumer listener)
        throws IOException, GitException {

        // An entry with either object id takes the tracked branch; files with no entry or no id
        // are reported by computeUntrackedEntry at the end.
        if (fileEntry != null && getCommonObjectId(fileEntry) != null) {
            EntryType entryType = fileEntry.getEntryType() != null ? fileEntry.getEntryType() : fileEntry.getFallbackEntryType();
            // An entry with no entry type, even as fallback, is reported as untracked or ignored;
            // hasTypeChange is set when same-named entries were passed in.
            if (entryType == null) {
                final ChangeEntry added = computeUntrackedEntry(
                        path,
                        fileInfo,
                        ignoreChecker,
                        path,
                    knownUntracked != null
                );
                if (added != null) {
                    listener.accept(added);
                }
                return;
            }

            final ObjectType idIndexed = fileEntry.getObjectId();
            final ObjectType idHeads = fileEntry.getOtherObjectId();
            // getCommonObjectId was non-null, so at least one id exists; this guard turns the
            // impossible case into an unchecked error naming the path.
            if ((idIndexed == null) && (idHeads == null)) {
                throw new UncheckedException(fileEntry.getPath().toString());
            }

            // A same-named entry with exactly this path replaces the original, so the
            // classification below uses that entry.
            if (knownUntracked != null) {
                for (final IndexEntry entry : (List<IndexEntry>) knownUntracked) {
                    if (path.equals(entry.getPath())) {
                        fileEntry = entry;
                        break;
                    }
                }
            }

            final FileType fileType = IndexStatusScanner.classify(fileEntry);
            if (fileType == null) {
                throw new UncheckedException(fileEntry.getPath().toString());
            }
            final UrlFactory indexPath = fileEntry.getPath();
            final UrlFactory path1 = resolveCaseName(path, fileEntry);
            final boolean skipWorktree = fileEntry.isSkipWorktree();
            final boolean excluded = fileEntry.isExcluded();
            final IndexChange indexChange = new IndexChange(
                fileType,
                idIndexed,
                idHeads,
                entryType,
                GitIndex.getContentKind(fileEntry),
                skipWorktree,
                excluded,
                fileEntry.getSize(), fileEntry.getMtime());

            // Git-LFS pointer state:
            final LfsPointerInfo indexPointer = lfsCache.getPointer(indexPath);
            // The filter flag only counts when LFS evaluation is on. A pointer change is created
            // when the path is under the filter or the cache holds a pointer for it, and NONE
            // otherwise.
            final boolean isInLfsFilterPath = evaluateLfs && ignoreFilter.isIgnoredPath(indexPath);

            final LfsPointerChange lfsPointerChange =
                (isInLfsFilterPath || (indexPointer != null))
					? new LfsPointerChange(indexPointer, isInLfsFilterPath)
					: LfsPointerChange.NONE;

            final boolean isDirectory = fileInfo.kind() == EntryKind.DIR;

            // An existing non-directory is compared with its index entry; a missing file, or a
            // directory where the index holds a file, goes to the else branch.
            if (fileInfo.exists && !isDirectory) {
                CheckResult check = null;
                ChangeKind change;

                if (!excluded) {
                    fileInfo.indexPath = path1;
                    // The index path must be set on the reused FileInfo before the check, because
                    // the attribute checker reads it.
                    check = attributesChecker.getModification(
                            fileEntry,
                            fileInfo,
                            changeContext
                    );
                    // The order matters: dirty beats everything, then a DELETED type is treated as
                    // untracked or ignored, then skip-worktree. Without a check result, ADDED
                    // counts as UNCHANGED, RENAMED as RENAMED and any other type as UNCHECKED.
                    if ((check != null) && check.isDirty()) {
                        change = ChangeKind.DIRTY;
                    } else if (fileType == FileType.DELETED) {
                        change = computeUntrackedStatus(path1, ignoreChecker);
                    } else if (skipWorktree) {
                        if (check == null) {
                            change = ChangeKind.SKIP_WORKTREE_UNCHECKED;
                        } else {
                            change = ChangeKind.SKIP_WORKTREE;
                        }
                    } else if (check == null) {
                        if (fileType == FileType.ADDED) {
                            change = ChangeKind.UNCHANGED;
                        } else if (fileType == FileType.RENAMED) {
                            change = ChangeKind.RENAMED;
                        } else {
                            change = ChangeKind.UNCHECKED;
                        }
                    } else if (check.isModified()) {
                        change = ChangeKind.MODIFIED;
                    } else {
                        change = ChangeKind.UNCHANGED;
                    }
                } else {
                    // Excluded entries are SKIPPED without a modification check, so all the binary
                    // flags below stay false.
                    change = ChangeKind.SKIPPED;
                }

                final boolean indexEverBinary = (check != null) && check.isIndexEverBinary();
                final boolean indexMdBinary = (check != null) && check.isIndexMdBinary();
                final boolean headEverBinary = (check != null) && check.isHeadEverBinary();
                final boolean headMdBinary = (check != null) && check.isHeadMdBinary();
                // An equality hint is only computed for conflicts that have a check result.
                final EqualityHint s = ((fileType == FileType.CONFLICT) && (check != null))
                    ? EqualityHint.of(check) : null;
                final ChangeDetails details =
                    new ChangeDetails(change, indexEverBinary, indexMdBinary, headEverBinary, headMdBinary, s);

                final List additionalEntries;
                boolean additionalTypeChange;
                // Each other same-named entry in another directory sets the type-change flag. In
                // the same directory, a MODIFIED file with a DELETED sibling produces an extra
                // DELETED entry and clears the flag; any other pair sets it. Because the flag is
                // overwritten on each pass, the last entry decides it.
                if (knownUntracked != null) {
                    additionalEntries = new ArrayList<>();
                    additionalTypeChange = false;
                    for (IndexEntry currentEntry : (List<IndexEntry>) knownUntracked) {
                        final FileType currentType = IndexStatusScanner.classify(currentEntry);
                        final UrlFactory currentPath = currentEntry.getPath();
                        if (path1.equals(currentPath)) {
                            continue;
                        }
                        if (!path1.getParent().equals(currentPath.getParent())) {
                            additionalTypeChange = true;
                            continue;
                        }
                        if ((fileType == FileType.MODIFIED) && (currentType == FileType.DELETED)) {
                            // Report the deleted sibling entry on its own, with the combined object ids.
                            final ObjectType currentIdHeads = ObjectIds.combine(
                                    idIndexed, getCommonObjectId(currentEntry)
                            );
                            final EntryType currentEntryType = currentEntry.getEntryType() != null
                                    ? currentEntry.getEntryType()
                                    : currentEntry.getFallbackEntryType();
                            final ChangeDetails currentChange = new ChangeDetails(
                                ChangeKind.DELETED,
                                false, false, false, false,
                                s
                            );
                            final IndexChange currentIndexChange = new IndexChange(
                                    (FileType) Check.requireNonNull(currentType),
                                    idIndexed,
                                    currentIdHeads,
                                    currentEntryType,
                                    GitIndex.getContentKind(currentEntry),
                                    false,
                                    excluded,
                                    currentEntry.getSize(),
                                    currentEntry.getMtime()
                            );
                            additionalTypeChange = false;

                            final ChangeEntry additionalEntry = new ChangeEntry(
                                    currentPath,
                                    currentPath,
                                    false,
                                    false,
                                    currentIndexChange,
                                    currentChange,
                                    lfsPointerChange,
                                    isInLfsFilterPath,
                                    0L,
                                    0L
                            );
                            additionalEntries.add(additionalEntry);

                        } else {
                            additionalTypeChange = true;
                        }
                    }
                } else {
                    additionalEntries = Collections.emptyList();
                    additionalTypeChange = false;
                }

                // The main entry is sent before any extra entries. Its mtime is converted from
                // nanoseconds to milliseconds, so 1,500,000,000 ns becomes 1500.
                listener.accept(
                    new ChangeEntry(
                        indexPath, path1,
                        fileInfo.exists, additionalTypeChange,
                        indexChange,
                        details,
                        lfsPointerChange,
                        isInLfsFilterPath,
                        fileInfo.size,
                        fileInfo.mtimeNanos / 1000000L
                    )
                );
                for (ChangeEntry entry : (List<ChangeEntry>) additionalEntries) {
                    listener.accept(entry);
                }
            } else {
                final ChangeKind change;
                // Missing excluded files are reported as SKIPPED only when the sparse matcher
                // matches or is absent, and are dropped otherwise. Skip-worktree files are
                // SKIP_WORKTREE, an index DELETED becomes REMOVED, and everything else is DELETED.
                if (excluded) {
                    if (isIgnoredEntry(path1, sparseExcludeMatcher)) {
                        change = ChangeKind.SKIPPED;
                    } else {
                        return;
                    }
                } else if (skipWorktree) {
                    change = ChangeKind.SKIP_WORKTREE;
                } else {
                    if (fileType == FileType.DELETED) {
                        change = ChangeKind.REMOVED;
                    } else {
                        // A directory found where the index holds a file is UNCHANGED when it is
                        // the root of a nested repository, and DELETED otherwise.
                        if (isDirectory && isRepositoryRoot(path1, workTree, userConfig)) {
                            // A directory holding a nested repository.
                            change = ChangeKind.UNCHANGED;
                        } else {
                            change = ChangeKind.DELETED;
                        }
                    }
                }
                EqualityHint s = null;
                // For missing conflict files the hint comes from the index content kind: OURS and
                // OURS_ONLY map to equalsOurs, and THEIRS and THEIRS_ONLY to equalsTheirs.
                if (fileType == FileType.CONFLICT) {
                    final ContentKind cntHint = GitIndex.getContentKind(fileEntry);
                    if ((cntHint == ContentKind.OURS) || (cntHint == ContentKind.OURS_ONLY)) {
                        s = EqualityHint.equalsOurs;
                    } else if ((cntHint == ContentKind.THEIRS) || (cntHint == ContentKind.THEIRS_ONLY)) {
                        s = EqualityHint.equalsTheirs;
                    }
                }
                // The last flag carries isDirectory; the other three flags are false because no
                // content check ran.
                final ChangeDetails details = new ChangeDetails(change, false, false, false, isDirectory, s);

                // A missing file is reported with exists=false, no type change and zero size and
                // mtime.
                listener.accept(
                    new ChangeEntry(
                        indexPath, path1,
                        false, false,
                        indexChange,
                        details,
                        lfsPointerChange,
                        isInLfsFilterPath,
						0L, 0L
                    )
                );
            }
        } else {
            // Files with no index entry, or whose entry has no id, are classed as untracked or
            // ignored, without a type-change flag.
            final ChangeEntry untracked = computeUntrackedEntry(path, fileInfo, ignoreChecker, path, false);
            if (untracked != null) {
                listener.accept(untracked);
            }
        }
    }

    private static @Nullable ObjectType getCommonObjectId(
            @NotNull IndexEntry entry
    ) {
        // The other id is preferred, and the entry's own object id is used only when there is no
        // other id.
        return (entry.getOtherObjectId() != null)
                ? entry.getOtherObjectId() : entry.getObjectId();
    }

    @Nullable
    private static ChangeEntry computeUntrackedEntry(
            @NotNull UrlFactory path, @NotNull FileInfo fileInfo, @NotNull IgnoreRules ignoreChecker,
            @NotNull UrlFactory displayPath, boolean hasTypeChange
    ) throws IOException {
        // A file that does not exist yields no untracked entry at all.
        if (!fileInfo.exists) {
            return null;
        }
        final ChangeKind change = computeUntrackedStatus(path, ignoreChecker);

        final ChangeDetails details = new ChangeDetails(change, false, false, false, false, null);
        // Untracked entries carry no index change and no LFS pointer change, but do carry the
        // file's size and its mtime in milliseconds.
        return new ChangeEntry(
            displayPath, path,
            true, hasTypeChange,
            null,
            details,
            LfsPointerChange.NONE,
            false,
            fileInfo.size, fileInfo.mtimeNanos / 1000000L
        );
    }

    /**
     * Determines the change kind of a file without index entry to either be
     * {@link ChangeKind#IGNORED} or {@link ChangeKind#UNTRACKED}, based on an ignore matcher.
     *
     * @param  path           path
     * @param  ignoreChecker  ignore matcher
     *
     * @return untracked or ignored status
     */
    @NotNull
    private static ChangeKind computeUntrackedStatus(
        @NotNull UrlFactory path,
        @NotNull IgnoreRules ignoreChecker
    )
    throws IOException {
        // Paths are checked as files, not directories, so directory-only ignore patterns do not
        // apply here.
        return isIgnored(path, false, ignoreChecker)
                ? ChangeKind.IGNORED : ChangeKind.UNTRACKED;
    }

    private static boolean isNestedRepository(Path path, GitConfig config) {
        // A nested repository needs all of these: a .git entry, a resolvable admin directory, a
        // working-tree root, and a repository that opens and yields a HEAD commit id.
        if (!Files.exists(UrlFactory.resolve(path, GitRepository2.DOT_GIT_DIR))) {
            return false;
        }

        if (GitRepository2.findAdminDir(path) == null) {
            return false;
        }
        if (!GitRepository2.isWorkingTreeRoot(path, config)) {
            return false;
        }
        try {
            try (GitRepository repo = GitRepository.open(path, null, config)) {
                repo.getHeadCommitId();
            }
            return true;
        } catch (GitException e) {
            return false;
        }
    }

    /**
     * Resolves {@code path} against the work tree.
     *
     * @param  path         path
     * @param  workTree     work tree
     *
     * @return path to the location where {@code path} might exist
     */
    @NotNull
    private static Path isNested(@NotNull  UrlFactory path, WorkTree workTree)
    throws IOException {
        try {
            // Despite its name, this only resolves the path against the work tree and converts
            // resolve errors to IOException.
            return workTree.resolve(path);
        } catch (PathResolveException e) {
            throw new IOException(e);
        }
    }

    private static String toPathString(Path path, Boolean precomposeUnicode) {
        String result = path.toString();

        // Normalization runs only when precomposeunicode was read as false on macOS; null (other
        // platforms) and true leave the string unchanged.
        if (Boolean.FALSE.equals(precomposeUnicode)) {
            result = StringUtils.normalize(result);
        }

        return result;
    }

    /*
     * Logging helpers.
     */

    private static void logMessage(String message, boolean fallbackToDebug) {
        // forceLogging wins over the flag; otherwise true selects trace level and false selects
        // debug.
        if (forceLogging) {
            LOG.info(message);
        } else if (fallbackToDebug) {
            LOG.trace(message);
        } else {
            LOG.debug(message);
        }
    }

    private static boolean isLoggingEnabled(boolean fallbackToDebug) {
        // Lets callers skip building messages when neither forced logging nor the matching level
        // is active.
        if (forceLogging) {
            return true;
        }

        return fallbackToDebug
            ? LOG.trace()
            : LOG.debug();
    }

    private static void traceEntry(
            StatusEntry entry,
                      WorkTree workTree
    ) {
        // Matching is a suffix test on the normalized display paths against the lower-cased
        // TRACE_PATH, checking both the old and the new path.
        if (TRACE_PATH != null
                && (NameUtils.normalize(entry.getOldPath().toDisplayPath()).endsWith(TRACE_PATH.toLowerCase())
                || NameUtils.normalize(entry.getPath().toDisplayPath()).endsWith(TRACE_PATH.toLowerCase())
            )
        ) {
            LOG.info("trace: " + entry.toString() + " (" + workTree.getRoot() + ")");
        }
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the throwable leaves unchanged while the compiler sees
        // no checked exception; callers write "throw sneakyThrow(e)" so their flow analysis ends
        // there.
        throw (T) thrown;
    }


}
