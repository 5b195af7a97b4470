/*
 * Adapts a Runnable to a BaseAction, running it whenever execute is called.
 */
package norterex;

class RunnableAction extends BaseAction
{
  final Runnable action;

  RunnableAction(Runnable runnable)
  {
    this.action = runnable;
  }

  @Override
  protected void execute()
  {
    this.action.run();
  }
}
