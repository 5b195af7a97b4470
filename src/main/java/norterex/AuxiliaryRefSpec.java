package norterex;

/**
 * Describes how an auxiliary ref is derived from another ref.
 */
public class AuxiliaryRefSpec {
}
