/*
 * Declares a public class with no fields or methods.
 */
package norterex;

public class ListController {
}
