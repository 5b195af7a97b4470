package norterex;

public interface RevisionSource {
}
