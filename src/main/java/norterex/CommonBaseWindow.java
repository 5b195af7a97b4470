/*
 * A toggleable action that shows one base-changes ConflictSolverWindow for a fixed diff, titles
 * and view settings, and uses the owner's shell, window factory and default window settings.
 */
package norterex;

class CommonBaseWindow extends CheckableAction {
  private final String title;
  private final String leftTitle;
  private final String rightTitle;
  private final LineDiff baseData;
  private final CompareViewSettings viewSettings;
  private ConflictSolverWindow window;
  final FileCompareManager owner;

  protected CommonBaseWindow(FileCompareManager owner, String title, String leftTitle, String rightTitle, LineDiff common, CompareViewSettings viewSettings) {
    this.owner = owner;
    this.title = title;
    this.leftTitle = leftTitle;
    this.rightTitle = rightTitle;
    this.baseData = common;
    this.viewSettings = viewSettings;
  }

  @Override
  protected void openWindow() {
    // An existing window that is not yet disposed is reused by bringing it to the front, so at
    // most one window per action is live at a time.
    if (window != null && !window.isDisposed()) {
      window.bringToFront();
    } else {
      window = new ConflictSolverWindow(owner.parentShell, title, true, null, viewSettings, owner.windowFactory, owner.appContext.getWindowSettings().getDefaults());
      window.open();
      // Content is set only after open() has returned.
      window.setContent(baseData, leftTitle, rightTitle, "Common Base", null, null);
    }
  }

  protected void closeWindow() {
    // Closing is skipped when no window was created or the user already disposed it.
    if (window != null && !window.isDisposed()) {
      window.close();
    }
  }
}
