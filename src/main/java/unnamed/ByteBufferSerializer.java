package unnamed;

import java.nio.ByteBuffer;

/** Low-level interface for serializing/parsing an object to/from a ByteBuffer. */
public interface ByteBufferSerializer {

    /** Serializes an object to a ByteBuffer. */
    ByteBuffer serialize(Object value);

    /** Parses a ByteBuffer to an object. */
    Object parse(ByteBuffer bytes);
}
