package norterex;

/**
 * Whether a window is free for another repository or busy with an operation.
 */
public enum WindowState {
	IDLE, BUSY
}
