/*
 * Final step of the certificate-only save: after the base success handling, it runs the caller's
 * continuation.
 */
package norterex;

class ConnectionDoneCallback extends SimpleCallback {

  final ConnectionCheckCallback parent;

  ConnectionDoneCallback(ConnectionCheckCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    this.parent.onComplete.run();
  }
}
