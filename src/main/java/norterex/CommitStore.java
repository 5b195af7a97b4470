package norterex;

/**
 * The commits a log view has loaded.
 */
public interface CommitStore {
}
