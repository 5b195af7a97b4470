package norterex;

/**
 * What a hosting provider gets from the program that runs it.
 */
public interface ProviderContext {
}
