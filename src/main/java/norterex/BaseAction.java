package norterex;

/**
 * An action that executes when the user chooses it.
 */
public abstract class BaseAction extends CheckableAction {
	@Override
	protected void onToggle() {
		execute();
	}

	protected abstract void execute();
}
