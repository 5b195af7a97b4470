/*
 * Holds the outcome of filtering the Log graph: the filter pipeline, ref tables from before and
 * after filtering, the ref set and the current ref. It is fixed once built, and either table may
 * be null.
 */
package norterex;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The filtered Log graph with the refs of all walked commits and of the kept ones.
 */
public final class GraphFilterResult {
	@NotNull
	private final GraphFilterTools pipeline;
	@Nullable
	private final RefTable startingTable;
	@Nullable
	private final RefTable resultTable;
	@NotNull
	private final RefSet2 refSet;
	@NotNull
	private final CurrentRef currentRef;

	/**
	 * Stores each argument as given, without copying or checking it, so this object and its caller
	 * share the same tables and sets.
	 */
	public GraphFilterResult(@NotNull GraphFilterTools pipeline, @Nullable RefTable startingTable, @Nullable RefTable resultTable, @NotNull RefSet2 refSet, @NotNull CurrentRef currentRef) {
		this.pipeline = pipeline;
		this.startingTable = startingTable;
		this.resultTable = resultTable;
		this.refSet = refSet;
		this.currentRef = currentRef;
	}

	@NotNull
	public GraphFilterTools getPipeline() {
		return pipeline;
	}

	@Nullable
	public RefTable getStartingTable() {
		return startingTable;
	}

	@Nullable
	public RefTable getResultTable() {
		return resultTable;
	}

	@NotNull
	public CurrentRef getCurrentRef() {
		return currentRef;
	}
}
