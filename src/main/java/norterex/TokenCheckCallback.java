/*
 * Continuation run when the certificate password verifies. It stores the password field's text
 * into the credential and then hands on to TokenCheckDone.
 */
package norterex;

class TokenCheckCallback extends SimpleCallback
{
    final Credentials connection;
    final ProgressListener task;
    final Runnable onDone;
    final AzureSettingsEditor owner;

    TokenCheckCallback(
        AzureSettingsEditor owner,
        Credentials connection,
        ProgressListener task,
        Runnable onDone
    )
    {
        this.owner = owner;
        this.connection = connection;
        this.task = task;
        this.onDone = onDone;
    }

    @Override
    public void onSuccess()
    {
        // Assumes the password field exists; checkConnection only builds this callback when it
        // does.
        this.connection.setToken(this.owner.passwordField.getTextOrNull());
        this.connection.store(this.task, new TokenCheckDone(this));
    }
}
