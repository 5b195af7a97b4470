package norterex;

import org.jetbrains.annotations.Nullable;

public class RepositoryContext {
  public static final RepositoryContext EMPTY = new RepositoryContext(null, null, null);
  private final GitRepository repository;
  private final Branch branch;
  @Nullable
  private final UrlFactory revision;

  public RepositoryContext(@Nullable GitRepository repository, @Nullable Branch branch, @Nullable UrlFactory revisionSpec) {
    this.repository = repository;
    this.branch = branch;
    this.revision = revisionSpec;
  }

  @Nullable
  public GitRepository getRepository() {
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
}
