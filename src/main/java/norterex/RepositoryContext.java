package norterex;

import java.lang.ref.WeakReference;
import java.nio.file.Path;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryContext extends RepoState implements Scoped, RepositoryNode, RepositoryElement {
  public static final RepositoryContext EMPTY = new RepositoryContext((GitRepository) null, null, null);
  private final GitRepository repository;
  private final Branch branch;
  @Nullable
  private final UrlFactory revision;
  @Nullable
  private final CommitItemSelection selection;

  public RepositoryContext(@Nullable GitRepository repository, @Nullable Branch branch, @Nullable UrlFactory revisionSpec) {
    super(RepoBuilder.NONE);
    this.repository = repository;
    this.branch = branch;
    this.revision = revisionSpec;
    this.selection = null;
    this.repositoryRef = new WeakReference<>(null);
    this.subject = UrlFactory.ROOT;
  }

  /**
   * A context whose window, once open, selects the given commits.
   */
  public RepositoryContext(@NotNull CommitItemSelection selection, @Nullable Branch branch, @Nullable UrlFactory revisionSpec) {
    super(RepoBuilder.NONE);
    this.repository = null;
    this.branch = branch;
    this.revision = revisionSpec;
    this.selection = selection;
    this.repositoryRef = new WeakReference<>(null);
    this.subject = UrlFactory.ROOT;
  }

  @Nullable
  public CommitItemSelection getSelection() {
    return selection;
  }

  @Nullable
  public GitRepository getGitRepository() {
    return repository;
  }

  @Nullable
  public Branch getBranch() {
    return branch;
  }

  @Nullable
  public UrlFactory getRevision() {
    return this.revision;
  }

    private final WeakReference<RepositoryModel> repositoryRef;
    private final UrlFactory subject;
    @Nullable
    private GitRepository2 gitRepository2;

    public static RepositoryContext forPath(Path path, UrlFactory subject, ModelBase repository, @NotNull GitConfig config) {
        return new RepositoryContext(subject, (RepositoryModel)repository, createBuilder(path, config, (RepoStatus)null));
    }

    public static RepositoryContext forRoot(Path path, @Nullable RepositoryModel repository, @NotNull GitConfig config) {
        return new RepositoryContext(UrlFactory.ROOT, repository, createBuilder(path, config, RepoStatus.LOCAL));
    }

    public static RepositoryContext fromEnvironment(RepositoryContext context, RepoContext env) {
        if (!env.isLocal()) {
            return forRoot(context.getPath(), context.getRepository(), env.getRunner().getConfig());
        } else {
            GitRepository2 repository = env.getRepository();
            IndexSnapshot indexState = repository.readIndexState();
            return (RepositoryContext)createState(context.getPath(), context.subject.isRoot(), repository, indexState, env.getOptions(), env.getRunner().getLayout(), (builder) -> {
                return new RepositoryContext(context.subject, (RepositoryModel)Check.notNull((RepositoryModel)context.repositoryRef.get()), builder);
            });
        }
    }

    public static RepositoryContext forSubject(Path path, UrlFactory subject, RepositoryModel repository, GitRepository2 repo, @Nullable IndexSnapshot indexState, Options progress, @Nullable Path status) {
        return (RepositoryContext)createState(path, subject.isRoot(), repo, indexState, progress, status, (builder) -> {
            return new RepositoryContext(subject, repository, builder);
        });
    }

    private RepositoryContext(@NotNull UrlFactory subject, @Nullable RepositoryModel repository, @NotNull RepoBuilder builder) {
        super(builder);
        this.repositoryRef = new WeakReference<>(repository);
        this.subject = subject;
        this.repository = null;
        this.branch = null;
        this.revision = null;
        this.selection = null;
    }

    @Nullable
    public RepositoryModel getRepository() {
        return (RepositoryModel)this.repositoryRef.get();
    }

    @Override
    public UrlFactory resolveSubject(UrlFactory factory) {
        return this.subject.resolve(factory);
    }

    @NotNull
    public UrlFactory getSubject() {
        return this.subject;
    }

    @NotNull
    public ModelHandle toHandle() {
        return new ModelHandle(this, UrlFactory.ROOT);
    }

    @Override
    @Nullable
    public ModelBase getModel() {
        return this.getRepository();
    }

    /**
     * The repository at the context's path, opened on first use.
     */
    @NotNull
    public synchronized GitRepository2 getGitRepository2() {
        if (gitRepository2 == null) {
            gitRepository2 = new GitRepository2(getPath(), new RepositoryRegistry(), GitConfig.DEFAULT, new IndexStateReader(), ProcessCommand.DEFAULT);
        }
        return gitRepository2;
    }

    /**
     * Fetches the ref specs from the remote; with prune, drops what the remote no longer has; with tags, fetches its tags too.
     */
    public void fetch(@NotNull RemoteLocator remote, @Nullable List refSpecs, boolean prune, boolean tags, @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException {
        new FetchCommand(this, getEnvironment(), getGitRepository2(), getEnvironment()).fetch(remote, refSpecs, prune, tags, false, 0, reporter, flags);
    }

    /**
     * Checks out the target, with newBranch as a new branch started there; force throws local changes away.
     */
    public void checkout(@NotNull Resolvable target, @Nullable String newBranch, boolean force, boolean quiet, @NotNull CheckoutOptions options, @NotNull Reporter reporter, @NotNull ClientFlags flags) throws GitException {
        executor().checkout(target, newBranch, force, quiet, options.isCheckOtherWorkingTrees(), reporter, flags);
    }

    /**
     * Checks out a local branch; any other target the checked-out branch is set to, the working tree following.
     */
    public void checkout(@NotNull RevisionSpec target, @NotNull Reporter reporter) throws GitException {
        final boolean isBranch = target instanceof RefName && ((RefName) target).isBranch();
        executor().checkout(target, isBranch ? null : getCurrentRef(), true, false, reporter);
    }

    /**
     * Sets the branch to the commit; with a mode, the checked-out branch is reset so (its index and working tree following as the mode says).
     */
    public void reset(@NotNull RefName branch, @NotNull CommitId commit, @Nullable ResetMode mode, @NotNull Reporter reporter) throws GitException {
        final RepoCommandExecutor executor = executor();
        if (mode == null || !branch.equals(getCurrentRef())) {
            executor.update(branch, new CommitIdSpec(commit));
        }
        else if (mode.isTouchesWorkTree()) {
            executor.reset(commit);
        }
        else if (mode.isTouchesIndex()) {
            executor.resetMixed(commit.getHash());
        }
        else {
            executor.resetSoft(commit);
        }
        reporter.report("Branch '" + branch.getShortName() + "' set to " + commit.getHash() + ".");
    }

    /**
     * The working tree's root directory.
     */
    @NotNull
    public Path getRootDirectory() {
        return getDirectory();
    }

    /**
     * The repository's administrative directory (.git, or where a .git file points to).
     */
    @NotNull
    public Path getGitDirectory() throws GitException {
        return GitRepository2.resolveAdminDir(getDirectory());
    }

    /**
     * The git configuration in effect for the repository, its own over the user's and the system's; null if it can't be read.
     */
    @Nullable
    public RepositoryConfig getConfig() {
        try {
            return GitRepository2.getRepositoryConfig(getDirectory(), GitConfig.DEFAULT);
        } catch (GitException e) {
            return null;
        }
    }

    @NotNull
    private RepoCommandExecutor executor() {
        return new RepoCommandExecutor(getDirectory(), getEnvironment());
    }

    /**
     * The branch the window opens at, where one is given.
     */
    @Nullable
    public RefName getRefName() {
        return branch != null ? RefName.of(branch.getName()) : null;
    }

    /**
     * The commit the window selects, where a selection is given.
     */
    @Nullable
    public CommitRef getCommitRef() {
        final CommitItem item = selection != null ? selection.getSelection() : null;
        return item != null ? new CommitRef(item.getCommitId()) : null;
    }
}
