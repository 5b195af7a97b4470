package norterex;

/**
 * Is told by a {@link TreeWalk2} of each path when it enters it and, after the path's children, when it leaves it.
 */
public interface TreeVisitor {
	void enterEntry(TreeWalk2 walk) throws CommitSkipException;

	void leaveEntry(TreeWalk2 walk) throws TreeWalkException;
}
