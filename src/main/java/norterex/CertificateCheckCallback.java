/*
 * Continuation run when a typed Azure token passes verification. It copies the token field's
 * current text into the verified credential, stores it, and hands on to CertificateCheckDone,
 * which can then check the certificate password.
 */
package norterex;

class CertificateCheckCallback extends SimpleCallback
{
    final Credentials connection;
    final ProgressListener task;
    final Runnable onDone;
    final AzureDevOpsConfig repository;
    final AzureSettingsEditor owner;
    final AccountLoading repos;

    CertificateCheckCallback(
        AzureSettingsEditor owner,
        Credentials connection,
        ProgressListener task,
        Runnable onDone,
        AzureDevOpsConfig repository
    )
    {
        this.owner = owner;
        this.connection = connection;
        this.task = task;
        this.onDone = onDone;
        this.repository = repository;
        this.repos = new AccountLoading(repository, owner.workspace, owner.logger, task);
    }

    @Override
    public void onSuccess()
    {
        // The text is read when verification succeeds, not when the check started.
        this.connection.setToken(this.owner.tokenField.getTextOrNull());
        this.connection.store(this.task, new CertificateCheckDone(this));
    }
}
