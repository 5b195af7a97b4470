package norterex;

/**
 * What a traversal does after visiting a directory.
 */
public enum VisitResult {
	continu, skipChildren
}
