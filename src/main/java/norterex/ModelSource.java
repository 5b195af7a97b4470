package norterex;

public interface ModelSource {
}
