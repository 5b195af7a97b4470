package norterex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.simple.JSONObject;

/**
 * Reads typed fields of JSON objects. A key may be a path through nested objects, such as "rightFileStart/line".
 */
final class JsonUtil {
  private JsonUtil() {
  }

  /**
   * The field's value, or null where the field (or an object on its path) is missing or null.
   *
   * @throws IOException if the value is not of the type
   */
  @Nullable
  public static <T> T getOptional( @NotNull JSONObject object, @NotNull String key, @NotNull Class<T> type ) throws IOException {
    Object value = object;
    for (String name : key.split( "/" )) {
      if (!(value instanceof JSONObject)) {
        return null;
      }
      value = ((JSONObject)value).get( name );
    }
    if (value == null) {
      return null;
    }
    if (!type.isInstance( value )) {
      throw new IOException( "JSON field '" + key + "' is not of type " + type.getSimpleName() + ": " + value );
    }
    return type.cast( value );
  }

  /**
   * @throws IOException if the field is missing or not of the type
   */
  @NotNull
  public static <T> T getRequired( @NotNull JSONObject object, @NotNull String key, @NotNull Class<T> type ) throws IOException {
    T value = getOptional( object, key, type );
    if (value == null) {
      throw new IOException( "JSON field '" + key + "' is missing." );
    }
    return value;
  }
}
