/*
 * Plain unsynchronized fields; onDraw and the kind 9 dispatch both reach them on the main thread.
 */
package drawlistener;

import java.util.ArrayList;
import java.util.List;

/** Whether the first draw happened, and the callbacks still waiting for it. */
public class DrawState {
    public boolean done;
    public final List<Runnable> pendingCallbacks = new ArrayList<>();
}
