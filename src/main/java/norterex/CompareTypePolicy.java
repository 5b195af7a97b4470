/*
 * Tells a change source how to pick the type a file is compared by.
 */
package norterex;

public enum CompareTypePolicy {
    NONE, PREFER_DEFINED, PREFER_CURRENT
}
