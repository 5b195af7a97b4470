package norterex;

/**
 * The context a diff view looks up what it shows in.
 */
public interface LookupContext {
}
