// Stand-in for Tink's PrimitiveConstructor: the key class, the primitive class and the (hidden) constructing function.
package unnamed;

public final class KeyManagerRegistration {
    public final Class keyClass;
    public final Class primitiveClass;
    public final Object constructor;

    public KeyManagerRegistration(Class keyClass, Class primitiveClass, Object constructor) {
        this.keyClass = keyClass;
        this.primitiveClass = primitiveClass;
        this.constructor = constructor;
    }
}
