/*
 * Holds one ModelSource in a mutable, package-visible field without accessors.
 */
package norterex;

public class ModelOwner {
	ModelSource modelSource;
}
