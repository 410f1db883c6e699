// Stand-in for the Flutter host activity (FlutterActivity): a plain Activity; the engine is not here.
package unnamed;

import android.app.Activity;

public class HostContext extends Activity {
}
