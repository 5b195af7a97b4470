package norterex;

/**
 * The filter a model branch's log is refreshed with.
 */
public interface ModelFilter extends LogRefFilter {
}
