/*
 * Used by LogMenuBuilder's log popups when they walk the Changes menu: each visited separator
 * becomes a popup separator, and each action becomes an item built by the ActionSource, added in
 * visit order.
 */
package norterex;

import org.jetbrains.annotations.NotNull;

// Copies the visited menu entries into a popup target.
class LogActionTask extends MenuVisitor
{
    final PopupTarget target;
    final ActionSource source;
    final LogMenuBuilder owner;

    LogActionTask(LogMenuBuilder owner, PopupTarget target, ActionSource source)
    {
        this.owner = owner;
        this.target = target;
        this.source = source;
    }

    @Override
    protected void visitSeparator()
    {
        this.target.addSeparator();
    }

    @Override
    protected void visitAction(@NotNull MenuAction action)
    {
        this.target.addItem(this.source.createItem(action));
    }
}
