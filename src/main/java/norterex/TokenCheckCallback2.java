/*
 * Runs once the token credentials are prepared. It puts the typed token in as the password and
 * stores it, and UrlCheckCallback continues from there. It keeps the settings and the progress
 * listener so that later steps can reach the certificate credentials.
 */
package norterex;

class TokenCheckCallback2 extends SimpleCallback {

  final GitLabSettingsEditor owner;
  final TaskRunner executor;
  final ProgressListener task;
  final Runnable onComplete;
  final HostedRepoSettings settings;

  TokenCheckCallback2(
      GitLabSettingsEditor owner,
      TaskRunner executor,
      ProgressListener task,
      Runnable onComplete,
      HostedRepoSettings settings) {
    this.owner = owner;
    this.executor = executor;
    this.task = task;
    this.onComplete = onComplete;
    this.settings = settings;
  }

  @Override
  public void onSuccess() {
    this.executor.setPassword(this.owner.tokenField.getTextOrNull());
    UrlCheckCallback callback = new UrlCheckCallback(this);
    this.executor.store(this.task, callback);
  }
}
