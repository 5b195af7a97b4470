package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The user's display preferences.
 */
public class Preferences implements DateFormatSource, ContextInfo {
  @NotNull
  private final Formats formats;
  @NotNull
  private final PreferenceStore store;
  @NotNull
  private final FilterOptions filterSettings;
  @Nullable
  private ActionRegistry actionRegistry;
  @Nullable
  private FileTree fileTree;

  public Preferences(@NotNull Formats formats) {
    this(formats, new PreferenceStore(java.util.prefs.Preferences.userRoot().node("norterex")));
  }

  public Preferences(@NotNull Formats formats, @NotNull PreferenceStore store) {
    this.formats = formats;
    this.store = store;
    this.filterSettings = new FilterOptions(store);
  }

  /**
   * Which parts of a commit the Log's filter looks at.
   */
  @NotNull
  public FilterOptions getFilterSettings() {
    return filterSettings;
  }

  /**
   * Remembers a setting of a dialog.
   */
  public void putBoolean(@NotNull String key, boolean value) {
    store.setBoolean(key, value);
  }

  /**
   * The confirmations the user chose not to be asked again, kept in these preferences.
   */
  @NotNull
  public Runner getRunner() {
    return new Runner(store);
  }

  @NotNull
  @Override
  public Formats getFormats() {
    return formats;
  }

  /**
   * The store these preferences are kept in.
   */
  @NotNull
  public PreferenceStore getPreferences() {
    return store;
  }

  /**
   * The actions of the Log window opened last; the choosers of the other windows offer them.
   */
  public void setActionRegistry(@NotNull ActionRegistry actionRegistry) {
    this.actionRegistry = actionRegistry;
  }

  @NotNull
  @Override
  public ActionRegistry getActionRegistry() {
    return Check.notNull(actionRegistry);
  }

  /**
   * The files of the last working-tree scan that was handed on; nothing scans for the choosers yet.
   */
  @NotNull
  @Override
  public FileTree getFileTree() {
    return Check.notNull(fileTree);
  }
}
