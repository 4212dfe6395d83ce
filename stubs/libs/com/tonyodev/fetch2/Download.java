// Stand-in for Fetch2's Download (com.tonyodev.fetch2, not served): the state of one download.
package com.tonyodev.fetch2;

public class Download {
    final Request request;
    volatile Status status = Status.QUEUED;
    volatile long total = -1;
    volatile long downloaded;
    volatile Error error;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    public String getUrl() {
        return request.getUrl();
    }

    public String getFile() {
        return request.getFile();
    }

    public Status getStatus() {
        return status;
    }

    public long getTotal() {
        return total;
    }

    public long getDownloaded() {
        return downloaded;
    }

    /** Null while no error happened. */
    public Error getError() {
        return error;
    }
}
