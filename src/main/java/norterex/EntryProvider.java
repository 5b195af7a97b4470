/*
 * Steps through entries one at a time: each TaggedKey returned by advance is passed back in to get
 * the next one, until advance returns null.
 */
package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface EntryProvider {

  RepoRef getSource();

  /**
   * Moves to the successor of the entry referenced by the given tagged key.
   *
   * @param context the repository context to use
   * @param taggedKey the previous position (may be {@code null})
   * @return the next position ({@code null} if there is no such entry)
   * @throws IOException on I/O failures
   * @throws TaskException on Git read problems
   */
  @Nullable
  TaggedKey advance(@NotNull RepoContext context,
      @Nullable TaggedKey taggedKey) throws IOException, TaskException;

}
