package norterex;

/**
 * A setting that is on, off, or left to be decided by the content (git's "auto").
 */
public enum TriState {
  TRUE, FALSE, AUTO
}
