/*
 * Pairs a repository with one object reader. Every RevWalk from newRevWalk reads objects through
 * that same reader, and getRepository reaches the JGit Repository through the repository's handle.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevWalk;
import org.jetbrains.annotations.NotNull;

/**
 * Creates revision walks that share the object reader of a {@link GitRepository}.
 */
public final class RevWalkSource {
  @NotNull
  private final GitRepository repository;
  @NotNull
  private final ObjectReader reader;

  public RevWalkSource(@NotNull GitRepository repository, @NotNull ObjectReader reader) {
    this.repository = repository;
    this.reader = reader;
  }

  @NotNull
  public Repository getRepository() {
    return repository.getRepositoryHandle().getRepository();
  }

  @NotNull
  public RevWalk newRevWalk() {
    // A RevWalk built on a given reader leaves closing that reader to its owner, so many walks can
    // share it.
    return new RevWalk(reader);
  }
}
