// Stand-in for xUtils 2's RequestParams: body fields, sent url-encoded (UTF-8), or as
// multipart/form-data once a file is added.
package com.lidroid.xutils.http;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	private final List<NameValuePair> fields = new ArrayList<NameValuePair>();
	private final Map<String, File> files = new LinkedHashMap<String, File>();

	/** A form field; a null value is sent as the bare name (an empty part in multipart). */
	public void addBodyParameter(String name, String value) {
		fields.add(new BasicNameValuePair(name, value));
	}

	/** A file part. */
	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}

	public HttpEntity getEntity() throws IOException {
		if (files.isEmpty()) {
			return new UrlEncodedFormEntity(fields, "UTF-8");
		}
		// The whole multipart body, file contents included, is read into memory here when the
		// entity is built, while the library's multipart entity writes the files from disk as the
		// request is sent.
		String boundary = "----xUtilsBoundary" + System.nanoTime();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (NameValuePair f : fields) {
			part(out, boundary, "name=\"" + f.getName() + "\"\r\n");
			out.write((f.getValue() == null ? "" : f.getValue()).getBytes(StandardCharsets.UTF_8));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> f : files.entrySet()) {
			part(out, boundary, "name=\"" + f.getKey() + "\"; filename=\"" + f.getValue().getName() + "\"\r\n");
			Files.copy(f.getValue().toPath(), out);
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		ByteArrayEntity entity = new ByteArrayEntity(out.toByteArray());
		entity.setContentType("multipart/form-data; boundary=" + boundary);
		return entity;
	}

	private static void part(ByteArrayOutputStream out, String boundary, String disposition) throws IOException {
		out.write(("--" + boundary + "\r\nContent-Disposition: form-data; " + disposition + "\r\n")
				.getBytes(StandardCharsets.UTF_8));
	}
}
