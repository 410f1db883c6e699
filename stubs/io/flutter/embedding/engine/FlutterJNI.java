// Stand-in for the Flutter engine's FlutterJNI: an attach flag and a record of unregistered textures.
package io.flutter.embedding.engine;

import java.util.ArrayList;
import java.util.List;

public final class FlutterJNI {
    public boolean attached;
    public final List<Long> unregisteredTextures = new ArrayList<>();

    public boolean isAttached() {
        return attached;
    }

    public void unregisterTexture(long textureId) {
        unregisteredTextures.add(textureId);
    }
}
