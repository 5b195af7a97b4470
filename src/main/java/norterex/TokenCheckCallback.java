package norterex;

class TokenCheckCallback extends Completion
{
    final Credentials connection;
    final Cancellation task;
    final Runnable onDone;
    final AzureSettingsEditor owner;

    TokenCheckCallback(
        AzureSettingsEditor owner,
        Credentials connection,
        Cancellation task,
        Runnable onDone
    )
    {
        this.owner = owner;
        this.connection = connection;
        this.task = task;
        this.onDone = onDone;
    }

    @Override
    public void onComplete()
    {
        this.connection.setToken(this.owner.passwordField.getValue());
        this.connection.store(this.task, new TokenCheckDone(this));
    }
}
