/*
 * Declares screen size queries, a Runnable hand-off, layout inflation by id, resource id lookup by
 * string, and access to an Android Handler.
 */
package javax.microedition.lcdui;

import android.os.Handler;
import android.view.View;

public interface Toolkit {
    int getScreenWidth();

    int getScreenHeight();

    void invokeAndWait(Runnable runnable);

    View inflate(int id);

    int getResourceId(String identifier);

    Handler getHandler();
}
