package norterex;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import lombok.SneakyThrows;
import org.eclipse.jgit.lib.Ref;
import org.eclipse.jgit.lib.RepositoryState;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
* A Git repository at a working tree or git directory, together with static helpers
* to locate administrative directories and working trees.
*/
public class GitRepository2 {
    private static final Logger LOG = LoggerFactory.getLogger("norterex.repository");
    public static final UrlFactory DOT_GIT_DIR = UrlFactory.of(".git");
    public static final UrlFactory LFS_DIR = UrlFactory.of("lfs");

    private final Path directory; // Top level working directory
    private final RepositoryRegistry registry;
    @NotNull
    private final ProcessCommand objectCache;
    private final GitConfig fileSystem;
    private final AdminDirs adminDirs;
    @NotNull
    private final IndexStateReader indexStateReader;
    private final RepositoryLayout layout;
    @Nullable
    private GitRepository cachedRepository;


    /**
    * Try to find the working directory's admin directory without throwing an exception.
    * @param directory Directory to be examined.
    * @return Resolved administrative directory or {@code null}, if there is not one at 'directory'
    */
    @Nullable
    public static Path findAdminDir(Path directory)
    {
        try {
            return resolveAdminDir(directory);
        } catch (GitException l) {
            if (LOG.isDebugEnabled())
                LOG.debug("No admin directory at " + directory + ": " + l.getMessage());
            return null;
        }
    }

    /**
    * Find a repository's administrative directory.
    * @param directory The working directory.
    * @return Resolved administrative directory
    * @throws GitException if there is no administrative directory
    */
    @NotNull
    public static Path resolveAdminDir(Path directory) throws GitException
    {
        Path dotGit = UrlFactory.resolve(directory, DOT_GIT_DIR);
        if (Files.isDirectory(dotGit))
        {
            if (LOG.isDebugEnabled())
                LOG.debug("Admin directory for " + directory + " found at " + dotGit);
            return dotGit;
        }
        else if (Files.isRegularFile(dotGit))
        {
            if (LOG.isDebugEnabled())
                LOG.debug(".git file found for " + directory + " found at " + dotGit);
            Path linkedGitDir = readGitDirFile(dotGit);
            if (LOG.isDebugEnabled())
                LOG.debug(".git file points to " + linkedGitDir);
            if (linkedGitDir != null)
                return linkedGitDir;
        }

        // A directory not named .git that itself contains refs and objects is its own admin directory
        if (!PathUtils.getFileName(directory).equals(DOT_GIT_DIR.getPath()) && Files.isDirectory(directory.resolve("refs")) && Files.isDirectory(directory.resolve("objects")))
        {
            if (LOG.isDebugEnabled())
                LOG.debug("Admin directory for " + directory + " found at " + directory);
            return directory;
        }
        else
        {
            throw new GitException("Admin area for repository at '" + directory + "' does not exist.");
        }
    }

    /**
    * Determine if the admin directory found for directory is a bare git directory.
    * No exception is thrown if there isn't an admin directory, but false is returned.
    * @param directory A directory.
    * @return true if the admin directory is a bare git directory, false otherwise.
    */
    public static boolean hasAdminArea(@NotNull Path directory)
    {
        try {
            Path adminArea = resolveAdminDir(directory);
            return GitRepository.isBareRepo(adminArea, GitConfig.DEFAULT);
        } catch (GitException l) {
            return false;
        }
    }

    /**
    * Checks if there is a Git repository at 'location'.
    * @implNote Logs internally, if debug logging is enabled
    * @param location directory to be checked.
    * @return true if location is a repository, false otherwise
    */
    public static boolean isRepositoryAt(Path location, GitConfig configService)
    {
        try {
            AdminDirs dirs = resolveAdminPaths(location, configService);
            return isAdminDirValid(dirs, configService);
        } catch (IOException | GitException exception) {
            if (LOG.isDebugEnabled())
                LOG.debug(exception.getMessage(), exception);
            return false;
        }
    }

    /**
    * Checks if there is a Git repository at the given location.
    * @param location a directory.
    * @return true if directory is a valid repository, false otherwise
    * @throws GitException if there is a problem accessing the repository.
    */
    public static boolean isValidRepository(Path location, GitConfig configService) throws GitException
    {
        Path adminPath;
        try {
            adminPath = GitRepository2.resolveAdminDir(location);
        } catch (GitException l) {
            LOG.warn(l.getMessage());
            return false;
        }
        try {
            AdminDirs dirs = buildAdminPaths(location, adminPath, configService);
            return isAdminDirValid(dirs, configService);
        } catch (IOException exception) {
            throw new GitException(exception);
        }
    }

    /**
    * Checks if the given directory is a Git working tree directory
    * @implNote In addition to {@link #isRepositoryAt(Path, GitConfig)}, a .git entry must exist in the directory.
    * @param location A directory.
    * @return true if directory is a valid working tree directory, false otherwise
    */
    public static boolean isWorkingTreeRoot(Path location, GitConfig configService)
    {
        return isRepositoryAt(location, configService) && Files.exists(location.resolve(DOT_GIT_DIR.getPath()));
    }

