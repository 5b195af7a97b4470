package norterex;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The actions a panel runs for its selected items, by key: under each key the first of its actions that is enabled.
 */
final class SelectionActions {
	private final Map<ActionId, Runnable> actions = new LinkedHashMap<>();
	@Nullable
	private ActionId defaultKey;
	@Nullable
	private ActionId alternativeKey;
	@Nullable
	private MenuModel menu;
	@Nullable
	private ButtonProvider menuActions;

	void add(@NotNull ActionId key, @NotNull ButtonProvider provider, @NotNull Supplier selectedItems, @NotNull ActionId... ids) {
		this.actions.put(key, () -> runFirstEnabled(provider, selectedItems, ids));
	}

	/**
	 * The key whose actions opening an item (double-click or Enter) runs.
	 */
	void setDefault(@NotNull ActionId key) {
		this.defaultKey = key;
	}

	/**
	 * The key whose actions opening an item with the Ctrl/Command key held runs.
	 */
	void setAlternative(@NotNull ActionId key) {
		this.alternativeKey = key;
	}

	/**
	 * The context menu of the panel's items, with the provider's actions for its entries.
	 */
	void setMenu(@NotNull MenuModel menu, @NotNull ButtonProvider actions) {
		this.menu = menu;
		this.menuActions = actions;
	}

	void install(@NotNull Control table) {
		table.addListener(SWT.DefaultSelection, e -> {
			final ActionId key = (e.stateMask & SWT.MOD1) != 0 ? this.alternativeKey : this.defaultKey;
			if (key != null) {
				run(key);
			}
		});
		final Menu popup = new Menu(table);
		popup.addListener(SWT.Show, e -> {
			if (this.menu != null && this.menuActions != null) {
				MenuPopup.fill(popup, List.of(this.menu), this.menuActions);
			}
		});
		table.setMenu(popup);
	}

	void run(@NotNull ActionId key) {
		final Runnable action = this.actions.get(key);
		if (action != null) {
			action.run();
		}
	}

	private static void runFirstEnabled(@NotNull ButtonProvider provider, @NotNull Supplier selectedItems, @NotNull ActionId... ids) {
		final Object selection = selectedItems.get();
		if (selection == null || selection instanceof Collection && ((Collection) selection).isEmpty()) {
			return;
		}
		for (ActionId id : ids) {
			final CheckableAction action = provider.getAction(id);
			if (action != null && action.isEnabled()) {
				action.invoke();
				return;
			}
		}
	}
}
