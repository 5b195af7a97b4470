package norterex;

import java.util.HashSet;

import org.jetbrains.annotations.NotNull;

/**
 * The clean filters that .gitattributes sets for one file: whether its line endings are normalized ("text") and
 * whether "$Id: ...$" is collapsed to "$Id$" ("ident").
 */
public class FilterContext {
  @NotNull
  private final TriState text;
  private final boolean ident;

  FilterContext(@NotNull TriState text, boolean ident) {
    this.text = text;
    this.ident = ident;
  }

  /**
   * The filters of the file at path, relative to the folder of the attributes file.
   */
  @NotNull
  public static FilterContext of(@NotNull AttributeFile attributes, @NotNull UrlFactory path) {
    final Attribute[] values = new Attribute[2];
    final boolean[] seen = new boolean[2];
    attributes.collect(path.getPath(), entry -> {
      final int index = "text".equals(entry.getName()) ? 0 : "ident".equals(entry.getName()) ? 1 : -1;
      if (index >= 0 && !seen[index]) {
        seen[index] = true;
        values[index] = entry.getValue();
      }
      return !(seen[0] && seen[1]);
    }, new HashSet<>());
    final TriState text = Attribute.SET.equals(values[0]) ? TriState.TRUE
        : Attribute.UNSET.equals(values[0]) ? TriState.FALSE
        : TriState.AUTO;
    return new FilterContext(text, Attribute.SET.equals(values[1]));
  }

  /**
   * TRUE for "text", FALSE for "-text" or "binary", AUTO where the content decides ("text=auto" or unset).
   */
  @NotNull
  TriState isText() {
    return text;
  }

  boolean isIdent() {
    return ident;
  }
}
