/*
 * Has no members of its own; a help topic only stores and returns it.
 */
package norterex;

public class HelpLocation {
}