    /**
    * Check if {@code repository} has a svn folder in its git admin directory.
    * @param repository the repository.
    * @return true if there is a svn folder within the git folder of repository
    */
    public static boolean isSvnRepository(GitRepository2 repository)
    {
        return hasSvnDirectory(repository.directory);
    }

    /**
    * Check if there is a svn folder in the git admin directory for {@code directory}.
    * No exception is thrown if there isn't, but false is returned.
    * @param directory A directory.
    * @return true if {@code directory} appears to be a svn repository, false otherwise.
    */
    public static boolean hasSvnDirectory(Path directory)
    {
        try {
            Path admin = GitRepository2.resolveAdminDir(directory);
            return Files.isDirectory(admin.resolve("svn"));
        } catch (GitException l) {
            return false;
        }
    }

    /**
    * Upward search a working tree starting at 'location' by checking
    * if each directory is a repository.
    * @param location a directory.
    * @param configService file system service.
    * @return Directory of working tree or null
    */
    @Nullable
    public static Path findWorkingTree(@NotNull Path location, @NotNull GitConfig configService)
    {
        if (LOG.isDebugEnabled())
            LOG.debug("Trying to find working tree at " + location);

        // Start search at normalized directory
        Path normalLocation = location.normalize();
        if (isRepositoryAt(normalLocation, configService)) {
            return normalLocation;
        } else {
            Path parent = normalLocation.getParent();
            return parent != null ? findWorkingTree(parent, configService) : null;
        }
    }

    /**
    * Find the working tree directory for location, which may be any
    * other directory within the working tree.
    * @param location a directory.
    * @param configService cannot be null.
    * @return Directory of working tree root if it is a valid working tree, {@code null} otherwise.
    */
    @Nullable
    public static Path findValidWorkingTree(@NotNull Path location, @NotNull GitConfig configService)
    {
        Path workingTree = findWorkingTree(location, configService);
        return workingTree != null && isWorkingTreeRoot(workingTree, configService) ? workingTree : null;
    }

    /**
    * Determine if 'location' is a Git repository without upward searching.
    * @param location the location.
    * @return true if repository, false otherwise
    */
    public static boolean isRepositoryRoot(Path location, GitConfig configService)
    {
        if (location == null) {
            return false;
        }
        return isRepositoryLocation(location, configService, false);
    }

    /**
    * Checks a given directory for the presence of Git specific files.
    * @param directory A Git directory or working tree directory.
    * @return true if the directory has Git admin files, false otherwise
    */
    public static boolean isGitWorkingTree(Path directory)
    {
        if (directory == null)
            return false;
        else if (Files.isRegularFile(directory.resolve(".git/config")) && hasRefsAndObjects(directory.resolve(".git")))
            return true;

        if (Files.isRegularFile(directory.resolve(".git")))
            return true;
        return Files.isRegularFile(directory.resolve("config")) && hasRefsAndObjects(directory);
    }

    public static boolean hasRefsAndObjects(@NotNull Path adminDirectory)
    {
        return Files.isDirectory(adminDirectory.resolve("refs")) && Files.isDirectory(adminDirectory.resolve("objects"));
    }

    public static Path resolveGitDirPath(Path gitDirParent, String configuredGitDirPath) throws IOException {
        final Path gitDirPath = PathUtils.toPath(configuredGitDirPath);
        if (gitDirPath == null) {
            throw new IOException("Invalid path " + configuredGitDirPath);
        }
        else if (gitDirPath.isAbsolute()) {
            return gitDirPath;
        } else {
            return PathUtils.resolve(gitDirParent, configuredGitDirPath).normalize();
        }
    }

    /**
    * Checks if a Git working tree has an operation in progress.
    * @param workingTree Directory of working tree.
    * @param complete if true, the repository state is examined as well (slower).
    * @param configService file system service.
    * @return true if an operation is in progress in the working tree, false otherwise
    */
    public static boolean hasOperationInProgress(Path workingTree, boolean complete, GitConfig configService)
    {
        try {
            Path adminDir = resolveAdminDir(workingTree);
            if (complete)
            {
                // run more complex but less performant state check
                RepositoryState state;
                try (GitRepository repository = GitRepository.open(workingTree, adminDir, configService)) {
                    state = repository.getRepositoryState().getState();
                }

                if (state == RepositoryState.BISECTING || state == RepositoryState.CHERRY_PICKING || state == RepositoryState.MERGING || state == RepositoryState.REBASING_INTERACTIVE || state == RepositoryState.REBASING_MERGE || state == RepositoryState.REBASING_REBASING || state == RepositoryState.REVERTING)
                    return true;
            }

            Path indexLock = adminDir.resolve("index.lock");
            Path headLock = adminDir.resolve("HEAD.lock");
            return Files.isRegularFile(indexLock) || Files.isRegularFile(headLock);
        } catch (GitException l) {
            LOG.warn(l.getMessage());
            return false;
        }
    }

    /**
    * Get default git configuration for given directory.
    * @param location a directory or {@code null}.
    * @param configService configuration service.
    * @return Git configuration, with the repository specific configuration if location is within a working tree, but never {@code null}
    * @throws GitException
    */
    @NotNull
    public static synchronized ConfigStore getRepositoryConfig(@Nullable Path location, @NotNull GitConfig configService) throws GitException
    {
        ConfigStore def = GitRepository.readConfig(configService);

        // Resolve location to working tree
        Path workTree = location != null ? findWorkingTree(location, configService) : null;
        if (workTree != null) {
            Path adminPath = resolveAdminDir(workTree);
            ConfigStore store = ConfigStore.createChild(def, adminPath.resolve("config"), configService);
            store.load();
            return store;
        } else {
            return def;
        }
    }

