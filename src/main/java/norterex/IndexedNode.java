/*
 * Mutable pair of a GraphNode and an int index, with package-private fields.
 */
package norterex;

/**
 * Pairs a node with an index.
 */
final class IndexedNode {
  GraphNode node;
  int index;
}
