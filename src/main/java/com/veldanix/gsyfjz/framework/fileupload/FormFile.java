/*
 * Immutable description of one file part for FileUploadUtil: the name sent as filename, the file
 * read from disk, the form field name and the Content-Type header value.
 */
package com.veldanix.gsyfjz.framework.fileupload;

import java.io.File;

/**
 * 上传的文件：文件名、文件、表单字段名、内容类型
 */
public class FormFile {

	/**
	 * Sent in the filename attribute and independent of the name of the file on disk.
	 */
	private String fileName;
	private File file;
	private String parameterName;
	private String contentType;

	public FormFile(String fileName, File file, String parameterName, String contentType) {
		this.fileName = fileName;
		this.file = file;
		this.parameterName = parameterName;
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public File getFile() {
		return file;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getContentType() {
		return contentType;
	}
}
