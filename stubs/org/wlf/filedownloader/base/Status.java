// Small working replacement for FileDownloader's Status class, used because the library is not served here.
package org.wlf.filedownloader.base;

public final class Status {
    public static final int STATUS_UNKNOWN = 0;
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_ERROR = 7;
    public static final int STATUS_FILE_NOT_EXIST = 8;

    private Status() {
    }
}
