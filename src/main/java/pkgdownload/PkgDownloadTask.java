/*
 * Mutable, unsynchronized download record. Per the tests, kind 5 sets status and completedAt,
 * notifies observers and then listeners, and finally releases it.
 */
package pkgdownload;

import functions.ValueConsumer;

import java.util.ArrayList;

import tech.sud.gip.core.PkgDownloadStatus;

/** A package download, its listeners and the observers of its status. */
public class PkgDownloadTask {
    public long mgId;
    public PkgDownloadStatus status;
    public long completedAt;
    public final ArrayList<PkgDownloadListener> listeners = new ArrayList<>();
    public final ArrayList<ValueConsumer> statusObservers = new ArrayList<>();
    public Object packageInfo;
    public Object downloadContext;

    public void notifyStatusChanged(PkgDownloadStatus status) {
        // Runs observers in insertion order on the caller's thread.
        for (ValueConsumer observer : statusObservers) {
            observer.accept(status);
        }
    }

    /**
     * Afterwards no one is notified; packageInfo, status and completedAt are kept.
     */
    public void release() {
        listeners.clear();
        statusObservers.clear();
        downloadContext = null;
    }
}
