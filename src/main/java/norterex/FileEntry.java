package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * A file of a commit's tree: the version it stands for, the id of its blob and its kind.
 */
final class FileEntry {
  @NotNull
  final FileLocation ref;
  @NotNull
  final CommitId path;
  @NotNull
  final EntryType type;

  FileEntry(@NotNull FileLocation ref, @NotNull CommitId path, @NotNull EntryType type) {
    this.ref = ref;
    this.path = path;
    this.type = type;
  }
}
