package norterex;

class LogViewDisposable extends ThrottledRunner {
  final LogView owner;

  LogViewDisposable(LogView owner, ClientFlags flags) {
    this.owner = owner;
    super(flags);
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
