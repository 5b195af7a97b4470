/*
 * Key for a directed pair of graph rows. Both rows must be the very same objects, in the same
 * order, and the classes must match exactly.
 */
package norterex;

public class NodePair {
	private final GraphRow first;
	private final GraphRow second;

	protected NodePair(GraphRow from, GraphRow to) {
		this.first = from;
		this.second = to;
	}

	public boolean equals(Object other) {
		if (other != null && other.getClass() == NodePair.class) {
			NodePair p = (NodePair) other;
			return p.first == this.first && p.second == this.second;
		} else {
			return false;
		}
	}

	/**
	 * XOR gives (a, b) and (b, a) the same hash, but equals still keeps them apart.
	 */
	public int hashCode() {
		return this.first.hashCode() ^ this.second.hashCode();
	}
}
