package norterex;

/**
 * Brings a window's main toolbar in line with its actions; run as a command, it does so at once.
 */
public abstract class ToolbarController extends Command {
	public abstract void update();

	@Override
	protected void execute() {
		update();
	}
}
