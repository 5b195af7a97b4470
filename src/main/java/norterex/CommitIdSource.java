/*
 * A commit source named by one commit's hash that also resolves to that commit. getId, getCommitId
 * and getCommit return the same id, and getName returns its hash.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A commit given by its id.
 */
public class CommitIdSource extends CommitSource implements Resolvable {
  @NotNull
  private final CommitId id;

  public CommitIdSource(@NotNull CommitId id) {
    super(id.getHash());
    this.id = id;
  }

  @NotNull
  public CommitId getId() {
    return id;
  }

  @NotNull
  @Override
  public CommitId getCommitId() {
    return id;
  }

  @NotNull
  @Override
  public String getName() {
    return id.getHash();
  }

  @NotNull
  @Override
  public CommitId getCommit() {
    return id;
  }
}
