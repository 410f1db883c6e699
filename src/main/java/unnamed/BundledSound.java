/*
 * Holds one bundled sound's identity, display title, file name and raw resource id as immutable
 * fields that the constructor sets once.
 */
package unnamed;

/** A notification sound shipped in res/raw. */
public final class BundledSound {
    public final String id;
    public final String title;
    public final String fileName;
    public final int resourceId;

    public BundledSound(String id, String title, String fileName, int resourceId) {
        this.id = id;
        this.title = title;
        this.fileName = fileName;
        this.resourceId = resourceId;
    }
}
