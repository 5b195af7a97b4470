/*
 * Declares a public class with no fields or methods of its own.
 */
package norterex;

public class Item {
}
