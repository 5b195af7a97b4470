package norterex;

public interface CompositeSource extends LocationSource, KeyedSource {
}
