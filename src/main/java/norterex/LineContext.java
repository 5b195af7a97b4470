package norterex;

/**
 * What a parsed line of a list says about its item, handed to the parser with the item.
 */
public interface LineContext {
}
