package norterex;

/**
 * A yes or no that may also be unknown, such as a file that .gitattributes neither marks text nor binary.
 */
public enum TriState {
  TRUE, FALSE, UNKNOWN
}
