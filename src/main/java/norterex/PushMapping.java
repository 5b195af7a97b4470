/*
 * Immutable pairing of a local ref, the server entry it is pushed to and an optional target ref,
 * exposed through the TrackingTarget getters. getServerKey is not stored but asks the server entry
 * on each call.
 */
package norterex;

import org.eclipse.jgit.lib.ObjectId;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A local branch of a git-svn repository and the SVN server it is pushed to.
 */
public final class PushMapping implements TrackingTarget {
  @NotNull
  private final RefName ref;
  @NotNull
  private final ServerEntry server;
  /**
   * Null when the branch has no target ref; getTarget returns it as it is.
   */
  @Nullable
  private final RefName target;

  public PushMapping(@NotNull RefName ref, @NotNull ServerEntry server, @Nullable RefName target, @NotNull ObjectId objectId, @NotNull RefName resolvedTarget) {
    this.ref = ref;
    this.server = server;
    this.target = target;
  }

  @NotNull
  @Override
  public RefName getRef() {
    return ref;
  }

  @Nullable
  @Override
  public RefName getTarget() {
    return target;
  }

  @NotNull
  public ServerEntry getServer() {
    return server;
  }

  @NotNull
  public ObjectId getServerKey() {
    return server.getServerKey();
  }
}
