package norterex;

/**
 * Provides access to the change compare type.
 *
 */
public interface CompareTypeModel {
    CompareType getCompareType();

    void setCompareType(CompareType compareType);
}
