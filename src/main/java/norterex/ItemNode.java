package norterex;

/**
 * An entry of the Branches view the user selects and acts on, such as a ref or a stash.
 */
public interface ItemNode extends EntryNode {
}
