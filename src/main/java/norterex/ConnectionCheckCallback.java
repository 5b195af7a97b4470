/*
 * First step when only the certificate password changed. Once the credential runner is prepared,
 * it sets the typed password and stores it, then hands ConnectionDoneCallback the task of running
 * the editor's continuation.
 */
package norterex;

class ConnectionCheckCallback extends SimpleCallback {

  final GitLabSettingsEditor owner;
  final TaskRunner executor;
  final ProgressListener task;
  final Runnable onComplete;

  ConnectionCheckCallback(
      GitLabSettingsEditor owner, TaskRunner executor, ProgressListener task, Runnable onComplete) {
    this.owner = owner;
    this.executor = executor;
    this.task = task;
    this.onComplete = onComplete;
  }

  @Override
  public void onSuccess() {
    this.executor.setPassword(this.owner.certificatePasswordField.getTextOrNull());
    ConnectionDoneCallback callback = new ConnectionDoneCallback(this);
    this.executor.store(this.task, callback);
  }
}
