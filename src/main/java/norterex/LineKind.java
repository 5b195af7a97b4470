/*
 * Two line kinds, text and meta, as TextSource.getKind reports per line.
 */
package norterex;

public enum LineKind
{
	text,
	meta;
}
