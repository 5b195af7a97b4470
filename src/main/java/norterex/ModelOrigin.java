package norterex;

/**
 * Where a working tree model of a holder comes from.
 */
public interface ModelOrigin {
}
