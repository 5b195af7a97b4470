/*
 * Caps how many commits a Log load reads, and NONE sets the cap at Integer.MAX_VALUE.
 */
package norterex;

/**
 * How many commits the Log loads at most.
 */
public class LogLimit {
  public static final LogLimit NONE = new LogLimit(Integer.MAX_VALUE);

  private final int maxCommits;

  public LogLimit(int maxCommits) {
    this.maxCommits = maxCommits;
  }

  public int getMaxCommits() {
    return maxCommits;
  }

  public boolean isReached(int commits) {
    // The cap counts as reached at equality, so with maxCommits 100, isReached(100) is already
    // true.
    return commits >= maxCommits;
  }

  @Override
  public String toString() {
    return this == NONE ? "none" : String.valueOf(maxCommits);
  }
}
