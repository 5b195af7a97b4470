package norterex;

/**
 * The list of a Log window's changed files, which can show a field that filters them by name.
 */
interface ChangesFilterView {
    void setFilterVisible(boolean visible);
}
