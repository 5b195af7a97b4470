/*
 * Once the certificate credentials are prepared, sets the typed certificate password and stores
 * it, reaching back two levels for the field and the progress listener.
 */
package norterex;

class SshCheckCallback extends SimpleCallback {

  final UrlCheckCallback parent;
  final TaskRunner executor;

  SshCheckCallback(UrlCheckCallback parent, TaskRunner executor) {
    this.parent = parent;
    this.executor = executor;
  }

  @Override
  public void onSuccess() {
    this.executor.setPassword(this.parent.parent.owner.certificatePasswordField.getTextOrNull());
    SshDoneCallback callback = new SshDoneCallback(this);
    this.executor.store(this.parent.parent.task, callback);
  }
}
