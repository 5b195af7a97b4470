/*
 * Change listener whose notice and change callbacks do nothing; its view callbacks come from the
 * adapter.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

public class NoOpListener extends ViewListenerAdapter implements ChangeListener {
  @Override
  public void onNotice(@NotNull NoticeListener event) {
  }

  @Override
  public void onChange(@NotNull HistoryState state) {
  }
}
