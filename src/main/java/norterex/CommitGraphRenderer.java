package norterex;

import java.util.List;

import org.eclipse.swt.graphics.Color;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Decides how the rows, lines and nodes of a Log graph are colored.
 */
public abstract class CommitGraphRenderer {
  @NotNull
  private final GraphSource source;
  @NotNull
  private final GraphViewSettings settings;

  protected CommitGraphRenderer(@NotNull GraphSource source, @NotNull GraphViewSettings settings) {
    this.source = source;
    this.settings = settings;
  }

  public abstract void setRepository(@Nullable RepositorySnapshot repository);

  /**
   * Sets the color and style of the lines of the given cell that lead to the given rows.
   */
  public abstract void decorate(GraphCell cell, List rows, boolean borderingLast, CellPainter painter);

  @NotNull
  public abstract Color getNodeColor(@NotNull GraphRow row);

  /**
   * The background of a row: the selection color for a selected row, none otherwise.
   */
  @Nullable
  public Color getColorFor(@NotNull GraphRow row, boolean shouldBeSelected) {
    return shouldBeSelected ? settings.getSelectionColor() : null;
  }
}
