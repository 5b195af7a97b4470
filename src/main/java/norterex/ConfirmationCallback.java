package norterex;

/**
 * What happens once the user has confirmed a dialog, or has chosen its other button.
 */
public abstract class ConfirmationCallback extends DialogCallback {
	protected abstract void onCancel();
}
