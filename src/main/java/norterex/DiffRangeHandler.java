/*
 * Callback given two line ranges and an optional side; returns a flag.
 */
package norterex;

import org.jetbrains.annotations.Nullable;

public interface DiffRangeHandler {

  boolean onRangeChanged(int from0, int to0, int from2, int to2, @Nullable DiffSide2 side);
}
