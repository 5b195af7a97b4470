package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * One cell of the Log graph.
 */
public final class GraphCell {
  @NotNull
  private final GraphRow row;

  public GraphCell(@NotNull GraphRow row) {
    this.row = row;
  }

  @NotNull
  public GraphRow getRow() {
    return row;
  }
}