    /**
    * Read a commit ID from a file and resolve it in the repository.
    * @param repositoryRoot File containing the commit ID.
    * @param repository repository to resolve the commit in.
    * @return resolved commit ID or {@code null}, if it couldn't be resolved.
    * @throws GitException
    */
    @Nullable
    public static CommitId resolveRepositoryRoot(@NotNull Path repositoryRoot, @NotNull GitRepository repository) throws GitException
    {
        CommitId root = readHeadObjectId(repositoryRoot);
        return GitRepository.findCommit(root, repository);
    }

    public static boolean getAutoCrlf(GitRepository repository)
    {
        CrlfMode value = (CrlfMode) getEnumConfig(repository, "core", "autocrlf", CrlfMode.FALSE);
        return value == CrlfMode.TRUE || value == CrlfMode.INPUT;
    }

    public static boolean getBooleanConfig(@NotNull GitRepository repository, @NotNull String section, @NotNull String name, boolean defaultValue)
    {
        Check.isTrue(!section.contains("\0"));
        Check.isTrue(!name.contains("\0"));
        try {
            return repository.getConfig().getBoolean(section, null, name, defaultValue);
        } catch (IllegalArgumentException invalid) {
            return defaultValue;
        }
    }

    public static CommitGraph getObjectDatabase(GitRepository2 repository)
    {
        return GitRepository.getCommitGraph(repository.getRepository());
    }

     /**
     * Get config for a particular directory.
     * @param directory a directory.
     * @param configService cannot be null.
     * @return A configuration instance, never {@code null}.
     */
    @NotNull
    public static ConfigSource loadConfig(@NotNull Path directory, @NotNull GitConfig configService) throws GitException
    {
        Path location = findWorkingTree(directory, configService);
        Path adminDirectory = location != null ? resolveAdminDir(location) : null;
        if (location == null) {
            ConfigStore store = GitRepository.readConfig(configService);
            return store;
        } else {
            ConfigSource source = GitRepository.readRepoConfig(adminDirectory, configService);
            return source;
        }
    }

    /**
    * Resolve a repository root to its working tree root as configured by core.worktree.
    * @param directory the repository root.
    * @param configService cannot be null.
    * @return the working tree root, or {@code directory} if it cannot be resolved.
    */
    @NotNull
    public static Path getWorkingTreeRoot(@NotNull Path directory, @NotNull GitConfig configService)
    {
        try {
            return resolveWorkTreeRoot(directory, configService);
        } catch (GitException l) {
            LOG.error(l.getMessage(), l);
            return directory;
        }
    }

    /**
     * Read first line of a Gitdir file.
     *
     * @param file a .git file or any kind
     * @return contents of first gitdir: header line, resolved to absolute path
     *         by resolving relative paths against Gitdir file's parent directory.
     */
    @Nullable
    public static Path readGitDirFile(Path file)
    {
        try {
            if (!Files.isRegularFile(file)) {
                return null;
            } else {
                String firstLine;
                try (BufferedReader reader = Files.newBufferedReader(file)) {
                    firstLine = reader.readLine();
                }
                if (firstLine == null) {
                    return null;
                } else {
                    if (!firstLine.startsWith("gitdir:")) {
                        return null;
                    } else {
                        String gitDirValue = ShellSplitter.unquote(firstLine.substring("gitdir:".length()));
                        if (gitDirValue == null) {
                            return null;
                        } else {
                            return resolveGitDirPath(file.getParent(), gitDirValue);
                        }
                    }
                }
            }
        } catch (IOException exc) {
            return null;
        }
    }

    // ------------------- constructors -------------------


    /**
    * Construct Git repository for a specific location.
    * @param directory the location.
    * @param registry Repository registry.
    * @param fileSystem the file system service.
    * @param indexStateReader Index state reader
    * @param objectCache command cache
    */
    GitRepository2(@NotNull Path directory, @NotNull RepositoryRegistry registry, @NotNull GitConfig fileSystem, @NotNull IndexStateReader indexStateReader, @NotNull ProcessCommand objectCache)
    {
        // directory is the git directory for bare repositories and the working tree otherwise
        this.directory = directory;
        this.registry = registry;
        this.objectCache = objectCache;
        AdminDirs dirs;
        try {
            dirs = resolveAdminPaths(directory, fileSystem);
        } catch (IOException | GitException exception) {
            LOG.warn("No admin directory at " + directory + ": " + exception.getMessage());
            dirs = new AdminDirs(null, this.directory);
        }
        this.adminDirs = dirs;
        this.fileSystem = fileSystem;
        this.layout = FsDetector.forFile(this.directory.toFile()).getDirectory().isDirectory() ? DirectoryLayout.INSTANCE : RepositoryLayout.DEFAULT;
        this.indexStateReader = indexStateReader;
    }


    // ------------------- public interface -------------------


