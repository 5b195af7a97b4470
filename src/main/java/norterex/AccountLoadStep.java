/*
 * Callback that, when invoked, runs the parent's repository loader and then the parent's task,
 * chaining a CompletionStep after it.
 */
package norterex;

class AccountLoadStep extends SimpleCallback {
  final TaskRunner runner;
  final CertificateCheckDone outer;

  AccountLoadStep(CertificateCheckDone outer, TaskRunner runner) {
    this.outer = outer;
    this.runner = runner;
  }

  @Override
  public void call() {
    runner.run(outer.parent.repos.loader.load());
    runner.run(outer.parent.task, new CompletionStep(this));
  }
}
