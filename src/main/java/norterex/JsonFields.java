package norterex;

import java.io.IOException;

import lombok.SneakyThrows;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Typed access to the fields of a JSON object.
 */
public final class JsonFields {
	private JsonFields() {
	}

	/**
	 * The field's value, null if the object lacks it.
	 *
	 * @throws IOException if the value has another type
	 */
	@Nullable
	@SneakyThrows
	public static <T> T get(@NotNull JSONObject json, @NotNull String key, @NotNull Class<T> type) {
		final Object value = json.get(key);
		if (value != null && !type.isInstance(value)) {
			throw new IOException("Field '" + key + "' is a " + value.getClass().getSimpleName() + ", not a " + type.getSimpleName());
		}
		return type.cast(value);
	}

	/**
	 * The field's value.
	 *
	 * @throws IOException if the object lacks the field or its value has another type
	 */
	@NotNull
	@SneakyThrows
	public static <T> T require(@NotNull JSONObject json, @NotNull String key, @NotNull Class<T> type) {
		final T value = get(json, key, type);
		if (value == null) {
			throw new IOException("Field '" + key + "' is missing");
		}
		return value;
	}
}
