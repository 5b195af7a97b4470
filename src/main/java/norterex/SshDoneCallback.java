/*
 * Last step of the token-plus-certificate save; it runs the continuation held by
 * TokenCheckCallback2.
 */
package norterex;

class SshDoneCallback extends SimpleCallback {

  final SshCheckCallback parent;

  SshDoneCallback(SshCheckCallback parent) {
    this.parent = parent;
  }

  @Override
  public void onSuccess() {
    super.onSuccess();
    this.parent.parent.parent.onComplete.run();
  }
}
