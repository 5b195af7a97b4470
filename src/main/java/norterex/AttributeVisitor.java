package norterex;

/**
 * Receives the attributes that apply to a file, the ones with the highest precedence first.
 */
public interface AttributeVisitor {
	/**
	 * @return false to stop the collection
	 */
	boolean visit(AttributeEntry entry);
}
