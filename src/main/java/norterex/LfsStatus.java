package norterex;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The Git-LFS state of each file whose index entry is a Git-LFS pointer, as its work-tree file stands.
 */
public final class LfsStatus {
  @NotNull
  private final Map<String, LfsFileState> states;
  @NotNull
  private final Map<String, UrlFactory> paths;
  private final boolean ignoreCase;

  private LfsStatus(@NotNull Map<String, LfsFileState> states, @NotNull Map<String, UrlFactory> paths, boolean ignoreCase) {
    this.states = states;
    this.paths = paths;
    this.ignoreCase = ignoreCase;
  }

  /**
   * Compares the work-tree file of each pointer in snapshot with the pointer: still the pointer text, content of
   * another size, or content whose object the local store lacks; a file locked in the last lock listing is LOCKED
   * where its content is as the pointer names.
   */
  @NotNull
  public static LfsStatus create(@NotNull TreeContext context, @NotNull IndexStatusScanner indexState,
                                 @NotNull TreeSnapshot snapshot, boolean ignoreCase) throws GitException {
    try {
      return read(context, indexState, snapshot, ignoreCase);
    } catch (IOException e) {
      throw new GitException(e);
    }
  }

  @NotNull
  private static LfsStatus read(@NotNull TreeContext context, @NotNull IndexStatusScanner indexState,
                                @NotNull TreeSnapshot snapshot, boolean ignoreCase) throws IOException {
    final Path root = snapshot.getRoot();
    final Set<String> locks = LfsCache.getLocks(root);
    final Path gitDir = snapshot.getPointers().isEmpty() ? null : context.getCommonGitDir();
    final Map<String, LfsFileState> states = new LinkedHashMap<>();
    final Map<String, UrlFactory> paths = new LinkedHashMap<>();
    for (Map.Entry<String, LfsPointerInfo> pointerEntry : snapshot.getPointers().entrySet()) {
      final UrlFactory path = UrlFactory.of(pointerEntry.getKey());
      final LfsPointerInfo pointer = pointerEntry.getValue();
      final Path file = root.resolve(pointerEntry.getKey());
      if (!Files.isRegularFile(file, LinkOption.NOFOLLOW_LINKS)) {
        continue;
      }
      LfsState state = readState(file, pointer, Files.isRegularFile(pointer.getObjectFile(gitDir)));
      if (state == LfsState.NONE && locks.contains(pointerEntry.getKey())) {
        state = LfsState.LOCKED;
      }
      final IndexEntry entry = indexState.getEntry(path, false);
      states.put(key(path.getPath(), ignoreCase), new LfsFileState(state, entry != null ? IndexStatusScanner.classify(entry) : null, pointer));
      paths.put(key(path.getPath(), ignoreCase), path);
    }
    return new LfsStatus(states, paths, ignoreCase);
  }

  @NotNull
  private static LfsState readState(@NotNull Path file, @NotNull LfsPointerInfo pointer, boolean objectPresent) throws IOException {
    final long size = Files.size(file);
    if (size <= LfsPointerInfo.MAX_SIZE && LfsPointerInfo.parse(Files.readAllBytes(file)) != null) {
      return objectPresent ? LfsState.POINTER : LfsState.MISSING;
    }
    if (size != pointer.getSize()) {
      return LfsState.CHANGED;
    }
    return objectPresent ? LfsState.NONE : LfsState.SMUDGED;
  }

  /**
   * Whether the working tree has Git-LFS files.
   */
  public boolean isEnabled() {
    return !states.isEmpty();
  }

  /**
   * The paths of the Git-LFS files.
   */
  @NotNull
  public Set<UrlFactory> getPaths() {
    return Set.copyOf(paths.values());
  }

  @Nullable
  public LfsFileState getFileState(@NotNull UrlFactory path) {
    return states.get(key(path.getPath(), ignoreCase));
  }

  /**
   * The Git-LFS files below the folder (all of them for the root).
   */
  @NotNull
  public List<UrlFactory> getChildren(@NotNull UrlFactory folder) {
    if (folder.isRoot()) {
      return new ArrayList<>(paths.values());
    }
    final String prefix = key(folder.getPath(), ignoreCase) + "/";
    final List<UrlFactory> children = new ArrayList<>();
    for (Map.Entry<String, UrlFactory> path : paths.entrySet()) {
      if (path.getKey().startsWith(prefix)) {
        children.add(path.getValue());
      }
    }
    return Collections.unmodifiableList(children);
  }

  @NotNull
  private static String key(@NotNull String path, boolean ignoreCase) {
    return ignoreCase ? path.toLowerCase(Locale.ROOT) : path;
  }
}
