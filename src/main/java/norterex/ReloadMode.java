/*
 * Two reload modes, DEFAULT and RESET; the enum holds no behaviour itself.
 */
package norterex;

public enum ReloadMode {
	DEFAULT,
	RESET
}
