/*
 * Lets a conflict-solver window close its companion base-changes window: only closing is acted on,
 * and it forwards to CommonBaseWindow.closeWindow, while open, hide and dispose events are
 * ignored.
 */
package norterex;

class CommonBaseCloseListener implements WindowListener {
  final FileCompareManager owner;
  final CommonBaseWindow commonBase;

  CommonBaseCloseListener(FileCompareManager owner, CommonBaseWindow commonBase) {
    this.owner = owner;
    this.commonBase = commonBase;
  }

  @Override
  public void onOpen() {
  }

  @Override
  public void onClose() {
    commonBase.closeWindow();
  }

  @Override
  public void onHide() {
  }

  @Override
  public void onDispose() {
  }
}
