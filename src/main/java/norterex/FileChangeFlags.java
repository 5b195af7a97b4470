/*
 * Derives three flags from one FileChange's index status, sub-status and worktree state;
 * CompareSelection uses them to choose a default DiffKind.
 */
package norterex;

final class FileChangeFlags {
  protected final boolean isAdded;
  protected final boolean isModified;
  protected final boolean isUnmerged;

  FileChangeFlags(FileChange change) {
    this.isAdded = ChangeType.hasIndexEntry(change.getStatus()) || change.getStatus() == ChangeType.NEW_FILE || change.getSubStatus() == EntryType.GITLINK;
    WorktreeState status = change.getWorkStatus();
    this.isModified = status == WorktreeState.MODIFIED || status == WorktreeState.RENAMED || status == WorktreeState.UNMERGED || status == WorktreeState.DELETED;
    this.isUnmerged = status == WorktreeState.UNMERGED;
    // UNMERGED is one of the modified states, so isUnmerged implies isModified; the check asserts
    // it.
    if (!this.isModified) {
      Check.require(!this.isUnmerged);
    }

  }
}
