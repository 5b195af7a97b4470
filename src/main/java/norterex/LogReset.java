package norterex;

/**
 * How a refresh of the Log treats what it shows: RESET loads it anew from the repository.
 */
public enum LogReset {
  RESET
}
