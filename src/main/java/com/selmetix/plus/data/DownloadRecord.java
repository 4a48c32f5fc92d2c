package com.selmetix.plus.data;

/**
 * Only id, title, url, fileUri, status and active are kept; the other setters accept values and
 * discard them.
 */
public class DownloadRecord {
    private String title, id, url, fileUri, status;
    /**
     * New records start inactive until setActive(true).
     */
    private boolean active = false;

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
