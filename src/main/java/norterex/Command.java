package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A command of a menu; a hidden command does not run.
 */
public abstract class Command {
	@NotNull
	private CommandState state = CommandState.on;
	private boolean visible = true;

	protected abstract void execute();

	public final void run() {
		if (visible) {
			execute();
		}
	}

	@NotNull
	public CommandState getState() {
		return state;
	}

	protected final void setState(@NotNull CommandState state) {
		this.state = state;
	}

	/**
	 * Whether the command can run now; the items showing it follow this.
	 */
	public boolean isEnabled() {
		return true;
	}

	public boolean isVisible() {
		return visible;
	}

	protected final void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * The toggle whose state the command's menu item shows as a check, if any.
	 */
	@Nullable
	public CheckableAction getToggle() {
		return null;
	}
}
