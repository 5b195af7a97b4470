/*
 * Dialog action that, once executed, runs the owning CommitCommand's continuation field.
 */
package norterex;

class ContinueAction extends BaseAction
{
  final CommitCommand owner;

  ContinueAction(CommitCommand owner)
  {
    this.owner = owner;
  }

  @Override
  protected void execute()
  {
    this.owner.continuation.run();
  }
}
