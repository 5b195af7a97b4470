package norterex;

/**
 * How a branch, or a commit of it, stands to the remotes.
 */
public enum TrackingState {
  unknown,
  /**
   * Only local refs reach the commit: no remote-tracking branch or tag holds it yet.
   */
  pushable,
  /**
   * A remote-tracking branch or a tag reaches the commit.
   */
  pushed
}
