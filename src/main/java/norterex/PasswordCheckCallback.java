/*
 * Once a certificate check succeeds, copies the password field's text into the credentials as the
 * secret, stores them with the task, and runs the onDone of the parent's parent after that store
 * succeeds.
 */
package norterex;

class PasswordCheckCallback extends SimpleCallback
{
    final CertificateCheckDone parent;
    final Credentials password;

    PasswordCheckCallback(CertificateCheckDone parent, Credentials password)
    {
        this.parent = parent;
        this.password = password;
    }

    @Override
    public void onSuccess()
    {
        this.password.setSecret(this.parent.parent.owner.passwordField.getTextOrNull());
        this.password.store(this.parent.parent.task, new SimpleCallback() {
            @Override
            public void onSuccess()
            {
                // The default success handling runs before onDone.
                super.onSuccess();
                PasswordCheckCallback.this.parent.parent.onDone.run();
            }
        });
    }
}
