/*
 * An empty class with no fields, methods or behaviour of its own.
 */
package norterex;

public class ModelCache {
}
