package norterex;

/**
 * What a node of the Log graph stands for.
 */
public enum NodeKind {
  DEFAULT
}
