/*
 * Supplies the extension column: each row is resolved through the PathResolver, the extension of
 * the resolved name is shown, and the column cannot be sorted.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class ResolvedLabelProvider extends TextColumn {
  final PathResolver resolver;

  ResolvedLabelProvider(String label, PathResolver resolver) {
    super(label);
    this.resolver = resolver;
  }

  @Nullable
  public String describe(@NotNull FileItem item) {
    return FileNames.getExtension(FileColumns.resolve(item, resolver).getName());
  }

  @Override
  protected boolean isSortable() { return false; }

  @Override
  @Nullable
  public String getText(@NotNull Object o) {
    // Rows are cast to FileItem, so any other row type fails here.
    return describe((FileItem)o);
  }
}
