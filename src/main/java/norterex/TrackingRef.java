/*
 * An empty public class that declares no fields or methods.
 */
package norterex;

public class TrackingRef {
}
