/*
 * A checkable action whose toggle does nothing. It keeps only its key and the owning handler.
 */
package norterex;

class NoOpAction extends CheckableAction {
  final RefDragHandler parent;

  NoOpAction(RefDragHandler parent, String key) {
    super(key);
    this.parent = parent;
  }

  @Override
  protected void onToggle() {
  }

}
