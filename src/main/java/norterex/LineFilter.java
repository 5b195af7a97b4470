/*
 * Three positional choices: before, at and after.
 */
package norterex;

public enum LineFilter
{
	before,
	at,
	after;
}
