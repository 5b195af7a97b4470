package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A revision given by a ref name or a commit id.
 */
public interface RevisionSpec {
  @NotNull
  String getName();
}
