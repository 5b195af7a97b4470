package norterex;

import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The main toolbar of a window: the buttons its {@link ToolbarModel} shows, then the button of its menu action and
 * the button that drops down its menu.
 */
public final class ToolbarDecorator {
	@NotNull
	private final ToolBar toolBar;
	@Nullable
	private Consumer<CheckableAction> actionListener;
	@Nullable
	private CheckableAction menuAction;
	@Nullable
	private MenuModel menu;

	private ToolbarDecorator(@NotNull ToolBar toolBar) {
		this.toolBar = toolBar;
	}

	@NotNull
	public static ToolbarDecorator create(@NotNull Shell shell) {
		return new ToolbarDecorator(new ToolBar(shell, SWT.FLAT | SWT.RIGHT));
	}

	/**
	 * Told of each action the user runs from the toolbar.
	 */
	public void setActionListener(@Nullable Consumer<CheckableAction> actionListener) {
		this.actionListener = actionListener;
	}

	@NotNull
	public Control getControl() {
		return toolBar;
	}

	public void configure(@NotNull ToolbarCustomizer customizer) {
		customizer.customize(this);
	}

	public void setMenuAction(@Nullable CheckableAction menuAction) {
		this.menuAction = menuAction;
	}

	/**
	 * The menu the toolbar's last button drops down.
	 */
	public void setMenu(@Nullable MenuModel menu) {
		this.menu = menu;
	}

	@Nullable
	MenuModel getMenu() {
		return menu;
	}

	@NotNull
	ToolBar getToolBar() {
		return toolBar;
	}

	@Nullable
	CheckableAction getMenuAction() {
		return menuAction;
	}

	void actionPerformed(@NotNull CheckableAction action) {
		if (actionListener != null) {
			actionListener.accept(action);
		}
	}
}
