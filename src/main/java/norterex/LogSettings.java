/*
 * Holds the log's sort mode, show-all flag and optional revision filter source. The meta-refs
 * setting is read once into a static field when the class loads, so isShowMetaRefs returns the
 * same value for every instance.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogSettings
{
  public static final LogSortMode defaultSortMode = LogSortMode.DEFAULT;
  public static final boolean showMetaRefs = new ShowMetaRefsOption().getBoolean();

  @NotNull
  private final LogSortMode sortMode;
  private final boolean showAll;
  private final RevisionFilterSource filterSource;

  public LogSettings( @NotNull LogSortMode sortMode, boolean showAll, @Nullable RevisionFilterSource filterSource )
  {
    this.sortMode = sortMode;
    this.showAll = showAll;
    this.filterSource = filterSource;
  }

  public boolean isShowAll()
  {
    return showAll;
  }

  @NotNull
  public LogSortMode getSortMode()
  {
    return sortMode;
  }

  public boolean isShowMetaRefs()
  {
    return showMetaRefs;
  }

  @Nullable
  public RevisionFilterSource getFilterSource()
  {
    return filterSource;
  }
}
