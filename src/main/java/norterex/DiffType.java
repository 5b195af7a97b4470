package norterex;

/**
 * How an entry differs between a commit's tree and the index.
 */
public enum DiffType {
	unchanged,
	added,
	removed,
	modified,
	intentToAdd
}
