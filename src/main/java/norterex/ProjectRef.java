package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * The Azure DevOps organization (account) a project belongs to; empty for a custom server.
 */
public final class ProjectRef {
  @NotNull
  private final String account;

  public ProjectRef(@NotNull String account) {
    this.account = account;
  }

  /**
   * The organization, the path below the server's root URL its REST API lies under.
   */
  @NotNull
  public String getBaseUrl() {
    return account;
  }

  @NotNull
  public String getName() {
    return account;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof ProjectRef && ((ProjectRef) obj).account.equals(account);
  }

  @Override
  public int hashCode() {
    return account.hashCode();
  }

  @Override
  public String toString() {
    return account;
  }
}
