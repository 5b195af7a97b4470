package norterex;

class LogViewDisposable extends ThrottledRunner {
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
  public void flush() {
    super.flush();
    owner.graphPanel.refresh();
  }
}
