package norterex;

/**
 * Two states of a tab: idle, or busy with work.
 */
public enum TabActivity {
	IDLE,
	BUSY
}
