package norterex;

import java.lang.ref.WeakReference;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class RepositoryContext extends RepoState implements Scoped {
  public static final RepositoryContext EMPTY = new RepositoryContext((GitRepository) null, null, null);
  private final GitRepository repository;
  private final Branch branch;
  @Nullable
  private final UrlFactory revision;

  public RepositoryContext(@Nullable GitRepository repository, @Nullable Branch branch, @Nullable UrlFactory revisionSpec) {
    super(RepoBuilder.NONE);
    this.repository = repository;
    this.branch = branch;
    this.revision = revisionSpec;
    this.repositoryRef = new WeakReference<>(null);
    this.subject = UrlFactory.ROOT;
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
}
