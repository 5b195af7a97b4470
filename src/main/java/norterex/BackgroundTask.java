package norterex;

/**
 * What a dialog or a runner starts once the user has made a choice; it hands its git work on to the background.
 */
public abstract class BackgroundTask extends TaskBase {
	@Override
	protected final void runAction() {
		execute();
	}

	protected abstract void execute();
}
