package norterex;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class Bindings {
    private final List<Object> bindings = new ArrayList<>();

    public void add(@NotNull Object binding) {
        bindings.add(binding);
    }
}
