// Stand-in for the chat SDK's PathUtil: the folder for chat pictures, "image" under the app's files dir.
package com.easemob.util;

import android.app.Application;

import java.io.File;

public class PathUtil {
	private static final PathUtil instance = new PathUtil();

	public static PathUtil getInstance() {
		return instance;
	}

	public File getImagePath() {
		return new File(currentApplication().getFilesDir(), "image");
	}

	// The SDK is handed no context on this path, so it asks the process for its Application.
	private static Application currentApplication() {
		try {
			return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
