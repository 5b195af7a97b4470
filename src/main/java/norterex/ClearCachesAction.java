/*
 * Empties the shared ObjectRegistry whenever the command runs.
 */
package norterex;

class ClearCachesAction extends Command {
	@Override
	protected void execute() {
		ObjectRegistry.get().clear();
	}
}
