package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * For a conflict in which one side has no file, the side without it: a missing work-tree file is then equal to
 * that side.
 */
public enum ContentKind {
  /**
   * Deleted by us: the base and theirs hold the file.
   */
  OURS,
  /**
   * Added by them: only theirs holds the file.
   */
  OURS_ONLY,
  /**
   * Deleted by them: the base and ours hold the file.
   */
  THEIRS,
  /**
   * Added by us: only ours holds the file.
   */
  THEIRS_ONLY;

  /**
   * The kind for the stages present, as a word of {@link EntryStage} masks; null where both sides hold the file or
   * the entry is not in conflict.
   */
  @Nullable
  static ContentKind of(int stages) {
    if (EntryStage.matches(stages, EntryStage.FULLY_MERGED)) {
      return null;
    }
    final boolean base = EntryStage.matches(stages, EntryStage.BASE);
    final boolean ours = EntryStage.matches(stages, EntryStage.OURS);
    final boolean theirs = EntryStage.matches(stages, EntryStage.THEIRS);
    if (ours == theirs) {
      return null;
    }
    if (theirs) {
      return base ? OURS : OURS_ONLY;
    }
    return base ? THEIRS : THEIRS_ONLY;
  }
}
