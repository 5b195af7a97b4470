package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Gives the repository a view shows, once it is known.
 */
interface RootProvider {

  @Nullable
  Object getRoot();
}
