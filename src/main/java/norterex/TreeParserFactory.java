/*
 * Opens a JGit parser positioned on the given tree, reading it through the caller's reader, and
 * rethrows any IOException, such as one for a tree that can't be read, as an unchecked exception.
 */
package norterex;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;
import org.jetbrains.annotations.NotNull;

/**
 * Creates parsers for the trees of a repository.
 */
public class TreeParserFactory {
  @NotNull
  public CanonicalTreeParser create(@NotNull ObjectId treeId, @NotNull ObjectReader reader) {
    try {
      return new CanonicalTreeParser(null, reader, treeId);
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}
