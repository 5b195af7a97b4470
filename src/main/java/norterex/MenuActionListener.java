package norterex;

import org.jetbrains.annotations.NotNull;

/**
 * Fills a menu with the main window's menus, each as a cascade.
 */
class MenuActionListener implements ActionListener {
	final MainMenuBuilder owner;
	final ButtonProvider provider;

	MenuActionListener(MainMenuBuilder owner, ButtonProvider provider) {
		this.owner = owner;
		this.provider = provider;
	}

	@Override
	public void fill(@NotNull PopupTarget menu) {
		PopupMenuRequest request = new PopupMenuRequest(owner, menu, provider);
		for (MenuModel model : owner.getMenuBar().getMenus()) {
			request.visitSubmenu(model);
		}
	}
}
