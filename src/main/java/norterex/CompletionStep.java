/*
 * Last callback in the chain: after the base call, it runs the parent's onDone hook.
 */
package norterex;

class CompletionStep extends SimpleCallback {
  final AccountLoadStep owner;

  CompletionStep(AccountLoadStep owner) {
    this.owner = owner;
  }

  @Override
  public void call() {
    super.call();
    owner.outer.parent.onDone.run();
  }
}