    /**
    * Get location of repository.
    * @return top-level directory.
    */
    @NotNull
    public final Path getDirectory()
    {
        Path file = this.directory;
        return file;
    }

    /**
    * Register this repository with its registry.
    */
    public final void register()
    {
        registry.register(this);
    }

    /**
    * Close the repository.
    */
    synchronized void closeRepository()
    {
        if (cachedRepository != null) {
            cachedRepository.close();
            cachedRepository = null;
        }
    }

    /**
    * Checks if the git repository has some administrative area
    * @return true if it is valid, false otherwise
    */
    public final boolean isValid()
    {
        return adminDirs.adminDir != null;
    }

    /**
    * Checks if the git repository has some valid administrative files
    * @return true if it is usable, false otherwise
    */
    public boolean isUsable()
    {
        return adminDirs.adminDir != null && isAdminDirValid(adminDirs, fileSystem);
    }

    /**
    * Determine administrative directory path.
    * Invariant: non-null if {@link #isValid()}
    * @return path of administrative directory, typically .git below working directory.
    */
    @NotNull
    public final Path getAdminDirectory()
    {
        Path path = (Path) Check.notNull(adminDirs.adminDir);
        return path;
    }

    /**
    * Determine the working tree directory path.
    * @return path of the working tree directory.
    */
    @NotNull
    public final Path getCommonDirectory()
    {
        Path path = (Path) Check.notNull(adminDirs.workTree);
        return path;
    }

    /**
    * Get the file system service used by the repository.
    * @return File system service, never {@code null}.
    */
    @NotNull
    public GitConfig getFileSystem()
    {
        GitConfig configService = this.fileSystem;
        return configService;
    }

    /**
    * Check if the repository is valid ({@link #isValid()}) and its administrative files pass a quick check.
    * @throws RepositoryNotValidException if not valid
    */
    @SneakyThrows
    public void assertValid()
    {
        if (adminDirs.adminDir == null) {
            if (LOG.isDebugEnabled())
                LOG.debug("Repository '" + directory + "' is not valid.", new Exception());
            throw new RepositoryNotValidException(directory, null);
        } else {
            try {
                GitRepository.checkValid(adminDirs.workTree, adminDirs.adminDir, fileSystem);
            } catch (GitException l) {
                throw new RepositoryNotValidException(directory, l);
            }

        }
    }

    /**
    * Read index state from repository.
    * @return Index state, {@code null} for bare repositories.
    */
    @Nullable
    public IndexSnapshot readIndexState()
    {
        return getRepository().isBare() ? null : indexStateReader.readIndexState(getRepository());
    }

    /**
    * Read the refs, with HEAD, into a stamp.
    * @param stamp Stamp of the refs as last read.
    * @param force Whether to renew the stamp even where the refs are as it holds them.
    * @return whether the stamp was renewed.
    */
    public boolean load(@NotNull RefStamp stamp, boolean force)
    {
        return stamp.update(RefFilter.load(getRepository(), false).refCommits(), force);
    }

    /**
    * Index the refs of a stamp by their commits, reading them first if the stamp holds none yet.
    * @param stamp Stamp of the refs.
    * @return Refs by commit, never {@code null}.
    */
    @NotNull
    public RefIndex readIndex(@NotNull RefStamp stamp)
    {
        if (!stamp.isLoaded()) {
            load(stamp, false);
        }
        return stamp.getIndex();
    }

    /**
    * Close the repository.
    */
    public synchronized void close()
    {
        this.closeRepository();
    }

    /**
    * Provide the repository instance, opening it on first use.
    * @return Git repository instance, never {@code null}
    */
    @NotNull
    @SneakyThrows
    public synchronized GitRepository getRepository()
    {
        if (cachedRepository == null) {
            cachedRepository = GitRepository.open(adminDirs.workTree, adminDirs.adminDir, fileSystem, objectCache);
        }
        GitRepository repository = this.cachedRepository;
        return repository;
    }

    /**
    * Get repository layout scheme employed.
    * @return Repository layout, never {@code null}.
    */
    @NotNull
    public RepositoryLayout getLayout()
    {
        RepositoryLayout layout = this.layout;
        return layout;
    }

    // ------------------- more accessors/accessing operations -------------------

    /**
     * Determine if a merge is currently in progress.
     *
     * @return true if merging, false otherwise
     */
    public boolean isMerging()
    {
        Check.notNull(adminDirs.adminDir);
        return getRepository().getRepositoryState().getState() == RepositoryState.MERGING;
    }

    /**
     * Determine if a rebase is currently in progress.
     *
     * @return true if we are rebasing currently
     */
    public boolean isRebasing()
    {
        Check.notNull(adminDirs.adminDir);
        RepositoryState state = getRepository().getRepositoryState().getState();
        return state == RepositoryState.REBASING_INTERACTIVE || state == RepositoryState.REBASING_MERGE || state == RepositoryState.REBASING_REBASING;
    }

    /**
     * Determine if an interactive rebase is currently in progress.
     *
     * @return true if an interactive rebase is in progress
     */
    public boolean isRebasingInteractive()
    {
        Check.notNull(adminDirs.adminDir);
        return (getRepository().getRepositoryState().getState() == RepositoryState.REBASING_INTERACTIVE);
    }

