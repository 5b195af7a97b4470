package norterex;

/**
 * Switches a Log window between the working copies of its repository.
 */
interface WorkingCopyHelper {
}
