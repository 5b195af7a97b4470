package norterex;

/**
 * How a branch stands to the branch it tracks.
 */
public enum TrackingState {
  unknown
}
