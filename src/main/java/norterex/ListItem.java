package norterex;

/**
 * An entry of a provider's pull request list, which holds the view of its pull request.
 */
public interface ListItem extends ViewHost {
}
