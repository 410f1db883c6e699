/*
 * Exposes one SpecFactory instance, created once at class load.
 */
package unnamed;

public abstract class DefaultHolder implements AesCtrHmacAeadKeyFormatProto {
    public static final SpecFactory DEFAULT_INSTANCE = new SpecFactory(3);
}
