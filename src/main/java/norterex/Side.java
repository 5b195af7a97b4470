/*
 * Side of a line; LineAlignment.sideOf uses both for lines on both sides or on neither.
 */
package norterex;

public enum Side
{
	left,
	right,
	both;
}
