package norterex;

/**
 * Where a history rewrite reports git's messages.
 */
public class ActionProgress extends Reporter {
}
