// Small working replacement for FileDownloader's DownloadFileInfo, used because the library is not served here.
package org.wlf.filedownloader;

public class DownloadFileInfo {
    private final String url;
    private final String fileDir;
    private final String fileName;
    volatile int status;
    volatile long fileSize;
    volatile long downloadedSize;

    DownloadFileInfo(String url, String fileDir, String fileName) {
        this.url = url;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    /** Total size from the server, 0 when unknown. */
    public long getFileSizeLong() {
        return fileSize;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    public String getFileDir() {
        return fileDir;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFilePath() {
        return fileDir + "/" + fileName;
    }
}
