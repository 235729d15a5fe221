/*
 * Robolectric tests of the check-up entry screen and the visit-procedure screen that opens it.
 * Before each test, six single-colour PNGs are written to the app cache and listed as image rows
 * of Media, a content provider registered under the media store authority, so the pickers read
 * those files; a test adds its own video rows. The helpers are used in a fixed order: addCheckUp
 * logs in and opens the screen, tapAdd taps the grid's last tile and takes the picker request, and
 * select taps picker cells and hands the result back. Saved records are then read back from
 * BackendServer, and their uploads are decoded and checked by colour or by bytes.
 */
package com.melnovik.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.applib.model.ImagePath;
import com.easemob.applib.model.LocalVideoBean;
import com.easemob.applib.utils.BitmapUtil;
import com.easemob.applib.utils.GetLocalVideoList;
import com.melnovik.chat.activity.ChatActivity;
import com.melnovik.chat.activity.IllnessProcessActivity;
import com.melnovik.chat.activity.ImageActivity;
import com.melnovik.chat.activity.ImageGridActivity;
import com.melnovik.chat.activity.LoginActivity;
import com.melnovik.chat.activity.PurchaseServieActivity;
import com.melnovik.chat.activity.SelectImagesActivity;
import com.melnovik.chat.activity.VisitServiceProcedureAvtivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** Adding a check-up (IllnessProcessActivity) and the visit procedure that leads to it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddCheckUpTest extends AppTestSupport {
	/**
	 * Picture i is filled with COLOURS[i], so a decoded upload shows which picture it came from.
	 */
	private static final int[] COLOURS = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA };

	/** The device's media store as the pickers query it: rows of column values. */
	public static class Media extends ContentProvider {
		/**
		 * Static lists outlive a single test in the shared JVM, which is why pictures() clears
		 * both before refilling them.
		 */
		static final List<Map<String, Object>> images = new ArrayList<>(), videos = new ArrayList<>();

		public boolean onCreate() { return true; }
		/**
		 * The where, args and order arguments are ignored: every row of the chosen list is
		 * returned, and a URI path containing "video" picks the video rows.
		 */
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(columns);
			for (Map<String, Object> row : uri.getPath().contains("video") ? videos : images) {
				Object[] values = new Object[columns.length];
				// Values follow the projection the caller asks for; a column missing from the row
				// map is returned as null.
				for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
				c.addRow(values);
			}
			return c;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	/**
	 * Holds the file paths in the order written, so pictures.get(i) has colour COLOURS[i] and sits
	 * in picker cell i + 1.
	 */
	private final List<String> pictures = new ArrayList<>();

	/** Six small pictures of their own colours on the device. */
	@Before
	public void pictures() throws Exception {
		Media.images.clear();
		Media.videos.clear();
		File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM");
		dir.mkdirs();
		for (int i = 0; i < COLOURS.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(COLOURS[i]);
			File file = new File(dir, "p" + i + ".png");
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			pictures.add(file.getPath());
			// Only the DATA column is set, so any other column an image query asks for comes back
			// null.
			Media.images.add(Collections.<String, Object>singletonMap(MediaStore.Images.Media.DATA, file.getPath()));
		}
		// The provider is registered under the media store authority, so the app's queries on
		// media URIs reach Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	/** Logged in, the add entry of the visit procedure opens the screen. */
	private static IllnessProcessActivity addCheckUp() {
		// Without a login, the same tap opens LoginActivity instead, as the first test shows.
		logIn();
		VisitServiceProcedureAvtivity visit = Robolectric.buildActivity(VisitServiceProcedureAvtivity.class).setup().get();
		click(visit, "1. 上传复查资料");
		// opened asserts that the next started intent targets IllnessProcessActivity, and the
		// screen is built from that intent so it receives the extras the visit screen set.
		return Robolectric.buildActivity(IllnessProcessActivity.class, opened(visit, IllnessProcessActivity.class))
				.setup().get();
	}

	private static GridView grid(Activity activity, int id, int items) {
		GridView grid = (GridView) activity.findViewById(id);
		// Both the adapter count and the laid-out children must reach items, because callers click
		// through getChildAt and need real child views.
		assertTrue(waitFor(() -> grid.getAdapter().getCount() == items && grid.getChildCount() == items));
		return grid;
	}

	/** Taps the add tile (the last); returns the picker's request. */
	private static ShadowActivity.IntentForResult tapAdd(IllnessProcessActivity screen, int items) {
		GridView grid = grid(screen, R.id.child_grid, items);
		// The add tile is always last, at position items - 1; with items equal to 1 it is the only
		// cell.
		grid.performItemClick(grid.getChildAt(items - 1), items - 1, 0);
		return startedForResult(screen);
	}

	/** Taps the given cells of SelectImagesActivity (0 is the camera), confirms and hands the result back. */
	private static SelectImagesActivity select(IllnessProcessActivity screen, ShadowActivity.IntentForResult request,
			int... cells) {
		assertEquals(SelectImagesActivity.class.getName(), request.intent.getComponent().getClassName());
		SelectImagesActivity picker = Robolectric.buildActivity(SelectImagesActivity.class, request.intent).setup().get();
		// The picker grid has COLOURS.length + 1 = 7 cells, the camera first, so cell n shows
		// pictures.get(n - 1).
		GridView grid = grid(picker, R.id.gv_images, COLOURS.length + 1);
		// Cells are tapped in the order given, and that order is what the save test later finds in
		// the uploads.
		for (int cell : cells) grid.getChildAt(cell).findViewById(R.id.id_item_image).performClick();
		picker.findViewById(R.id.btn_confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// The screen's result handler receives the picker's own result code and intent, matched to
		// the original request.
		returnResult(picker, screen, request.intent);
		return picker;
	}

	private static List<String> paths(GridView grid) {
		List<String> paths = new ArrayList<>();
		// Every adapter item is read as an ImagePath, so callers take a sublist to drop the
		// trailing add tile.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) paths.add(((ImagePath) grid.getAdapter().getItem(i)).getmPath());
		return paths;
	}

	private static Map<String, Object> newRecord() {
		// Returns the first diagnosis whose id is at least 1000, taken as the record the test
		// created; null means none was created.
		for (Map<String, Object> d : BackendServer.diagnoses())
			if (((Number) d.get("id")).longValue() >= 1000) return d;
		return null;
	}

	private static void close(int expected, int actual) {
		// Compares the blue, green and red bytes (shifts 0, 8, 16), each within 39, and ignores
		// alpha. For example, expected RED 0xFFFF0000 against an actual 0xFFF20305 gives
		// differences of 13, 3 and 5 and passes.
		for (int shift = 0; shift <= 16; shift += 8)
			assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 0xff) - (actual >> shift & 0xff)) < 40);
	}

	@Test
	public void visitProcedureLoggedOutOpensLoginLoggedInAddsBuysAndChats() {
		// The controller is kept so the screen can be paused and resumed after logging in.
		ActivityController<VisitServiceProcedureAvtivity> shown = Robolectric.buildActivity(VisitServiceProcedureAvtivity.class).setup();
		VisitServiceProcedureAvtivity visit = shown.get();
		click(visit, "1. 上传复查资料");
		opened(visit, LoginActivity.class);
		click(visit, "3. 与助理沟通");
		opened(visit, LoginActivity.class);

		// logged in there, the user comes back to the same screen
		logIn();
		// A pause and resume replays the user returning to this screen after logIn, before the
		// next tap.
		shown.pause().resume();
		click(visit, "1. 上传复查资料");
		// startedForResult also clears the started list, so the opened calls below see only later
		// starts.
		ShadowActivity.IntentForResult add = startedForResult(visit);
		assertEquals(IllnessProcessActivity.class.getName(), add.intent.getComponent().getClassName());
		assertEquals(1, add.intent.getIntExtra("type", 0));
		assertEquals(1L, add.intent.getLongExtra("patientId", 0));
		click(visit, "2. 购买随访服务");
		opened(visit, PurchaseServieActivity.class);
		// the conversation it opens: ChatAndNoticeTest
		click(visit, "3. 与助理沟通");
		opened(visit, ChatActivity.class);
	}

	@Test
	public void saveCreatesTheRecordUploadsEachPictureInOrderAndTheListShowsIt() {
		IllnessProcessActivity screen = addCheckUp();
		// Months are zero-based: 0 is January, which shows as 2016-01-15.
		pickDate(screen, R.id.illness_date, 2016, 0, 15);
		assertEquals("2016-01-15", text(screen, R.id.illness_date));
		type(screen, R.id.review_notes, "术后一年复查");
		// Cells 3, 1 and 2 are pictures 2, 0 and 1; the grid then holds those three plus the add
		// tile.
		select(screen, tapAdd(screen, 1), 3, 1, 2);
		assertEquals(4, grid(screen, R.id.child_grid, 4).getCount());

		screen.findViewById(R.id.tv_save).performClick();
		// The save runs asynchronously, and waitFor keeps the main looper running until the screen
		// finishes.
		assertTrue(waitFor(screen::isFinishing));
		Map<String, Object> record = newRecord();
		assertEquals("术后一年复查", record.get("remark"));
		// The record's date is the chosen day's local midnight in milliseconds.
		assertEquals(new GregorianCalendar(2016, 0, 15).getTimeInMillis(), ((Number) record.get("date")).longValue());
		List<Map<String, Object>> files = (List<Map<String, Object>>) record.get("diagnosisResources");
		assertEquals(3, files.size());
		// Upload i should carry COLOURS[order[i]], matching the tap order 3, 1, 2, which selects
		// pictures 2, 0 and 1.
		int[] order = { 2, 0, 1 };
		for (int i = 0; i < 3; i++) {
			byte[] upload = BackendServer.file((String) files.get(i).get("url"));
			Bitmap bitmap = BitmapFactory.decodeByteArray(upload, 0, upload.length);
			// Pixel (15, 10) is the centre of the 30×20 source picture.
			close(COLOURS[order[i]], bitmap.getPixel(15, 10));
		}

		// The list should show three check-ups, the one just saved among them.
		ListView list = reviewTab(3);
		assertTrue(texts(list.getChildAt(0)).contains("术后一年复查"));
		// Opens the third picture of the first row; the viewer's third URL is the resource URL
		// joined to the download host.
		Intent viewer = tapPicture(list, 0, 2);
		assertEquals("http://download.clinic-files.example/" + files.get(2).get("url"), viewer.getStringArrayExtra("images")[2]);
	}

	@Test
	public void nothingEnteredIsRefusedOfflineIsRefusedAndBackWithNotesAsksFirst() {
		IllnessProcessActivity screen = addCheckUp();
		screen.findViewById(R.id.tv_save).performClick();
		assertEquals("请至少添加一项数据！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.iv_back).performClick();
		// With nothing entered, back finishes the screen without asking.
		assertTrue(screen.isFinishing());

		screen = addCheckUp();
		type(screen, R.id.review_notes, "复查");
		// offline clears the active network, and the save is refused before any request is sent.
		offline();
		screen.findViewById(R.id.tv_save).performClick();
		assertEquals("网路不可用!", ShadowToast.getTextOfLatestToast());
		// settle lets any request in flight complete, so a null newRecord shows that nothing was
		// sent.
		settle();
		assertEquals(null, newRecord());

		// the back key asks too, and waits for the answer
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		screen.findViewById(R.id.iv_back).performClick();
		assertFalse(screen.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertTrue(texts(dialog.getWindow().getDecorView()).contains("确定取消当前病程？"));
		// The negative button of the discard question finishes the screen.
		dialog.findViewById(R.id.dialog_common_negative).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aFailedSaveSaysSoAndTheScreenStays() {
		IllnessProcessActivity screen = addCheckUp();
		type(screen, R.id.review_notes, "复查");
		// nothing listens on port 1: the request fails
		System.setProperty("http.proxyPort", "1");
		screen.findViewById(R.id.tv_save).performClick();
		assertTrue(toasted("网络异常,请检查网络后重试！"));
		// After the failure, no dialog is left showing and the entered data stays on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void atMostFivePicturesAndThePickersSelectionIsMerged() {
		IllnessProcessActivity screen = addCheckUp();
		// Six cells are tapped against a limit of five: the sixth is refused with a toast, the
		// counter reads 5/5, and the grid shows five pictures plus the add tile.
		SelectImagesActivity picker = select(screen, tapAdd(screen, 1), 1, 2, 3, 4, 5, 6);
		assertEquals("最多只能选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选 5/5 张", text(picker, R.id.tv_selected_count));
		GridView grid = grid(screen, R.id.child_grid, 6);
		assertEquals(pictures.subList(0, 5), paths(grid).subList(0, 5));

		// Reopening the picker passes the current selection as the "imgs" extra.
		ShadowActivity.IntentForResult again = tapAdd(screen, 6);
		assertEquals(pictures.subList(0, 5), again.intent.getSerializableExtra("imgs"));
		// Tapping cell 1 again removes picture 0, leaving pictures 1 to 4 and a grid of five
		// cells.
		select(screen, again, 1);
		grid = grid(screen, R.id.child_grid, 5);
		assertEquals(pictures.subList(1, 5), paths(grid).subList(0, 4));

		// Grid item 1 is now pictures.get(2); the viewer receives all paths plus the tapped
		// position.
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(pictures.get(2), viewer.getStringArrayExtra("images")[viewer.getIntExtra("position", -1)]);
	}

	@Test
	public void samplePicturesLoadFromTheBackend() {
		IllnessProcessActivity screen = addCheckUp();
		TextView toggle = (TextView) screen.findViewById(R.id.tv_example);
		toggle.performClick();
		// The sample grid holds two cells once the backend list has loaded.
		GridView samples = grid(screen, R.id.gv_example, 2);
		byte[] served = BackendServer.file("upload/sample/small2.png");
		// The reference colour is read from the served small image, so the cell is compared with
		// what the backend sent.
		int colour = BitmapFactory.decodeByteArray(served, 0, served.length).getPixel(0, 0);
		ImageView cell = (ImageView) samples.getChildAt(1).findViewById(R.id.iv_grid_image);
		// The cell passes only when its bitmap's corner pixel matches, so a placeholder drawable
		// does not count.
		assertTrue(waitFor(() -> {
			ShadowSystemClock.advanceBy(Duration.ofMillis(50)); // Picasso hands its results on after a delay
			return cell.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) cell.getDrawable()).getBitmap().getPixel(0, 0) == colour;
		}));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_example).getVisibility());
		assertEquals("隐藏图片示例", toggle.getText().toString());
		samples.performItemClick(samples.getChildAt(1), 1, 0);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		// The viewer receives the large versions of both samples, starting at the tapped position
		// 1.
		assertArrayEquals(new String[] { "http://download.example/upload/sample/big1.png",
				"http://download.example/upload/sample/big2.png" }, viewer.getStringArrayExtra("images"));
		assertEquals(1, viewer.getIntExtra("position", -1));

		// The second tap hides the samples; the third, made offline, is refused with a toast
		// instead of loading.
		toggle.performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.ll_example).getVisibility());
		offline();
		toggle.performClick();
		assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aVideoFromImageGridActivityJoinsTheRecord() throws Exception {
		// The four bytes of "clip" let the upload be compared byte for byte with the file.
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		FileOutputStream clip = new FileOutputStream(video);
		clip.write("clip".getBytes());
		clip.close();
		Map<String, Object> row = new HashMap<>();
		row.put(MediaStore.Video.Media._ID, 1);
		row.put(MediaStore.Video.Media.TITLE, "clip");
		row.put(MediaStore.Video.Media.DISPLAY_NAME, "clip.mp4");
		row.put(MediaStore.Video.Media.DATA, video.getPath());
		// 65000 ms is 1 minute 5 seconds, which the list shows as 01:05.
		row.put(MediaStore.Video.Media.DURATION, 65000);
		Media.videos.add(row);
		logIn();
		// Built without extras, this screen's add tile opens ImageGridActivity rather than
		// SelectImagesActivity.
		IllnessProcessActivity screen = Robolectric.buildActivity(IllnessProcessActivity.class).setup().get();
		ShadowActivity.IntentForResult request = tapAdd(screen, 1);
		assertEquals(ImageGridActivity.class.getName(), request.intent.getComponent().getClassName());
		ImageGridActivity videos = Robolectric.buildActivity(ImageGridActivity.class, request.intent).setup().get();
		ListView list = (ListView) videos.findViewById(R.id.lv_videos);
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		// Title and duration are joined by two spaces; trim removes the trailing newline that
		// texts adds.
		assertEquals("clip  01:05", texts(list).trim());
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent picked = shadowOf(videos).getResultIntent();
		assertEquals(video.getPath(), picked.getStringExtra("path"));
		assertEquals(65000, picked.getIntExtra("dur", 0));
		// The picked intent is delivered by hand, with the grid activity's result intent as the
		// data.
		shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, picked);

		GridView grid = grid(screen, R.id.child_grid, 2);
		assertEquals(video.getPath(), paths(grid).get(0));
		// A video tile is marked by its visible iv_grid_video overlay.
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.iv_grid_video).getVisibility());
		screen.findViewById(R.id.tv_save).performClick();
		assertTrue(waitFor(screen::isFinishing));
		List<Map<String, Object>> files = (List<Map<String, Object>>) newRecord().get("diagnosisResources");
		assertEquals(1, files.size());
		assertArrayEquals("the video, not its thumbnail", "clip".getBytes(), BackendServer.file((String) files.get(0).get("url")));
	}

	@Test
	public void aPictureThatCannotBeStoredGivesFalse() throws Exception {
		// a plain file stands where the compress folder should be (pictures compressed before are cache)
		File folder = new File(BitmapUtil.COMPRESS_FULL_PATH);
		// listFiles returns null when the folder is absent or not a directory; the files go first
		// because File.delete does not remove a non-empty directory.
		File[] cached = folder.listFiles();
		if (cached != null) for (File f : cached) f.delete();
		folder.delete();
		folder.getParentFile().mkdirs();
		// True confirms that a plain file now occupies the compress folder's path.
		assertTrue(folder.createNewFile());
		try {
			assertFalse(BitmapUtil.saveBitmap2file(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), "p"));
		} finally {
			// Removed in finally, so later tests can compress pictures again.
			folder.delete();
		}
	}

	@Test
	public void aVideoWithALongTitleAndNoDurationIsListed() {
		Map<String, Object> row = new HashMap<>();
		row.put(MediaStore.Video.Media._ID, 2);
		row.put(MediaStore.Video.Media.TITLE, "a clip with a long title");
		row.put(MediaStore.Video.Media.DISPLAY_NAME, "v.mp4");
		row.put(MediaStore.Video.Media.DATA, "/sdcard/v.mp4");
		Media.videos.add(row);
		// GetLocalVideoList reads the row through the Media provider; with no DURATION key, that
		// column comes back null.
		List<LocalVideoBean> listed = new GetLocalVideoList(RuntimeEnvironment.getApplication()).getVideoInfos();
		assertEquals(1, listed.size());
		assertEquals("mp4", listed.get(0).getType());
		// A missing duration is listed as 00:00:00, in three fields, unlike the grid screen's
		// 01:05.
		assertEquals("00:00:00", listed.get(0).getTime());
	}
}
