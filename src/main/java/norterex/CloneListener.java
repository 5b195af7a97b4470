/*
 * Sub-interface of CloneCallbacks that adds no methods.
 */
package norterex;

public interface CloneListener extends CloneCallbacks {
}
