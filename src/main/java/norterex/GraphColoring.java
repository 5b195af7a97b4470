package norterex;

import org.jetbrains.annotations.Nullable;

/**
 * Picks the colors of the Log graph's lanes for the revision it is given; without a revision it
 * holds none.
 */
public interface GraphColoring {
  void setRevision(@Nullable LogResult revision);
}
