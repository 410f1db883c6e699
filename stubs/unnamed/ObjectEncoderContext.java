// Stand-in for Firebase encoders' ObjectEncoderContext: receives each encoded field.
package unnamed;

public interface ObjectEncoderContext {
    void add(FieldDescriptor field, Object value);
}
