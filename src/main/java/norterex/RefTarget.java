/*
 * Describes a ref target built either from a RefName (of) or from a bare string (named); each
 * factory sets exactly one of ref and name. Display and short names come from whichever is set.
 * Every instance reports itself as symbolic, never current, and without a tracking ref; named
 * targets are never remote or default.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A target given either by a ref or by a plain name.
 */
public class RefTarget extends RefTargetBase {
  public static RefTarget of(@NotNull RefName ref, boolean remote, boolean defaultRef) {
    return new RefTarget(ref, null, remote, defaultRef);
  }

  public static RefTarget named(@Nullable String name) {
    return new RefTarget(null, name, false, false);
  }

  private final boolean remote;
  private final RefName ref;
  private final String name;
  private final boolean defaultRef;

  /**
   * Private, so instances come only from of and named.
   */
  private RefTarget(@Nullable RefName ref, @Nullable String name, boolean remote, boolean defaultRef) {
    this.ref = ref;
    this.name = name;
    this.remote = remote;
    this.defaultRef = defaultRef;
  }

  @Override
  public boolean isRemote() {
    return remote;
  }

  @Override
  public boolean isCurrent() {
    return false;
  }

  @Override
  @Nullable
  public TrackingRef getTrackingRef() {
    return null;
  }

  @Override
  public boolean isSymbolic() {
    return true;
  }

  @Override
  @NotNull
  public String getDisplayName() {
    String s = ref != null ? ref.getFullName() : name;
    return s;
  }

  @Override
  @NotNull
  public String getShortName() {
    String s = ref != null ? ref.getShortName() : name;
    return s;
  }

  /**
   * The ref of this target, or <code>null</code> if it was created from a name.
   */
  @Nullable
  public RefName getRef() {
    return ref;
  }

  public boolean isDefault() {
    return defaultRef;
  }
}
