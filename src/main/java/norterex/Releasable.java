package norterex;

/**
 * A listener run on a change of the Log's selection.
 */
@FunctionalInterface
interface Releasable extends Runnable {
}
