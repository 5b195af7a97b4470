/*
 * Runs once the token is stored and decides whether the certificate password must be saved too.
 * With no password field, or a masked one, the continuation runs now, and a typed password starts
 * SshCheckCallback. If the field's control is already disposed, the chain ends without running the
 * continuation.
 */
package norterex;

class UrlCheckCallback extends SimpleCallback {

  final TokenCheckCallback2 parent;

  UrlCheckCallback(TokenCheckCallback2 parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    if (this.parent.owner.certificatePasswordField == null) {
      this.parent.onComplete.run();
    } else if (!this.parent.owner.certificatePasswordField.getControl().isDisposed()) {
      if (this.parent.owner.certificatePasswordField.isMasked()) {
        this.parent.onComplete.run();
      } else {
        TaskRunner executor = this.parent.settings.getCertificateCredentials();
        SshCheckCallback callback = new SshCheckCallback(this, executor);
        executor.prepare(this.parent.task, callback);
      }
    }
  }
}
