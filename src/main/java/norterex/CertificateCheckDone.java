/*
 * Runs after the token is stored and decides whether the certificate password still needs
 * verifying before the caller's onDone runs.
 */
package norterex;

class CertificateCheckDone extends SimpleCallback
{
    final CertificateCheckCallback parent;

    CertificateCheckDone(CertificateCheckCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
        // With no password field, or a masked one, there is nothing to check and onDone runs. If
        // the editor is disposed, the chain stops without calling onDone. Otherwise the stored
        // password is verified with PasswordCheckCallback.
        if (this.parent.owner.passwordField == null) {
            this.parent.onDone.run();
        } else if (this.parent.owner.passwordField.getControl().isDisposed()) {
            // the editor is already closed, nothing left to do
        } else if (this.parent.owner.passwordField.isMasked()) {
            this.parent.onDone.run();
        } else {
            Credentials password = this.parent.repository.getSslClientCertificatePassword();
            password.verify(this.parent.task, new PasswordCheckCallback(this, password));
        }

    }
}
