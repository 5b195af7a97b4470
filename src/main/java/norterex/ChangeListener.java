/*
 * Listener for notices and history-state changes on top of view events; NONE ignores both of them.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public interface ChangeListener extends ViewListener {
  ChangeListener NONE = new NoOpListener();

  void onNotice(@NotNull NoticeListener event);

  void onChange(@NotNull HistoryState state);
}
