package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Walks the entries of a menu. The entries of a group (or of a menu with an id) come from
 * {@link #groups}; a submenu is walked inline unless a visitor shows it otherwise.
 */
abstract class MenuVisitor {
	@NotNull
	MenuRegistry groups = new MenuRegistry();

	protected abstract void visitSeparator();

	protected abstract void visitAction(@NotNull MenuAction action);

	protected void visitSubmenu(@NotNull MenuModel submenu) {
		submenu.accept(this);
	}
}