    /**
     * Check if a cherry-pick is in progress.
     *
     * @return true if cherry-picking
     */
    public boolean isCherryPicking()
    {
        Check.notNull(adminDirs.adminDir);
        return getRepository().getRepositoryState().getState() == RepositoryState.CHERRY_PICKING;
    }

    /**
     * Check if the repository is being reverted.
     *
     * @return {@code true} if repository is being reverted
     */
    public boolean isReverting()
    {
        Check.notNull(adminDirs.adminDir);
        return getRepository().getRepositoryState().getState() == RepositoryState.REVERTING;
    }

    /**
    * Check if the repository is being bisected.
    * @return {@code true} if repository is being bisected
    */
    public boolean isBisecting()
    {
        Check.notNull(adminDirs.adminDir);
        return getRepository().getRepositoryState().getState() == RepositoryState.BISECTING;
    }

    /**
     * Check if the admin directory contains a Git-LFS directory.
     *
     * @return true if repository has a Git-LFS directory
     */
    public boolean hasLfsDirectory()
    {
        final Path adminPath = adminDirs.adminDir;
        return adminPath != null && Files.isDirectory(UrlFactory.resolve(adminPath, LFS_DIR));
    }

    /**
    * Check if there is no commit yet.
    * @return true if there isn't any commit yet.
    */
    public boolean isEmpty()
    {
        Check.notNull(adminDirs.adminDir);
        GitRepository gitRepository = getRepository();
        if (gitRepository.getHeadCommitId() != null) {
            return false;
        } else {
            return gitRepository.getRefs().size() == 0;
        }

    }

    /**
    * Get the head ref of the running sequencer operation.
    * @return head ref or {@code null} if there is none.
    */
    @Nullable
    public RefName getCommitHead()
    {
        Check.notNull(adminDirs.adminDir);
        SequencerState info = getSequencerState();
        return info != null ? info.getRef() : null;
    }

    /**
    * Retrieve the state of a running sequencer operation.
    * @return state or {@code null} if head commit or head ref could not be determined.
    */
    @Nullable
    public SequencerState getSequencerState()
    {
        Check.notNull(adminDirs.adminDir);
        DiffResultPair head = RefFilter.readHead(getRepository());
        CommitId headId = (CommitId) head.second;
        RefName headRef = (RefName) head.first;
        return headId != null && headRef != null ? new RefList2(headId, headRef) : null;
    }

    /**
    * Get merge message, i.e. contents of .git/MERGE_MSG file.
    * @return Merge message, {@code null} only if not present
    */
    @Nullable
    public String getMergeMessage()
    {
        return this.readFileContent("MERGE_MSG");
    }

    /**
    * Overwrite merge message, i.e. contents of {@code .git/MERGE_MSG} file.
    * @param specialFile message to write; if {@code null}, the file is deleted.
    * @throws GitException I/O error.
    */
    public void setMergeMessage(@Nullable String specialFile) throws GitException
    {
        this.writeFileContent(specialFile, "MERGE_MSG");
    }

    /**
    * List repository entries.
    * @param recursive whether to list recursively
    * @return listed entries
    */
    public List listObjects(boolean recursive)
    {
        return GitRepository.getMergeHeads(this.getRepository(), recursive);
    }

    /**
    * Get squash message, i.e. contents of {@code .git/SQUASH_MSG} file.
    * @return Squash message, {@code null} only if not present
    */
    @Nullable
    public String getSquashMessage()
    {
        return this.readFileContent("SQUASH_MSG");
    }

    /**
    * Overwrite SQUASH_MSG.
    *
    * @param specialFile message to write; if {@code null}, the file is deleted.
    * @throws GitException
    */
    public void setSquashMessage(@Nullable String specialFile) throws GitException
    {
        this.writeFileContent(specialFile, "SQUASH_MSG");
    }

    /**
    * Determine current HEAD commit.
    * @return SHA name of current HEAD commit, or {@code null} if it cannot be resolved.
    */
    @Nullable
    public CommitId getHead()
    {
        Check.notNull(adminDirs.adminDir);
        return this.resolve2(RefName.HEAD);
    }

    /**
    * Same as {@link #getHead()}, but throw an exception instead of return {@code null}.
    * @return SHA name of HEAD commit.
    * @throws GitException if HEAD cannot be resolved
    */
    @NotNull
    public CommitId requireHead() throws GitException
    {
        Check.notNull(adminDirs.adminDir);
        CommitId headID = this.getHead();
        if (headID == null) {
            throw new GitException("Could not resolve HEAD.");
        } else {
            return headID;
        }
    }

    /**
    * Resolve {@code revision} to SHA1 name, i.e. commit object ID.
    * @param revision Specified ref name or SHA id.
    * @return SHA1 commit name.
    */
    @Nullable
    public CommitId resolve2(@NotNull RevisionSpec revision)
    {
        Check.notNull(adminDirs.adminDir);
        if (revision instanceof CommitIdSpec) {
            return ((CommitIdSpec) revision).getCommitId();
        } else {
            RefName k = (RefName) revision;
            return getRepository().resolveRevision(k);
        }
    }

