package norterex;

class CertificateCheckCallback extends Completion
{
    final Credentials connection;
    final Cancellation task;
    final Runnable onDone;
    final AzureDevOpsConfig repository;
    final AzureSettingsEditor owner;

    CertificateCheckCallback(
        AzureSettingsEditor owner,
        Credentials connection,
        Cancellation task,
        Runnable onDone,
        AzureDevOpsConfig repository
    )
    {
        this.owner = owner;
        this.connection = connection;
        this.task = task;
        this.onDone = onDone;
        this.repository = repository;
    }

    @Override
    public void onComplete()
    {
        this.connection.setToken(this.owner.tokenField.getValue());
        this.connection.store(this.task, new CertificateCheckDone(this));
    }
}
