/*
 * Turns the repository's index file into an IndexSnapshot: the parser calls back once per entry,
 * and each call adds that entry under its UTF-8 decoded path and its stage, keeping type, hash,
 * size, times and the three flags.
 */
package norterex;

import java.nio.charset.StandardCharsets;

import org.jetbrains.annotations.NotNull;

/**
 * Reads the index file of a repository into an {@link IndexSnapshot}.
 */
public class IndexStateReader {
  @NotNull
  public IndexSnapshot readIndexState(@NotNull GitRepository repository) {
    IndexSnapshot snapshot = new IndexSnapshot();
    DirCacheParser.parseFile(repository.getIndexFilePath(), (path, size, entryHash, checkMissingOrDirty, stage, assumeValid, intendToAdd, skipWorkTree, type, ctime, mtime, index, count) -> {
      snapshot.add(new String(path, StandardCharsets.UTF_8), stage, new IndexSnapshot.Entry(type, entryHash, size, ctime, mtime, assumeValid, intendToAdd, skipWorkTree));
      return true;
    }, false);
    return snapshot;
  }
}
