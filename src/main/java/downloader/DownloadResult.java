/*
 * Carries an untyped TaskRef and file path, which kind 5 unwraps to complete a package download.
 */
package downloader;

/** A finished download: the TaskRef of its task and the downloaded file's path. */
public class DownloadResult {
    public final Object taskHolder;
    public final Object filePath;

    public DownloadResult(Object taskHolder, Object filePath) {
        this.taskHolder = taskHolder;
        this.filePath = filePath;
    }
}
