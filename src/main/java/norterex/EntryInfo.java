package norterex;

public interface EntryInfo {
}
