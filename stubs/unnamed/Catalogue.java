// Stand-in for Tink's PrimitiveWrapper as the registry keeps it: the primitive class it wraps.
package unnamed;

public final class Catalogue {
    public final Class primitiveClass;

    public Catalogue(Class primitiveClass) {
        this.primitiveClass = primitiveClass;
    }
}
