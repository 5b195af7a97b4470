/*
 * Session kind set by RebaseState; split and modify are refinements of interactive sessions.
 */
package norterex;

public enum RebaseMode {
    split,
    modify,
    interactive,
    apply,
    merge
}
