/*
 * Last step of the password chain: once storing succeeds, the caller's onDone runs.
 */
package norterex;

class TokenCheckDone extends SimpleCallback
{
    final TokenCheckCallback parent;

    TokenCheckDone(TokenCheckCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onSuccess()
    {
        super.onSuccess();
        this.parent.onDone.run();
    }
}
