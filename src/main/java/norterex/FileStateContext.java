/*
 * An empty interface, the type FileState.getContext returns.
 */
package norterex;

public interface FileStateContext {
}
