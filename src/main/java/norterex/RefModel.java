package norterex;

/**
 * The graph of the commits that the refs of a commit net reach.
 */
public class RefModel {
}
