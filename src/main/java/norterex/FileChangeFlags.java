package norterex;

final class FileChangeFlags {
  protected final boolean isAdded;
  protected final boolean isModified;
  protected final boolean isUnmerged;

  FileChangeFlags(FileChange change) {
    this.isAdded = ChangeType.hasIndexEntry(change.getStatus()) || change.getStatus() == ChangeType.NEW_FILE || change.getSubStatus() == EntryMode.SUBMODULE;
    WorkStatus status = change.getWorkStatus();
    this.isModified = status == WorkStatus.MODIFIED || status == WorkStatus.RENAMED || status == WorkStatus.UNMERGED || status == WorkStatus.DELETED;
    this.isUnmerged = status == WorkStatus.UNMERGED;
    if (!this.isModified) {
      Check.require(!this.isUnmerged);
    }

  }
}
