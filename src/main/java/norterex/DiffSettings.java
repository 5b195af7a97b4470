package norterex;

public interface DiffSettings extends ViewServices {
}
