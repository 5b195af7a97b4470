package norterex;

/**
 * What a node of the Log graph stands for.
 */
public enum NodeKind {
  DEFAULT,
  /**
   * Not known yet: the node was made before its commit was read.
   */
  unknown
}
