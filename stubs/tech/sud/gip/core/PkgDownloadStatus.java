package tech.sud.gip.core;

/** Stand-in for the game SDK's package download status. */
public enum PkgDownloadStatus {
    PKG_DOWNLOAD_COMPLETED
}
