/*
 * Relation of a checkout target's commit to another branch tip.
 */
package norterex;

public enum BranchRelation {

    equal,
    ahead,
    behind,
    diverged

}
