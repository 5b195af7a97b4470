/*
 * Builds a flat toolbar and a context menu on a parent composite and sets that menu on both. Each
 * time the menu shows, its items are disposed and built again. First the action listeners fill a
 * fresh PopupTarget, then the popup listeners do, each in the order it was added.
 */
package norterex;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;

/**
 * A popup panel: a toolbar and a context menu that its listeners fill anew each time it is shown.
 */
public final class Popup {
	@NotNull
	private final ToolBar toolBar;
	@NotNull
	private final Menu menu;
	/**
	 * Copy-on-write lists, so a listener added while the menu is being filled does not disturb the
	 * running loop; the loop sees the list as it was when it began.
	 */
	private final List<ActionListener> actionListeners = new CopyOnWriteArrayList<>();
	private final List<PopupListener> listeners = new CopyOnWriteArrayList<>();

	public Popup(@NotNull Composite parent) {
		toolBar = new ToolBar(parent, SWT.FLAT);
		menu = new Menu(parent);
		parent.setMenu(menu);
		toolBar.setMenu(menu);
		menu.addListener(SWT.Show, event -> fillMenu());
	}

	@NotNull
	public ToolBar getToolBar() {
		return toolBar;
	}

	@NotNull
	public Menu getMenu() {
		return menu;
	}

	public void addActionListener(@NotNull ActionListener listener) {
		actionListeners.add(listener);
	}

	public void addListener(@NotNull PopupListener listener) {
		listeners.add(listener);
	}

	private void fillMenu() {
		// Disposing each old item also takes off the show listener that PopupTarget put on this
		// menu for that item.
		for (MenuItem item : menu.getItems()) {
			item.dispose();
		}
		PopupTarget target = new PopupTarget(menu);
		for (ActionListener listener : actionListeners) {
			listener.fill(target);
		}
		for (PopupListener listener : listeners) {
			listener.fill(target);
		}
	}
}
