package norterex;

/**
 * What a change model compares: the revisions or the working tree whose changes it shows.
 */
public interface ChangeSource {
}
