/*
 * Looks up a path in a repository's tree and, when something is there, keeps its ObjectEntry
 * together with whether the tree entry was a gitlink. Instances are created only through find.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * describes a possibly existing entry at a path in a Git repository.
 */
public class ConflictedEntry {
  @NotNull
  private final ObjectEntry entry;

  private final boolean gitlink;

  @Nullable
  private final ConflictType state;

  /**
   * Returns a possibly existing entry at the location addressed by {@code prefix} in the given repository.
   * @param prefix the file path
   * @param repo a repository
   * @return an existing entry at the given file path, or {@code null}, if no such entry exists
   */
  @Nullable
  public static ConflictedEntry find(@NotNull UrlFactory prefix, @NotNull GitRepository2 repo) {
    // Each call opens the trees again with default options. A missing entry, or one that
    // Trees.toObjectEntry cannot convert, yields null.
    TreeEntryInfo entryInfo = Trees.open(repo.getRepository(), Options2.DEFAULT)
        .find(prefix);
    if (entryInfo == null) {
      return null;
    }
    ObjectEntry objectEntry = Trees.toObjectEntry(entryInfo);
    if (objectEntry == null) {
      return null;
    }
    // The gitlink flag comes from the tree entry's type, captured here before the tree entry is
    // discarded.
    return new ConflictedEntry(objectEntry, entryInfo.getType() == EntryType.GITLINK, readState(prefix, repo.readIndexState()));
  }

  private ConflictedEntry(@NotNull ObjectEntry entry, boolean gitlink, @Nullable ConflictType state) {
    this.entry = entry;
    this.gitlink = gitlink;
    this.state = state;
  }

  /**
   * The conflict the index stages of the path show; null when the path is merged.
   */
  @Nullable
  private static ConflictType readState(@NotNull UrlFactory path, @Nullable IndexSnapshot index) {
    if (index == null) {
      return null;
    }
    final boolean base = index.getEntry(path, EntryStage.BASE) != null;
    final boolean ours = index.getEntry(path, EntryStage.OURS) != null;
    final boolean theirs = index.getEntry(path, EntryStage.THEIRS) != null;
    return ConflictType.of(base, ours, theirs);
  }

  /**
   * Returns the object entry for the existing entry.
   * @return the object entry for the existing entry
   */
  @NotNull
  public ObjectEntry getEntry() {
    return entry;
  }

  /**
   * Returns whether the existing entry is a gitlink.
   * @return whether the existing entry is a gitlink
   */
  public boolean isGitlink() {
    return gitlink;
  }

  public boolean isSubmodule() {
    return gitlink;
  }

  /**
   * Returns how the sides of the merge conflict at the path, or {@code null} if the path is merged.
   * @return the conflict state of the path
   */
  @Nullable
  public ConflictType getState() {
    return state;
  }
}
