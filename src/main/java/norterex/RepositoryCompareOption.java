/*
 * One flag: when true, unmerged changes compare HEAD with the working tree instead of the index.
 */
package norterex;

public interface RepositoryCompareOption {
  boolean isCompareWithRepository();
}
