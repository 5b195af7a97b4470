package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A remote of a local repository with the hosted repository it points to and the account configuration that matched it.
 */
public final class RefPair {
  @NotNull
  private final RemoteEntry remote;
  @NotNull
  private final PullRequestRef ref;
  @NotNull
  private final Object config;

  public RefPair(@NotNull RemoteEntry remote, @NotNull PullRequestRef ref, @NotNull Object config) {
    this.remote = remote;
    this.ref = ref;
    this.config = config;
  }

  @NotNull
  public RemoteEntry getRemote() {
    return remote;
  }

  @NotNull
  public PullRequestRef getRef() {
    return ref;
  }

  @NotNull
  public Object getConfig() {
    return config;
  }
}
