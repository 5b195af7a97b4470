/*
 * Wraps four boolean startup options, each read and written through a BooleanSetting on the same
 * config node. Only the log-window preference has a computed default; the others default to true,
 * true and false.
 */
package norterex;

/**
 * Settings for application startup.
 */
public final class StartupSettings {

  private final BooleanSetting reopenLastUsedRepositories;
  private final BooleanSetting showWelcomeDialog;
  private final BooleanSetting preferLogWindow;
  private final BooleanSetting preferLogWindowAuto;

  public StartupSettings(ConfigNode config) {
    // prefer the log window by default unless the reopen option has been stored already
    final boolean defaultPreferLogWindow = !config.hasKey("reopenLastUsedRepositories");
    reopenLastUsedRepositories = new BooleanSetting("reopenLastUsedRepositories", true, config);
    showWelcomeDialog = new BooleanSetting("showWelcomeDialog", true, config);
    // For example, a config without reopenLastUsedRepositories gives preferLogWindow a default of
    // true. A config holding that key, with either value, gives false.
    preferLogWindow = new BooleanSetting("preferLogWindow", defaultPreferLogWindow, config);
    preferLogWindowAuto = new BooleanSetting("preferLogWindow.auto", false, config);
  }

  public boolean isPreferLogWindow() {
    return preferLogWindow.get();
  }

  public void setPreferLogWindow(boolean show) {
    preferLogWindow.set(show);
  }

  public boolean isReopenLastUsedRepositories() {
    return reopenLastUsedRepositories.get();
  }

  public void setReopenLastUsedRepositories(boolean reopenLastUsedRepositories) {
    this.reopenLastUsedRepositories.set(reopenLastUsedRepositories);
  }

  public boolean isShowWelcomeDialog() {
    return showWelcomeDialog.get();
  }

  public void setShowWelcomeDialog(boolean showWelcomeDialog) {
    this.showWelcomeDialog.set(showWelcomeDialog);
  }

  public boolean isPreferLogWindowAuto() {
    return preferLogWindowAuto.get();
  }

  public void setPreferLogWindowAuto(boolean preferLogWindowAuto) {
    this.preferLogWindowAuto.set(preferLogWindowAuto);
  }
}
