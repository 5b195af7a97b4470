package norterex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Decorations;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.jetbrains.annotations.NotNull;

/**
 * The menus of a window: those of its menu bar, the menus of its views and its context menus, by
 * name.
 */
public class MenuBarModel {
	private final List<MenuModel> menus = new ArrayList<>();
	private final Map<String, MenuModel> viewMenus = new LinkedHashMap<>();
	private final Map<String, MenuModel> contextMenus = new LinkedHashMap<>();

	public void addMenu(@NotNull MenuModel menu) {
		menus.add(menu);
	}

	@NotNull
	public List<MenuModel> getMenus() {
		return Collections.unmodifiableList(menus);
	}

	/**
	 * The menu of the view of that name, made empty on first use.
	 */
	@NotNull
	public MenuModel getMenu(@NotNull String name) {
		return viewMenus.computeIfAbsent(name, MenuModel::new);
	}

	@NotNull
	public MenuModel getContextMenu(@NotNull String name) {
		return contextMenus.computeIfAbsent(name, MenuModel::new);
	}

	@NotNull
	List<MenuModel> getAllMenus() {
		List<MenuModel> all = new ArrayList<>(menus);
		all.addAll(viewMenus.values());
		all.addAll(contextMenus.values());
		return all;
	}

	/**
	 * Ends the building of the menu bar: a menu left without entries, and without an id by which it
	 * is filled later, is dropped.
	 */
	public void complete() {
		menus.removeIf(menu -> menu.getId() == null && menu.isEmpty());
	}

	/**
	 * Shows the menus as the window's menu bar; the groups are filled from the registry.
	 */
	public void install(@NotNull ActionSource source, @NotNull MenuRegistry groups, @NotNull Decorations window) {
		Menu bar = new Menu(window, SWT.BAR);
		for (MenuModel menu : menus) {
			MenuItem item = new MenuItem(bar, SWT.CASCADE);
			item.setText(menu.getTitle());
			Menu dropDown = new Menu(window, SWT.DROP_DOWN);
			item.setMenu(dropDown);
			MenuFiller filler = new MenuFiller(new PopupTarget(dropDown), source);
			filler.groups = groups;
			menu.accept(filler);
		}
		Menu old = window.getMenuBar();
		window.setMenuBar(bar);
		if (old != null) {
			old.dispose();
		}
	}

	private static final class MenuFiller extends MenuVisitor {
		private final PopupTarget target;
		private final ActionSource source;

		MenuFiller(PopupTarget target, ActionSource source) {
			this.target = target;
			this.source = source;
		}

		@Override
		protected void visitSeparator() {
			target.addSeparator();
		}

		@Override
		protected void visitAction(@NotNull MenuAction action) {
			target.addItem(source.createItem(action), action.getLabel());
		}

		@Override
		protected void visitSubmenu(@NotNull MenuModel submenu) {
			MenuFiller filler = new MenuFiller(target.addSubmenu(submenu.getTitle()), source);
			filler.groups = groups;
			submenu.accept(filler);
		}
	}
}
