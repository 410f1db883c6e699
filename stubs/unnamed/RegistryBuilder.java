// Stand-in for Tink's PrimitiveRegistry.Builder: a mutable copy of a snapshot's entries (the int is a shrinker variant number).
package unnamed;

import java.util.HashMap;
import java.util.List;

public final class RegistryBuilder {
    public final HashMap<Object, Object> entries;

    public RegistryBuilder(int kind) {
        entries = new HashMap<>();
    }

    public RegistryBuilder(ImmutableRegistry snapshot) {
        entries = new HashMap<>(snapshot.entries);
    }

    public void addKeyManager(KeyManagerRegistration registration) {
        entries.put(List.of(registration.keyClass, registration.primitiveClass), registration);
    }

    public void addCatalogue(Catalogue catalogue) {
        entries.put(catalogue.primitiveClass, catalogue);
    }
}
