// Stand-in for Tink's KeyTemplate as PrimitiveFactory takes it.
package unnamed;

public final class KeyTemplateData {
}
