// Stand-in for Tink's KeyData.KeyMaterialType: only the value used here.
package unnamed;

public enum KeyMaterialType {
    SYMMETRIC
}
