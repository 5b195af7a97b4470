/*
 * Mutable holder for an entries map, which is always present, and optional log, tree, status and
 * commit models.
 */
package norterex;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

class LogModels {
  final Map entries = new HashMap();
  @Nullable
  LogModel logModel;
  @Nullable
  TreeModel treeModel;
  @Nullable
  StatusModel statusModel;
  @Nullable
  CommitModel commitModel;

  LogModels() {
  }
}
