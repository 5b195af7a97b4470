/*
 * Declares a public class with no members, so its instances carry no state.
 */
package norterex;

public class PanelControl {
}
