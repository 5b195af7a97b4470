package norterex;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.jetbrains.annotations.NotNull;

/**
 * The buttons of a toolbar, by action id, with gaps between them.
 */
public class ToolbarModel {
	private final List<Object> entries = new ArrayList<>();

	public void addButton(@NotNull ActionId id) {
		entries.add(id);
	}

	/**
	 * Adds a gap: a wide one shows a separator line, a narrow one only some space.
	 */
	public void addGap(boolean wide) {
		entries.add(wide);
	}

	/**
	 * The ids of the buttons, in their order, without the gaps.
	 */
	@NotNull
	public List<ActionId> getButtons() {
		final List<ActionId> buttons = new ArrayList<>();
		for (Object entry : entries) {
			if (entry instanceof ActionId) {
				buttons.add((ActionId)entry);
			}
		}
		return buttons;
	}

	public void clear() {
		entries.clear();
	}

	/**
	 * Replaces the popup's tool items with those of the buttons that the provider has an action
	 * for; a gap only stands between two shown buttons.
	 */
	public void install(@NotNull Popup popup, @NotNull ButtonProvider provider) {
		fill(popup.getToolBar(), provider, action -> {
		});
	}

	/**
	 * Fills a window's main toolbar likewise, with the button of its menu action, then the button of its menu, at the end; the toolbar's
	 * listener learns of each action run from it.
	 */
	public void apply(@NotNull ToolbarDecorator toolbar, @NotNull ButtonProvider provider) {
		fill(toolbar.getToolBar(), provider, toolbar::actionPerformed);
		final CheckableAction menuAction = toolbar.getMenuAction();
		if (menuAction != null) {
			addItem(toolbar.getToolBar(), menuAction, toolbar::actionPerformed);
		}
		final MenuModel menu = toolbar.getMenu();
		if (menu != null) {
			addMenuItem(toolbar.getToolBar(), menu, provider);
		}
	}

	/**
	 * Enables each of the toolbar's buttons as its action is.
	 */
	public static void updateEnablement(@NotNull ToolbarDecorator toolbar) {
		for (ToolItem item : toolbar.getToolBar().getItems()) {
			if (item.getData() instanceof CheckableAction) {
				item.setEnabled(((CheckableAction) item.getData()).isEnabled());
			}
		}
	}

	private static void addMenuItem(@NotNull ToolBar toolBar, @NotNull MenuModel menu, @NotNull ButtonProvider provider) {
		ToolItem item = new ToolItem(toolBar, SWT.PUSH);
		item.setText(menu.getTitle());
		item.addListener(SWT.Selection, event -> {
			Rectangle bounds = item.getBounds();
			Point location = toolBar.toDisplay(bounds.x, bounds.y + bounds.height);
			MenuPopup.show(toolBar, List.of(menu), provider, location.x, location.y);
		});
	}

	private void fill(@NotNull ToolBar toolBar, @NotNull ButtonProvider provider, @NotNull Consumer<CheckableAction> performed) {
		for (ToolItem item : toolBar.getItems()) {
			item.dispose();
		}
		Boolean pendingGap = null;
		for (Object entry : entries) {
			if (entry instanceof Boolean) {
				if (toolBar.getItemCount() > 0) {
					pendingGap = pendingGap != null && pendingGap || (Boolean)entry;
				}
				continue;
			}
			CheckableAction action = provider.getButton((ActionId)entry);
			if (action == null) {
				continue;
			}
			if (pendingGap != null) {
				ToolItem gap = new ToolItem(toolBar, SWT.SEPARATOR);
				if (!pendingGap) {
					gap.setWidth(16);
				}
				pendingGap = null;
			}
			addItem(toolBar, action, performed);
		}
	}

	private static void addItem(@NotNull ToolBar toolBar, @NotNull CheckableAction action, @NotNull Consumer<CheckableAction> performed) {
		ToolItem item = new ToolItem(toolBar, action.isCheckable() ? SWT.CHECK : SWT.PUSH);
		if (action.getImage() != null) {
			item.setImage(action.getImage());
		}
		else if (action.getTitle() != null || action.getId() != null) {
			item.setText(action.getTitle() != null ? action.getTitle() : Labels.fromId(action.getId()));
		}
		item.setToolTipText(action.getDescription() != null ? action.getDescription() : action.getTitle());
		item.setData(action);
		item.setEnabled(action.isEnabled());
		item.setSelection(action.isChecked());
		item.addListener(SWT.Selection, event -> {
			action.invoke();
			performed.accept(action);
		});
	}
}
