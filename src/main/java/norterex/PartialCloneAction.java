package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * An operation on a repository that may need objects a partial clone has not fetched.
 */
@FunctionalInterface
public interface PartialCloneAction {
  Object run(@NotNull GitRepository repository) throws GitException;
}
