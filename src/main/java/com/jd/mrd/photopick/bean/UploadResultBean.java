/*
 * Plain data holder for the upload reply, filled by the network layer from the response.
 * PhotoPickHelper reads it and matches the result entries to the sent files by position. Nothing
 * here checks whether code means success.
 */
package com.jd.mrd.photopick.bean;

import java.util.List;

/**
 * The image store's reply to an upload: result holds each uploaded file's name and URL, in the
 * order the files were sent.
 */
public class UploadResultBean {
    private int code;
    private String message;
    /**
     * Null when the reply has no result list; PhotoPickHelper treats that, or a size different
     * from the number of files sent, as a failed upload.
     */
    private List<UploadedFile> result;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<UploadedFile> getResult() {
        return result;
    }

    public void setResult(List<UploadedFile> result) {
        this.result = result;
    }

    /** One stored file: the name it was sent under and the address it is served from. */
    public static class UploadedFile {
        private String fileName;
        private String url;

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
