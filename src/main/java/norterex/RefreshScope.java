package norterex;

/**
 * How much of a repository is to be scanned again once a path is marked dirty.
 */
public enum RefreshScope {
	DEFAULT(ChangeKind.FILE), FULL(ChangeKind.FULL);

	final ChangeKind kind;

	RefreshScope(ChangeKind kind) {
		this.kind = kind;
	}
}