    /**
    * Resolve to commit ID.
    * @param revision is {@code HEAD} or ref name or SHA ID.
    * @return id of resolved commit.
    */
    @SneakyThrows
    public CommitId resolveCommit(@NotNull RevisionSpec revision)
    {
        Check.notNull(adminDirs.adminDir);
        CommitId commitId = this.resolve2(revision);
        if (commitId == null) {
            throw new GitException("Could not resolve commit '" + revision.getName() + "'.");
        } else {
            return commitId;
        }
    }

    /**
    * Resolve a revision spec expression.
    * @param specRevision Revision expression.
    * @return The resolved commit ID or {@code null}.
    * @throws GitException Resolve failed
    */
    @Nullable
    public CommitId resolveRevision(@NotNull RevisionSpec specRevision) throws GitException
    {
        Check.notNull(adminDirs.adminDir);
        return getRepository().resolveRevision(specRevision);
    }


    // ------------------------------------------------------------------------

    /**
    * Determines, if commit is part of this repository or not.
    * @param id SHA name of the commit.
    * @return true, if this commit exists, false otherwise.
    */
    public boolean hasCommit(@NotNull CommitId id)
    {
        Check.notNull(adminDirs.adminDir);
        return CommitTree.find(this.getIndex(), id) != null;
    }

    /**
    * Determines commit info for the specified SHA name.
    * @param id SHA name of the commit.
    * @return Revision commit for the specified SHA name, never {@code null}.
    * @see #findRevCommit(CommitId)
    */
    @NotNull
    @SneakyThrows
    public CommitInfo getRevCommit(@NotNull CommitId id)
    {
        CommitInfo commitInfo = this.findRevCommit(id);
        if (commitInfo == null) {
            throw new GitException("Commit '" + id + "' was not found in repository.");
        } else {
            return commitInfo;
        }
    }

    /**
    * Read a commit with its full message.
    * @param id the commit.
    * @return the commit.
    * @throws GitException if the commit is not in the repository.
    */
    @NotNull
    public CommitInfo readCommit(@NotNull CommitId id)
    {
        return this.getRevCommit(id);
    }

    /**
    * Tries to retrieve the commit info for the specified id.
    * @param id SHA name of the commit.
    * @return Revision commit for the specified SHA name, or {@code null} if this id cannot be found.
    */
    @Nullable
    public CommitInfo findRevCommit(@NotNull CommitId id)
    {
        Check.notNull(adminDirs.adminDir);
        return CommitTree.find(this.getIndex(), id);
    }

    /**
    * Determine commit of submodule.
    * @param relativePath path relative to the working tree
    * @return commit of the submodule, or {@code null}
    */
    @Nullable
    public CommitId getSubmoduleCommit(@NotNull UrlFactory relativePath)
    {
        Check.notNull(adminDirs.adminDir);
        IndexSnapshot indexState = this.readIndexState();
        if (indexState == null) {
            return null;
        } else {
            IndexSnapshot.Entry entry = indexState.getEntry(relativePath, EntryStage.FULLY_MERGED);
            if (entry != null && entry.getType() == EntryType.GITLINK) {
                CommitId commitId = entry.getCommitId();
                return commitId;
            } else {
                return null;
            }
        }
    }

    /**
    * Checks if the repository has a working tree directory.
    * @return true, if there is a working tree directory, false otherwise.
    */
    public boolean isAdminDirectoryPresent()
    {
        return this.adminDirs.workTree != null;
    }

    /**
    * Resolves filePath in the commit of the given revision and returns the path of the found entry.
    * @param filePath The repository-relative path of the file to look up.
    * @param revision The revision to be used as starting point to resolve filePath.
    * @return "Real" filePath of file.
    * @throws GitException
    */
    @NotNull
    public UrlFactory resolvePathAt(@NotNull UrlFactory filePath, @NotNull RevisionSpec revision) throws GitException
    {
        if (filePath.isRoot()) {
            return filePath;
        } else {
            CommitId commitId = this.resolve2(revision);
            if (commitId == null) {
                throw new GitException("Could not resolve '" + revision + "'.");
            } else {
                FileLookup newKey = getRepository().findFileEntries(filePath, true, this.getRevCommit(commitId).getTreeId());
                if (newKey == null) {
                    throw new GitException("Path '" + filePath + "' not found at " + revision.getName() + ".");
                } else {
                    UrlFactory newKeyCanon = UrlFactory.of(newKey.getPath());
                    return newKeyCanon;
                }
            }
        }
    }

    /**
    * Determines the person identification of the repository.
    * @return person identification, possibly {@code null}.
    */
    @Nullable
    public PersonIdentInfo getPersonIdent()
    {
        return GitRepository.getDefaultPerson(this.getRepository());
    }

    /**
    * Read access to repository configuration.
    * @return Repository configuration
    */
    public ConfigStore getConfig()
    {
        return this.getRepository().getConfig();
    }

    /**
    * Determine if the repository has no working tree or is bare.
    * @return true if there is no working tree or the repository is bare, false otherwise
    */
    public boolean isEmptyOrBare()
    {
        if (!this.isAdminDirectoryPresent()) {
            return true;
        } else {
            try {
                return this.getRepository().isBare();
            } catch (Exception l) {
                return false;
            }
        }
    }

