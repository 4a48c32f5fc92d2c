package com.selmetix.plus.data;

/**
 * Only id, title, url, fileUri, status, active and the two sizes are kept; the other setters
 * accept values and discard them.
 */
public class DownloadRecord {
    private String title, id, url, fileUri, status;
    /**
     * New records start inactive until setActive(true).
     */
    private boolean active = false;
    /**
     * Total and downloaded bytes, as the download engine last reported them (0 when unknown).
     */
    private long fileSize, downloadedSize;

    public DownloadRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getFileUri() {
        return fileUri;
    }

    public String getUrl() {
        return url;
    }

    public String getStatus() {
        return status;
    }

    public boolean isActive() {
        return active;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Size, completion, date, pause, thumbnail, location and extension are not retained by
     * this class.
     */
    public void setSize(int size) {
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setCompleted(boolean completed) {
    }

    public void setStartDate(String date) {
    }

    public void setPaused(boolean paused) {
    }

    public void setThumbnail(String thumbnail) {
    }

    public void setLocation(String location) {
    }

    public void setExtension(String extension) {
    }

    /**
     * Stored in the downloads table as this text.
     */
    public enum DownloadStatus {
        PENDING, FAILED, SUCCESS
    }
}
