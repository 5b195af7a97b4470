package norterex;

/**
 * What a node of the Log's graph stands for in the repository tree.
 */
public interface TreeItem {
}
