/*
 * Process-wide registry kept as an immutable snapshot in an AtomicReference: getPrimitive reads
 * the current snapshot without locking. Each registration method is synchronized, copies the
 * snapshot into a RegistryBuilder, adds one entry and publishes a new ImmutableRegistry. The lock
 * stops two concurrent registrations from copying the same snapshot and losing one update, and if
 * adding throws, the old snapshot stays published.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.util.concurrent.atomic.AtomicReference;

public final class PrimitiveRegistry {
    public static final PrimitiveRegistry INSTANCE = new PrimitiveRegistry();
    public final AtomicReference<ImmutableRegistry> registry = new AtomicReference<>(new ImmutableRegistry(new RegistryBuilder(4)));

    public PrimitiveRegistry() {
    }

    public final Object getPrimitive(ObjectUtils key, Class cls) throws GeneralSecurityException {
        // Reads one snapshot, so a lookup racing with a registration sees either the old or the
        // new registry, never a partial one.
        return this.registry.get().getPrimitive(key, cls);
    }

    public final synchronized void registerKeyManager(KeyManagerRegistration registration) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = this.registry.get();
        RegistryBuilder registryBuilder = new RegistryBuilder(immutableRegistry);
        registryBuilder.addKeyManager(registration);
        this.registry.set(new ImmutableRegistry(registryBuilder));
    }

    public final synchronized void registerCatalogue(Catalogue catalogue) throws GeneralSecurityException {
        ImmutableRegistry immutableRegistry = this.registry.get();
        RegistryBuilder registryBuilder = new RegistryBuilder(immutableRegistry);
        registryBuilder.addCatalogue(catalogue);
        this.registry.set(new ImmutableRegistry(registryBuilder));
    }
}
