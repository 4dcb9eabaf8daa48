/*
 * Posts text fields and files as one multipart/form-data body and returns the raw response text.
 * Each part starts with two dashes plus the boundary, then its headers, a blank line and the
 * content. The body ends with the boundary followed by two dashes.
 */
package com.veldanix.gsyfjz.framework.fileupload;

import com.veldanix.gsyfjz.utils.Utility;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * multipart/form-data方式上传文件
 */
public class FileUploadUtil {

	private static final String LINE_END = "\r\n";

	/**
	 * 上传文本参数和文件，返回服务器原始返回内容
	 */
	public static String uploadFiles(String url, Map<String, String> params, FormFile[] files) throws Exception {
		// A random UUID makes it unlikely that the boundary text appears inside file content.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			// Null params sends no text parts; a null value is sent as an empty field.
			if (params != null) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					out.write(("--" + boundary + LINE_END
							+ "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + LINE_END
							+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
							+ (entry.getValue() == null ? "" : entry.getValue()) + LINE_END).getBytes("UTF-8"));
				}
			}
			// files must not be null; an empty array sends only the text fields.
			for (FormFile formFile : files) {
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"" + formFile.getParameterName()
						+ "\"; filename=\"" + formFile.getFileName() + "\"" + LINE_END
						+ "Content-Type: " + formFile.getContentType() + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream is = new FileInputStream(formFile.getFile());
				// Files are copied in 4 KB chunks so a large file is never held in memory whole.
				byte[] buf = new byte[4096];
				int len;
				while ((len = is.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				is.close();
				// This line break ends the part's content before the next boundary line.
				out.write(LINE_END.getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			out.flush();
			out.close();
			// Unlike HttpManager, the response is returned without decryption, and any status
			// other than 200 is thrown to the caller as an exception.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("upload failed, http status " + conn.getResponseCode());
			}
			return Utility.readText(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}
}
