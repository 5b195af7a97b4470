/*
 * Describes one row that a scroll aligner reads and moves: its bounds, current and maximum
 * vertical offset, selection, expansion, and mappings between line indices, positions and items.
 */
package norterex;

import org.eclipse.swt.graphics.Rectangle;
import org.jetbrains.annotations.Nullable;

public interface AlignedRow {

  Rectangle getBounds();

  int getTop();

  boolean isSelected();

  int getOffset();

  int getMaxOffset();

  int getLineAt(int y, boolean adjustY);

  int getLinePosition(int lineIndex, boolean trailing);

  void setOffset(int offset);

  @Nullable
  Integer getItemAt(int lineIndex);

  Integer indexOfItem(Object item);

  Integer getPositionOf(Object item);

  boolean isExpanded();

  Object getAlternate(Object item);

  Object getItem(int position);
}
