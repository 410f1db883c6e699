// Stand-in for a Tink PrimitiveRegistry snapshot: key managers by (key class, primitive class), frozen.
package unnamed;

import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;

public final class ImmutableRegistry {
    public final Map<Object, Object> entries;

    public ImmutableRegistry(RegistryBuilder builder) {
        entries = Map.copyOf(builder.entries);
    }

    /** Answers the registered key manager; constructing the primitive is its hidden function's job. */
    public Object getPrimitive(ObjectUtils key, Class primitiveClass) throws GeneralSecurityException {
        Object found = entries.get(List.of(key.getClass(), primitiveClass));
        if (found == null) {
            throw new GeneralSecurityException("No key manager for " + key.getClass().getName() + " and " + primitiveClass.getName());
        }
        return found;
    }
}
