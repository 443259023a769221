/*
 * Describes one multipart upload part. The file name is taken from the File at construction, so
 * the file must not be null.
 */
package com.quavolin.core.bean;

import java.io.File;

/**
 * One file part of a multipart upload: the file, its form field name and its content type.
 */
public class UploadFileBean implements BBBaseBean {

    private static final long serialVersionUID = 1L;

    public File mFile;
    public String mParameterName;
    public String mContentType;
    public String mFilname;

    public UploadFileBean(File file, String parameterName, String contentType) {
        mFile = file;
        mParameterName = parameterName;
        mContentType = contentType;
        // File.getName() keeps only the last path part; e.g. "/x/y/a.jpg" gives "a.jpg".
        mFilname = file.getName();
    }
}