    /**
    * Resolve to commit ID.
    * @param folderRefName is {@code HEAD} or ref name or SHA ID.
    * @return id of resolved commit.
    * @throws GitException if refName cannot be resolved.
    */
    @NotNull
    public CommitId resolveCommitName(@NotNull String folderRefName) throws GitException
    {
        CommitId commit = GitRepository.resolveCommit(folderRefName, this.getRepository());
        return commit;
    }

    // ------------------------------------------------------------------------

    /**
    * Update a reference.
    * @param refUpdate Update to apply.
    * @param ip4Changing flag passed on to the repository
    */
    public void updateRef(@NotNull Ref refUpdate, boolean ip4Changing)
    {
        this.getRepository().updateRef(refUpdate, ip4Changing);
    }

    /**
    * A commit tree that reads commits through the cache and keeps what it read there when released.
    */
    @NotNull
    public CommitTree openCachedIndex(@NotNull CommitCache cache)
    {
        return new CommitTree(this.getRepository(), cache);
    }

    /**
    * Create a commit tree for the repository's current ref.
    * @return commit tree.
    */
    @NotNull
    public CommitTree getIndex()
    {
        GitRepository repository = this.getRepository();
        CommitTree tree0 = repository.getCommitTree(repository.getCurrentRef(), this.layout);
        return tree0;
    }

    /**
    * Create a commit tree for a specified ref.
    * @param ref Ref to use.
    * @return commit tree.
    */
    @NotNull
    public CommitTree getTreeForRef(@NotNull Ref ref)
    {
        CommitTree tree = this.getRepository().getCommitTree(ref, this.layout);
        return tree;
    }

    @NotNull
    public TreeWalkCreator getRefStore()
    {
        TreeWalkCreator refDatabase = this.getRepository().newTreeWalkFactory();
        return refDatabase;
    }

    // ------------------------------------------------------------------------

    RepositoryRegistry getRegistry()
    {
        return registry;
    }


    // ------------------------------------------------------------------------

    /**
    * Determine file contents of a plain file in the administrative directory, lines joined with newlines.
    * A single trailing newline is removed.
    * @param filename Name of the file to read, relative to the administrative directory.
    * @return Specified file contents or {@code null} if the file does not exist
    */
    @Nullable
    @SneakyThrows
    private String readFileContent(@NotNull String filename)
    {
        Check.notNull(adminDirs.adminDir);
        Path specialFile = adminDirs.adminDir.resolve(filename);
        if (!Files.isRegularFile(specialFile)) {
            return null;
        } else {
            String e;
            StringBuilder contents = new StringBuilder();
            try (BufferedReader reader = PathUtils.newReader(specialFile, true)) {
                String line = reader.readLine();
                boolean first = true;
                while(line != null) {
                    if (!first)
                        contents.append("\n");
                    first = false;
                    contents.append(line);
                    line = reader.readLine();
                }
            } catch (IOException ex) {
                throw new GitException(ex);
            }

            if (contents.length() > 0 && contents.charAt(contents.length() - 1) == '\n') {
                contents.setLength(contents.length() - 1);
            }

            e = contents.toString();
            return e;
        }
    }

    /**
    * Overwrite file contents in the administrative directory.
    * @param contents Content to be persisted, if {@code null}, remove physical file.
    * @param filename Filename of the file, relative to the administrative directory.
    * @throws GitException
    */
    private void writeFileContent(@Nullable String contents, @NotNull String filename) throws GitException
    {
        Check.notNull(adminDirs.adminDir);
        Path specialFile = adminDirs.adminDir.resolve(filename);
        if (contents == null) {
            PathUtils.delete(specialFile);
        } else {
            try (PrintWriter writer = new PrintWriter(PathUtils.newWriter(specialFile))) {
                writer.println(contents);
            } catch (IOException ioException) {
                throw new GitException(ioException);
            }

        }
    }


    /**
     * Find the working tree root configured by core.worktree of a repository.
     * @param adminPath root of the repository.
     * @param fileSystem file system service
     * @return Path to the working tree root, or {@code adminPath}, if it cannot be resolved.
     */
    @NotNull
    private static Path resolveWorkTreeRoot(@NotNull Path adminPath, @NotNull GitConfig fileSystem) throws GitException
    {
        Path adminDir = resolveAdminDir(adminPath);

        // The core.worktree parameter of the repository configuration names the work tree
        ConfigStore cfg = GitRepository.readLocalConfig(adminDir.resolve("config"), fileSystem);
        try {
            cfg.load();
        } catch (ConfigException e) {
            LOG.warn(e.getMessage());
        }
        String workTreeString = cfg.getString("core", null, "worktree");
        if (workTreeString == null) {
            return adminPath;
        } else {
            Path workTree = adminDir.resolve(Paths.get(workTreeString)).normalize();
            if (!Files.isDirectory(workTree)) {
                LOG.warn("Worktree '" + workTreeString + "' is no valid directory");
                return adminPath;
            } else {
                Path dotGitFile = workTree.resolve(".git");
                if (!Files.isRegularFile(dotGitFile)) {
                    LOG.warn("'" + dotGitFile + "' does not exist.");
                    return adminPath;
                } else {
                    Path gitDirFile = readGitDirFile(dotGitFile);
                    if (!Objects.equals(gitDirFile, adminDir)) {
                        LOG.warn("'" + dotGitFile + "' points to '" + gitDirFile + "' instead of " + adminDir + "'");
                        return adminPath;
                    } else {
                        LOG.info("Resolving repository root '" + adminPath + "' to working tree root '" + workTree + "'");
                        return workTree;
                    }
                }
            }
        }
    }

