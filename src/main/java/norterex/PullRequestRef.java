package norterex;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * An Azure DevOps repository: organization, project and repository name.
 */
public class PullRequestRef implements Reference {
  @NotNull
  private final ProjectRef account;
  @NotNull
  private final String project;
  @NotNull
  private final String repository;

  public PullRequestRef(@NotNull ProjectRef account, @NotNull String project, @NotNull String repository) {
    this.account = account;
    this.project = project;
    this.repository = repository;
  }

  /**
   * The organization whose REST API the repository's requests go to.
   */
  @NotNull
  public ProjectRef getApiVersion() {
    return account;
  }

  /**
   * The project, the scope below the organization the repository's requests go to.
   */
  @NotNull
  public String getBaseUrl() {
    return project;
  }

  @NotNull
  public String getOwner() {
    return project;
  }

  @NotNull
  public AzureProject getProject() {
    return new AzureProject(project);
  }

  @NotNull
  public String getRepository() {
    return repository;
  }

  @NotNull
  public String getName() {
    return repository;
  }

  @NotNull
  public ProjectRef getOrganization() {
    return account;
  }

  @NotNull
  public String getRepositoryName() {
    return repository;
  }

  /**
   * The repository's web path below the server's root URL: organization, project, "_git" and repository.
   */
  @NotNull
  public String getPath() {
    return account + "/" + project + "/_git/" + repository;
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof PullRequestRef)) {
      return false;
    }
    final PullRequestRef other = (PullRequestRef) obj;
    return account.equals(other.account) && project.equals(other.project) && repository.equals(other.repository);
  }

  @Override
  public int hashCode() {
    return Objects.hash(account, project, repository);
  }

  @Override
  public String toString() {
    return account + "/" + project + "/" + repository;
  }
}
