/*
 * Runnable that unregisters one Flutter texture by id, but only if the engine's JNI handle is
 * still attached when it runs.
 */
package unnamed;

import io.flutter.embedding.engine.FlutterJNI;

public final class TextureUnregisterTask implements Runnable {
    public final long textureId;
    public final FlutterJNI jni;

    public TextureUnregisterTask(long textureId, FlutterJNI flutterJNI) {
        this.textureId = textureId;
        this.jni = flutterJNI;
    }

    @Override
    public final void run() {
        FlutterJNI flutterJNI = this.jni;
        // If the handle has been detached, the task does nothing.
        if (flutterJNI.isAttached()) {
            flutterJNI.unregisterTexture(this.textureId);
        }
    }
}
