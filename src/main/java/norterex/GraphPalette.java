package norterex;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.jetbrains.annotations.NotNull;

/**
 * The colors a highlighting graph renderer uses: the default line color, the color of highlighted
 * lines and nodes, of the selected members and of dimmed nodes, half way to the background.
 */
public final class GraphPalette {
  @NotNull
  private final GraphViewSettings settings;
  @NotNull
  private final Color dimmedColor;

  public GraphPalette(@NotNull GraphViewSettings settings) {
    this.settings = settings;
    final RGB fg = settings.getForeground().getRGB();
    final RGB bg = settings.getBackground().getRGB();
    this.dimmedColor = new Color((fg.red + bg.red) / 2, (fg.green + bg.green) / 2, (fg.blue + bg.blue) / 2);
  }

  @NotNull
  public Color getDefaultColor() {
    return settings.getForeground();
  }

  @NotNull
  public Color getHighlightColor() {
    return settings.getHighlightColor();
  }

  @NotNull
  public Color getMemberColor() {
    return settings.getMemberColor();
  }

  @NotNull
  public Color getDimmedColor() {
    return dimmedColor;
  }
}
