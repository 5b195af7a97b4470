package norterex;

class TokenCheckDone extends Completion
{
    final TokenCheckCallback parent;

    TokenCheckDone(TokenCheckCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public void onComplete()
    {
        super.onComplete();
        this.parent.onDone.run();
    }
}
