/*
 * Tests the media picker. `Store`, registered under the `media` authority, answers queries from
 * the shared `rows` list, and `media()` adds a row and optionally a real file. `open()` starts
 * `PickerMediaActivity` with its options after a `Parcel` round trip, `tap()` clicks items and 确定,
 * and `returned()` reads the result. `allow()` sets the all-files storage permission through
 * `AppOpsManager`; `setUp` clears `rows` and grants it before each test.
 */
package com.zenratro.meter.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Parcel;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.zenratro.meter.two.activity.PickerMediaActivity;
import com.zenratro.meter.two.entity.MediaModel;
import com.zenratro.meter.two.entity.PickerMediaParameter;
import com.zenratro.meter.two.media.FileUtils;
import com.zenratro.meter.two.media.MediaLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickerMediaTest {
    /**
     * Static so the provider instance that Robolectric creates sees what each test adds. Each row
     * holds a path, a duration and a MIME type.
     */
    static final List<Object[]> rows = new ArrayList<>();

    /** MediaStore: rows of the uri's table, of the MIME types asked for if any. */
    public static class Store extends ContentProvider {
        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String where, String[] args, String o) {
            // Counts the `?` placeholders: `split` with limit -1 keeps trailing empty parts, so
            // `"a=? OR b=?"` gives 3 pieces, meaning 2 placeholders, which must equal
            // `args.length`.
            if (where.split("\\?", -1).length - 1 != args.length) {
                throw new IllegalArgumentException(where);
            }
            // The columns the picker reads; width and height are always 4 and 3.
            MatrixCursor c = new MatrixCursor(new String[]{"_data", "duration", "mime_type", "width", "height"});
            for (Object[] r : rows) {
                // The table comes from the uri's second path segment cut to five letters (for
                // example, `external/images/media` gives "image", and video and audio stay whole).
                // A row matches when its MIME type starts with it and, when args are given, is one
                // of them.
                if (((String) r[2]).startsWith(uri.getPathSegments().get(1).substring(0, 5))
                        && (args.length == 0 || Arrays.asList(args).contains(r[2]))) {
                    c.addRow(new Object[]{r[0], r[1], r[2], 4, 3});
                }
            }
            return c;
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        public int delete(Uri uri, String w, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues v, String w, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        TestSupport.resetAds(true);
        // Registers `Store` for the `media` authority, so the picker's MediaStore queries reach
        // it.
        Robolectric.setupContentProvider(Store.class, "media");
        // `rows` is static, so earlier tests' rows must be cleared.
        rows.clear();
        ShadowEnvironment.addExternalDir("sdcard"); // isExternalStorageManager() reads the first
        allow(true);
    }

    static void allow(boolean yes) {
        Application app = RuntimeEnvironment.getApplication();
        // `MODE_ERRORED` serves as the refused state and `MODE_ALLOWED` as granted.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), yes ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    /** A row; no file when size < 0. */
    static MediaModel media(String name, int size, long duration, String mime) throws Exception {
        // A size of 0 writes an empty file; a negative size writes none, leaving a row whose file
        // is missing.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        if (size >= 0) {
            Files.write(f.toPath(), new byte[size]);
        }
        // The model carries only the path, which is all `equals` compares against what the picker
        // returns.
        rows.add(new Object[]{f.getPath(), duration, mime});
        MediaModel m = new MediaModel();
        m.setPath(f.getPath());
        return m;
    }

    /**
     * Writes the intent to a `Parcel` and reads it back, so the extras pass through
     * `writeToParcel` and `CREATOR` rather than as the same objects.
     */
    static Intent trip(Intent i) {
        Parcel p = Parcel.obtain();
        i.writeToParcel(p, 0);
        p.setDataPosition(0);
        return Intent.CREATOR.createFromParcel(p);
    }

    /**
     * Options go under `PickerMediaOptions` and earlier picks under `PickerMedia`; the method
     * waits up to 5 s for exactly `items` rows.
     */
    static RecyclerView open(PickerMediaParameter p, int items, MediaModel... earlier) throws Exception {
        Intent i = new Intent().putExtra("PickerMediaOptions", p)
                .putParcelableArrayListExtra("PickerMedia", new ArrayList<>(Arrays.asList(earlier)));
        RecyclerView list = Robolectric.buildActivity(PickerMediaActivity.class, trip(i)).setup().get()
                .findViewById(ViewIds.RECYCLER_PICKER_MEDIA);
        assertTrue(TestSupport.runUntil(() -> list.getChildCount() == items, 5000));
        return list;
    }

    static Activity act(RecyclerView list) {
        return (Activity) list.getContext();
    }

    /** Taps the items and 确定; the check marks. */
    static String tap(RecyclerView list, int... items) throws Exception {
        for (int i : items) {
            list.getChildAt(i).performClick();
        }
        // A short wait lets the tapped rows redraw their check boxes.
        TestSupport.runUntil(() -> false, 100);
        String s = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // `x` for a checked row and `-` for an unchecked one, by position; for example, "-x-"
            // means the second of three is checked.
            s += ((CheckBox) list.getChildAt(i).findViewById(R.id.cb_item)).isChecked() ? "x" : "-";
        }
        // Presses the top bar's right text as the confirm button after the marks are read.
        act(list).findViewById(R.id.top_bar_right_text).performClick();
        return s;
    }

    static View find(View v, String text) {
        ArrayList<View> found = new ArrayList<>();
        v.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first view showing the text, or null when none does.
        return found.isEmpty() ? null : found.get(0);
    }

    static View tip(String text) {
        return find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static List<MediaModel> returned(RecyclerView list) {
        // The picker's result code on confirm; the list comes back under `PickerMediaOptions`
        // after a `Parcel` round trip.
        assertEquals(1000, shadowOf(act(list)).getResultCode());
        return trip(shadowOf(act(list)).getResultIntent()).getParcelableArrayListExtra("PickerMediaOptions");
    }

    @Test
    public void eachTypeListsUsableFilesAndReturnsAPick() throws Exception {
        MediaModel[] files = {media("a.png", 5, 0, "image/png"), media("b.mp4", 5, 1000, "video/mp4"),
                media("c.mp3", 5, 61000, "audio/mpeg")};
        // left out: missing, empty, under a second, an image type not asked for
        media("gone.mp3", -1, 5000, "audio/mpeg");
        media("empty.mp4", 0, 5000, "video/mp4");
        media("short.mp3", 5, 999, "audio/mpeg");
        media("short.mp4", 5, 999, "video/mp4");
        media("x.gif", 5, 0, "image/gif");
        PickerMediaParameter[] types = {new PickerMediaParameter(), new PickerMediaParameter().video(),
                new PickerMediaParameter().audio()};
        // Every duration text contains ":", so with `t > 0` the check says images show no
        // duration, while video shows 00:01 (1000 ms) and audio 01:01 (61000 ms).
        String[] labels = {":", "00:01", "01:01"};
        for (int t = 0; t < 3; t++) {
            // One row each, since the other rows are filtered out.
            RecyclerView list = open(types[t], 1);
            assertEquals(t > 0, find(list, labels[t]) != null);
            assertEquals("x", tap(list, 0));
            // Compared by path, the returned list is exactly that type's usable file.
            assertEquals(Arrays.asList(files[t]), returned(list));
        }
    }

    @Test
    public void refusalOffersSettingsAndAGrantLoads() throws Exception {
        allow(false);
        // No rows while storage access is refused; the empty view explains why instead.
        RecyclerView list = open(new PickerMediaParameter().video(), 0);
        Activity a = act(list);
        View empty = a.findViewById(ViewIds.EMPTY_VIEW);
        assertNotNull(find(empty, "未授予访问存储权限，无法访问本地视频！"));
        // The button opens settings for a result.
        find(empty, "去授权").performClick();
        ShadowActivity.IntentForResult settings = shadowOf(a).getNextStartedActivityForResult();
        // 1025 is the request code the picker uses for the settings screen.
        assertEquals(1025, settings.requestCode);
        allow(true);
        // The result is `RESULT_CANCELED`, yet the list loads, because the permission is checked
        // again on return.
        shadowOf(a).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertTrue(TestSupport.runUntil(() -> find(empty, "暂无视频") != null, 5000));
    }

    @Test
    public void selectionRules() throws Exception {
        MediaModel[] files = {media("1.png", 5, 0, "image/png"), media("2.jpg", 5, 0, "image/jpeg"),
                media("3.webp", 5, 0, "image/webp")};
        // `files[1]`, passed as an earlier pick, starts out checked.
        RecyclerView one = open(new PickerMediaParameter(), 3, files[1]);
        assertEquals("-x-", tap(one));
        // With the default options a new tap replaces the check, so item 0 takes it from item 1.
        assertEquals("x--", tap(one, 0));
        // Tapping the checked item clears it; confirming with nothing picked shows a tip instead
        // of returning.
        assertEquals("---", tap(one, 0));
        assertNotNull(tip("请选择图片"));

        // Exactly two picks are required.
        RecyclerView two = open(new PickerMediaParameter().min(2).max(2), 3);
        assertEquals("--x", tap(two, 2));
        assertNotNull(tip("最少2张图片"));
        // Items 0 and 2 fill the two places, so tapping item 1 is refused with a tip; the confirm
        // then succeeds.
        assertEquals("x-x", tap(two, 0, 1));
        assertNotNull(tip("最多2张图片"));
        // The result follows the order of picking (2, then 0), not the list position.
        assertEquals(Arrays.asList(files[2], files[0]), returned(two));
    }

    @Test
    public void optionsKeepTheirRequestCodeAndEarlierPicksOnTheWay() throws Exception {
        MediaModel earlier = media("e.png", 5, 0, "image/png");
        // The options survive a `Parcel` round trip, including the request code and earlier picks.
        PickerMediaParameter p = trip(new Intent().putExtra("PickerMediaOptions", new PickerMediaParameter()
                .video().max(3).requestCode(7).pickerData(Arrays.asList(earlier)))).getParcelableExtra("PickerMediaOptions");
        // `video()` gives type 2, and `min` defaults to 1 when only `max` is set.
        assertEquals(Arrays.asList(2, 1, 3, 7), Arrays.asList(p.getType(), p.getMin(), p.getMax(), p.getRequestCode()));
        assertEquals(Arrays.asList(earlier), p.getPickerData());
    }

    @Test
    public void formats() throws Exception {
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "long.mp4");
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // 3L << 30 is 3,221,225,472 bytes, exactly 3 × 1024³.
            file.setLength(3L << 30); // sparse, so it takes no disk space
        }
        assertEquals("3.00GB", FileUtils.formatSize(FileUtils.getFileSize(video)));
        // 999 ms rounds down to 00:00. 3725999 ms is 3725 s, or 62 min 5 s, shown as 62:05 with
        // the minutes not carried into hours.
        assertEquals("00:00", MediaLoader.formatDuration(999));
        assertEquals("62:05", MediaLoader.formatDuration(3725999));
        // Zero prints as "0B" with no decimals while 500 prints "500.00B"; 1536 / 1024 gives
        // 1.50KB.
        assertEquals("0B", FileUtils.formatSize(0));
        assertEquals("500.00B", FileUtils.formatSize(500));
        assertEquals("1.50KB", FileUtils.formatSize(1536));
        assertEquals("1.00MB", FileUtils.formatSize(1L << 20));
        assertEquals("2.00GB", FileUtils.formatSize(2L << 30));
    }
}
