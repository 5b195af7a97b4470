package norterex;

/**
 * What happens once the user has confirmed a dialog.
 */
public abstract class DialogCallback {
	protected abstract void onConfirm();
}
