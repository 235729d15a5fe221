// Stand-in for wseemann's FFmpegMediaMetadataRetriever: hands on to android.media.MediaMetadataRetriever
// (http/https sources through its URL variant).
package wseemann.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.IOException;
import java.util.HashMap;

/**
 * Frames and formats are limited to what the platform retriever can decode, unlike the library,
 * which decodes through its own FFmpeg build.
 */
public class FFmpegMediaMetadataRetriever {
	public static final int OPTION_CLOSEST_SYNC = MediaMetadataRetriever.OPTION_CLOSEST_SYNC;

	private final MediaMetadataRetriever retriever = new MediaMetadataRetriever();

	public void setDataSource(String path) {
		if (path.startsWith("http://") || path.startsWith("https://")) {
			retriever.setDataSource(path, new HashMap<String, String>());
		} else {
			retriever.setDataSource(path);
		}
	}

	public Bitmap getFrameAtTime() {
		return retriever.getFrameAtTime();
	}

	public Bitmap getFrameAtTime(long timeUs, int option) {
		return retriever.getFrameAtTime(timeUs, option);
	}

	public void release() {
		try {
			retriever.release();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