    /**
     * Is 'path' a Git repository location?
     *
     * @param path          a .git dir or a working dir
     * @param configService config service
     * @param searchUpwards search up the tree
     * @return true if path (or with searchUpwards one of its parents) is a repository
     */
    private static boolean isRepositoryLocation(@NotNull Path path, @NotNull GitConfig configService, boolean searchUpwards)
    {
        if (LOG.isDebugEnabled())
            LOG.debug("Checking repository at " + path + " (searchUpwards=" + searchUpwards + ";fs=" + configService + ")");
        if (searchUpwards) {
            Path workDir = findWorkingTree(path, configService);
            return workDir != null;
        } else {
            return isRepositoryAt(path, configService);
        }
    }

    // ------------------- HEAD resolving -------------------

    /**
     * Read a commit id from the first line of a file.
     * Returns {@code null} if the file does not exist or is empty.
     *
     * @param objectIdFile a file absolute path
     */
    /**
     * The commit named by the first line of a file, if the repository has it; null if the file does not exist or is empty.
     */
    @Nullable
    public static CommitId readHeadCommit(@NotNull Path file, @NotNull GitRepository repository) throws GitException
    {
        return GitRepository.resolveInRepository(readHeadObjectId(file), repository);
    }

    @Nullable
    private static CommitId readHeadObjectId(@NotNull Path objectIdFile) throws GitException
    {
        if (!Files.isRegularFile(objectIdFile)) {
            return null;
        } else {
            try {
                CommitId commitId;
                try (BufferedReader br = Files.newBufferedReader(objectIdFile)) {
                    String firstLine = br.readLine();
                    if (firstLine == null) {
                        return null;
                    }
                    try {
                        commitId = CacheIds.parse(firstLine.trim());
                    } catch (IllegalArgumentException exception) {
                        throw new GitException(PathUtils.toDisplayString(objectIdFile) + " contains invalid SHA.");
                    }
                }
                return commitId;
            } catch (IOException exception) {
                throw new GitException(exception);
            }
        }
    }

    private static Enum getEnumConfig(@NotNull GitRepository repository, @NotNull String section, @NotNull String name, Enum defaultValue)
    {
        Check.isTrue(!section.contains("\0"));
        Check.isTrue(!name.contains("\0"));
        try {
            return repository.getConfig().getEnum(section, (String) null, name, defaultValue);
        } catch (IllegalArgumentException invalid) {
            return defaultValue;
        }
    }

    private static String readTrimmedFile(Path path) throws IOException {
        if (!Files.isRegularFile(path)) {
            throw new IOException("File '" + path + "' does not exist.");
        } else {
            return Files.readString(path).trim();
        }
    }

    // ------------------- check repository -------------------

    /**
     * Does specified administrative directory represent a valid repository?
     * If the working tree directory is not {@code null}, it must be a directory.
     * @param adminDirs Administrative directory and working tree.
     * @param configService configuration service.
     * @return true if the directories represent a valid repository
     */
    private static boolean isAdminDirValid(@NotNull AdminDirs adminDirs, @NotNull GitConfig configService)
    {
        if (adminDirs.workTree != null && !Files.isDirectory(adminDirs.workTree))
            return false;
        return GitRepository.isValidRepo(adminDirs.workTree, adminDirs.adminDir, configService);
    }

    // ------------------- determine git directories -------------------

    private static AdminDirs resolveAdminPaths(@NotNull Path location, @NotNull GitConfig fileSystem) throws IOException, GitException
    {
        Path adminDir = resolveAdminDir(location);
        return buildAdminPaths(location, adminDir, fileSystem);
    }

    /**
     * @param location
     *            the repository location
     * @param adminDir
     *            Path to the git directory
     * @param fileSystem
     *            fileSystem service
     * @return an AdminDirs instance; the working tree is {@code null} for a bare git directory.
     * @throws IOException
     */
    @NotNull
    private static AdminDirs buildAdminPaths(@NotNull Path location, Path adminDir, @NotNull GitConfig fileSystem) throws IOException
    {
        if (Files.isRegularFile(adminDir.resolve("commondir"))) {
            String cd = readTrimmedFile(adminDir.resolve("gitdir"));
            if (!".git".equals(cd)) {
                Path gitDirGitDir = resolveGitDirPath(adminDir, cd);

                Path gitDir = gitDirGitDir.getParent();
                if (!Objects.equals(location, gitDir) && !Objects.equals(location.toRealPath(), gitDir)) {
                    LOG.warn("gitDir for " + adminDir + " does not point back to " + location + " but to " + gitDir);
                }
            }
            return new AdminDirs(adminDir, location);
        } else {
            Path workingTree = Objects.equals(location, adminDir) || GitRepository.isBareRepo(adminDir, fileSystem) ? null : location;
            return new AdminDirs(adminDir, workingTree);
        }
    }

}
