// Stand-in for AndroidX FileProvider's path strategy: the provider's authority and its named roots.
package unnamed;

import java.io.File;
import java.util.Map;

public final class FileRoots {
    public final String authority;
    public final Map<String, File> roots;

    public FileRoots(String authority, Map<String, File> roots) {
        this.authority = authority;
        this.roots = roots;
    }
}
