/*
 * A marker type that declares no methods, so implementing it adds no behavior.
 */
package norterex;

public interface AdapterCallback {
}
