// Stand-in for Tink's key type description: type URL, format class and key material type.
package unnamed;

public final class KeyTypeInfo {
    public final String typeUrl;
    public final Class formatClass;
    public final KeyMaterialType materialType;

    public KeyTypeInfo(String typeUrl, Class formatClass, KeyMaterialType materialType) {
        this.typeUrl = typeUrl;
        this.formatClass = formatClass;
        this.materialType = materialType;
    }
}
