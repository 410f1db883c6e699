/*
 * Supplies an ObjectTypeAdapter carrying the stored mode only when the requested raw type is
 * exactly Object; for any other type create returns null, so Gson tries the next factory.
 */
package unnamed;

public final class ObjectTypeAdapterFactory implements TypeAdapterFactory {
    public final int mode;

    public ObjectTypeAdapterFactory(int mode) {
        this.mode = mode;
    }

    @Override // unnamed.TypeAdapterFactory
    public final TypeAdapter create(Gson gson, TypeToken typeToken) {
        if (typeToken.rawType == Object.class) {
            return new ObjectTypeAdapter(gson, this.mode);
        }
        return null;
    }
}
