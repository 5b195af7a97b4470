package norterex;

/**
 * The details view of a Log window: the commit selected in its graph.
 */
interface DetailsView {
}
