package norterex;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface MenuFiller {
  public abstract void fillMenu(MenuBuilder menu, @NotNull List items);
}
