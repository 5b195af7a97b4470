package norterex;

public interface KeyedSource {
}
