package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Creates tree walks over the trees of a repository, recursive into subtrees or not.
 */
public final class TreeWalkFactory {
  @NotNull
  private GitRepository repository;
  private boolean recursive;

  private TreeWalkFactory(@NotNull GitRepository repository) {
    this.repository = repository;
  }

  @NotNull
  public static TreeWalkFactory of(@NotNull GitRepository repository) {
    return new TreeWalkFactory(repository);
  }

  public void apply(@NotNull GitRepository repository, boolean recursive) {
    this.repository = repository;
    this.recursive = recursive;
  }
}
