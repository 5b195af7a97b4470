/*
 * Turns one amend step into a command string for a repository directory that may be null. Building
 * the string may throw IOException.
 */
package norterex;

import java.io.IOException;
import java.nio.file.Path;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AmendCommandFactory {

  @NotNull
  String toCommand(@Nullable Path repoDir) throws IOException;

}
