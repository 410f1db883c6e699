// Stand-in for Gson's TypeAdapterFactory: an adapter for a type, or null to pass.
package unnamed;

public interface TypeAdapterFactory {
    TypeAdapter create(Gson gson, TypeToken typeToken);
}
