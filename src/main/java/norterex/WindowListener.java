package norterex;

/**
 * Follows a window through its life.
 */
public interface WindowListener {
	void onOpen();

	void onClose();

	void onHide();

	void onDispose();
}
