/*
 * Reports LogView's disposal as the refresher's own, and repaints the view's graph panel after
 * disposing.
 */
package norterex;

class LogViewDisposable extends ViewWrapper {
  final LogView owner;

  LogViewDisposable(LogView owner, ClientFlags flags) {
    super(flags);
    this.owner = owner;
  }

  @Override
  public boolean isDisposed() {
    return owner.isDisposed();
  }

  @Override
  public void dispose() {
    super.dispose();
    owner.graphPanel.refresh();
  }
}
