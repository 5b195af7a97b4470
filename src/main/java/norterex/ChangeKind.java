package norterex;

public enum ChangeKind {
	REPOSITORY, CHANGED, SUBMODULES, FILE, ADDED, COMMITTED, UNMODIFIED
}
