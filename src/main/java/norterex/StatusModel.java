package norterex;

public class StatusModel {
}
