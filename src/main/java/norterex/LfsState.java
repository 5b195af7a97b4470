package norterex;

/**
 * A path's Git-LFS state in a status scan.
 */
public enum LfsState {
  /**
   * Nothing to tell: the work tree holds the content the pointer names, and the object is at hand.
   */
  NONE(' '),
  /**
   * The work tree holds the pointer text, and the object is at hand (git lfs checkout would fill it in).
   */
  POINTER('P'),
  /**
   * The work tree holds the pointer text, and the object has not been downloaded; also a folder holding a nested
   * repository that is no submodule.
   */
  MISSING('X'),
  /**
   * Locked on the Git-LFS server; also an entry outside a sparse checkout that its patterns select.
   */
  LOCKED('L'),
  /**
   * The work tree holds content of the pointer's size, but the object is not in the local store.
   */
  SMUDGED('S'),
  /**
   * The work tree holds content of another size than the pointer names.
   */
  CHANGED('C'),
  SKIP_WORKTREE('W'),
  SKIP_WORKTREE_MODIFIED('w');

  private final char code;

  LfsState(char code) {
    this.code = code;
  }

  /**
   * The letter a trace shows for the state.
   */
  public char getCode() {
    return code;
  }
}
