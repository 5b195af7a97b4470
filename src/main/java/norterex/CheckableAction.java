package norterex;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * An action shown as a menu item or tool item; a checkable one carries a checked state that the
 * user toggles.
 */
public class CheckableAction {
	@Nullable
	private ActionId actionId;
	private String title;
	@Nullable
	private Image image;
	private String description;
	private boolean checkable;
	private boolean checked;
	private boolean enabled = true;
	private final List<Runnable> stateListeners = new ArrayList<>();

	public CheckableAction() {
	}

	public CheckableAction(String title) {
		this.title = title;
	}

	public void setActionId(@Nullable ActionId actionId) {
		this.actionId = actionId;
	}

	@Nullable
	public ActionId getId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Nullable
	public Image getImage() {
		return image;
	}

	public void setImage(@Nullable Image image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * Performs the action as the user chose it: flips a checkable item's state, then calls
	 * {@link #onToggle()}. A disabled action does nothing.
	 */
	public void invoke() {
		if (!isEnabled()) {
			return;
		}
		if (checkable) {
			checked = !checked;
		}
		toggle();
	}

	/**
	 * Performs the toggle; by default calls {@link #onToggle()}.
	 */
	protected void toggle() {
		onToggle();
	}

	/**
	 * Whether the Branches view's sections are on, which a sectioning option needs to apply; without that need, true.
	 */
	protected boolean isSectionize() {
		return true;
	}

	/**
	 * Enables the action while {@link #isSectionize()} holds and tells the controls that show it.
	 */
	public void updateEnabled() {
		enabled = isSectionize();
		for (Runnable listener : new ArrayList<>(stateListeners)) {
			listener.run();
		}
	}

	/**
	 * Recomputes the enabled state from {@link #computeSelected()}.
	 */
	protected void refresh() {
		enabled = computeSelected();
	}

	/**
	 * Recomputes the enabled state and tells the controls that show the action.
	 */
	public void update() {
		refresh();
		for (Runnable listener : new ArrayList<>(stateListeners)) {
			listener.run();
		}
	}

	/**
	 * Called on each {@link #update()}, so that a control showing the action follows its state.
	 */
	public void addStateListener(@NotNull Runnable listener) {
		stateListeners.add(listener);
	}

	/**
	 * Drops the listeners of the controls that showed the action, once their window is closed.
	 */
	public void release() {
		stateListeners.clear();
	}

	/**
	 * Whether the action is offered in the view it belongs to; by default always.
	 */
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Whether the action applies to the current state; the default applies always.
	 */
	protected boolean computeSelected() {
		return true;
	}

	protected boolean isTriState() {
		return false;
	}

	/**
	 * Called when the user has toggled the item; a checkable item's state is already flipped.
	 */
	protected void onToggle() {
		execute();
	}

	/**
	 * Does what the action stands for; called on each toggle unless the subclass overrides {@link #onToggle()}.
	 * By default opens the action's window.
	 */
	protected void execute() {
		openWindow();
	}

	/**
	 * Opens the window the action shows; called from {@link #execute()} unless the subclass overrides it.
	 */
	protected void openWindow() {
	}
}
