/*
 * Table row that wraps a RepositoryInfo with an integer index. URL and name come from the info,
 * and the index lets columns group rows before comparing repositories.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

class RepositoryRow3 implements RepositoryItem {
  private final RepositoryInfo repository;
  private final int index;

  RepositoryRow3(@NotNull RepositoryInfo repository, int index) {
    this.repository = repository;
    this.index = index;
  }

  @Override
  @NotNull
  public GitUrl getUrl() {
    GitUrl url = this.repository.getUrl();
    return url;
  }

  @Override
  @NotNull
  public String getName() {
    String name = this.repository.getName();
    return name;
  }

  public RepositoryInfo getRepository() {
    return repository;
  }

  public int getIndex() {
    return index;
  }
}
