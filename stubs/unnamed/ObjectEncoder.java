// Stand-in for Firebase encoders' ObjectEncoder: writes an object's fields to a context.
package unnamed;

import java.io.IOException;

public interface ObjectEncoder {
    void encode(Object value, Object context) throws IOException;
}
