package norterex;

import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The repository at a directory has no usable administrative area.
 */
public class RepositoryNotValidException extends GitException {
  public RepositoryNotValidException(@NotNull Path directory, @Nullable GitException cause) {
    super("Repository '" + directory + "' is not valid" + (cause != null ? ": " + cause.getMessage() : "."), cause);
  }
}
