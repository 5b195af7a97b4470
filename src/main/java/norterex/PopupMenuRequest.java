package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a context menu of the main window with the entries of a menu, taking the actions from a
 * button provider; submenus become cascades.
 */
class PopupMenuRequest extends MenuVisitor {
	final MainMenuBuilder owner;
	final PopupTarget target;
	final ButtonProvider provider;

	PopupMenuRequest(MainMenuBuilder owner, PopupTarget target, ButtonProvider provider) {
		this.owner = owner;
		this.target = target;
		this.provider = provider;
	}

	@Override
	protected void visitSeparator() {
		target.addSeparator();
	}

	@Override
	protected void visitAction(@NotNull MenuAction action) {
		final CheckableAction button = provider.getButton(action.getActionId());
		target.addItem(button, button instanceof CommandAction command ? command.getLabel(action.getLabel()) : action.getLabel());
	}

	@Override
	protected void visitSubmenu(@NotNull MenuModel submenu) {
		submenu.accept(new PopupMenuRequest(owner, target.addSubmenu(submenu.getTitle()), provider));
	}
}
