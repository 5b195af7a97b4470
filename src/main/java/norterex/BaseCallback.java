package norterex;

/**
 * What a dialog does once the user has confirmed it.
 */
public abstract class BaseCallback extends DialogCallback {
	protected abstract void run();

	@Override
	protected final void onConfirm() {
		run();
	}
}
