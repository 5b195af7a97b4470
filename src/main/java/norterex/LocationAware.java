package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A pull request comment anchored to a file location.
 */
public interface LocationAware {
  @NotNull
  FileLocation getLocation();
}
