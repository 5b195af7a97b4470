package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MenuFiller {
  /**
   * Adds an item for the action.
   */
  void add(@NotNull CheckableAction action);

  public abstract void fillMenu(MenuBuilder menu, @NotNull List items);
}
