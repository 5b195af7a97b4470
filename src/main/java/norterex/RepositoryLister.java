/*
 * Collects all repositories by paging through the project's git/repositories resource, with a
 * RepositoryHandler appending each item to a list that is returned after the last page.
 */
package norterex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class RepositoryLister {

  @NotNull
  final AzureDevOpsClient client;

  public RepositoryLister( @NotNull final AzureDevOpsClient client ) {
    this.client = client;
  }

  @NotNull
  public List listRepositories() throws IOException {
    final ArrayList repositories = new ArrayList();
    client.forEachPage( ApiScope.project, "git/repositories", false, new RepositoryHandler( this, repositories ) );
    return repositories;
  }
}
