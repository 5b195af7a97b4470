/*
 * Read-only view of a dragged ref: its root commit (nullable), its ref name and its status.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefSource {
  @Nullable
  CommitId getRoot();

  @NotNull
  RefName getRefKind();

  @NotNull
  RefStatus getState();
}
