/*
 * Gets the path plus the task's package info, result and context.
 */
package pkgdownload;

/** Told when a package download completes. */
public interface PkgDownloadListener {
    void onCompleted(String filePath, Object packageInfo, Object result, Object downloadContext);
}
