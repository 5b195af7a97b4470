package norterex;

/**
 * Follows the files of the Log's commits for its diff, compare and blame actions.
 */
interface LogFollower {
}
