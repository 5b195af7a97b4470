/*
 * An enum with a single constant, RECURSIVE.
 */
package norterex;

public enum RuleMode {
	RECURSIVE
}
