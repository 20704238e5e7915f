/*
 * Robolectric tests for the dua screens: the category list (ActivityDuaMainList), the chapter list
 * (ActivityDuaList) and the reader (ActivityDuaMain). Each test moves between screens by tapping a
 * row, taking the intent the activity started, and building the next activity from that intent.
 * Before each test the preferences are emptied, so the font sizes and translation visibility a
 * test sees come only from what that test saves. For the download tests, ShadowMediaPlayer is
 * preloaded with media info or an exception for the file path in the app's files directory. The
 * test then clicks the download image, drains the main looper until the wait dialog closes, and
 * checks the file, the Dua database flag, the icon and any dialog.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.Sql.Dua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DuaTest {

    // Preferences writes through the editor made for the JVM's first application; read that set.
    @Before
    public void oneSetOfPreferences() {
        // this$0 is the synthetic outer-instance field of the editor's inner class, which is the
        // preferences object that editor writes to. Clearing it stops one test's saved sizes or
        // flags from reaching the next.
        G.preferences = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Preferences.class, "editor"), "this$0");
        G.preferences.edit().clear().commit();
    }

    private static View row(Activity activity, int container, int i) {
        // The cast assumes the container is a LinearLayout. getChildAt returns null for an index
        // past the last row.
        return ((LinearLayout) activity.findViewById(container)).getChildAt(i);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static Intent tapRow(Activity activity, int i) {
        // getNextStartedActivity pops the intent the click started from the shadow's queue. It
        // returns null if the click started nothing.
        row(activity, R.id.layScroll, i).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    // Categories, then chapter `chapter` of the first (multi-chapter) category.
    private static ActivityDuaMain openChapter(int chapter) {
        ActivityDuaMainList categories = Robolectric.setupActivity(ActivityDuaMainList.class);
        // Building the next screen from the captured intent gives it exactly the extras (id, link)
        // the app sent.
        Activity chapters = Robolectric.buildActivity(ActivityDuaList.class, tapRow(categories, 0)).setup().get();
        return Robolectric.buildActivity(ActivityDuaMain.class, tapRow(chapters, chapter)).setup().get();
    }

    private static ActivityDuaMain openSingleChapterCategory() {
        ActivityDuaMainList categories = Robolectric.setupActivity(ActivityDuaMainList.class);
        // Category row 1 has a single chapter and leads straight to the reader, so no chapter list
        // is built.
        return Robolectric.buildActivity(ActivityDuaMain.class, tapRow(categories, 1)).setup().get();
    }

    // The download runs on its own thread and posts its result to the main looper.
    private static void idleUntilGone(Dialog wait) throws InterruptedException {
        // At most 300 passes of 50 ms, about 15 seconds. Each pass idles the main looper so the
        // posted result can run and dismiss the dialog. If the dialog never closes, the loop just
        // ends and the assertions that follow fail.
        for (int i = 0; i < 300 && wait.isShowing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static int icon(Activity activity) {
        // Returns the resource id the drawable was inflated from, so it can be compared with
        // R.drawable ids.
        return shadowOf(((ImageView) activity.findViewById(R.id.imgDownload)).getDrawable()).getCreatedFromResId();
    }

    private static float sp(int size) {
        // getTextSize reports pixels, so expected sp sizes are converted with the same display
        // metrics the app uses.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, G.context.getResources().getDisplayMetrics());
    }

    @Test
    public void categoryOpensItsOnlyDuaOrItsChapterList() {
        ActivityDuaMainList categories = Robolectric.setupActivity(ActivityDuaMainList.class);
        // Row 0 is the multi-chapter category and row 1 the single-chapter one.
        assertEquals(2, ((LinearLayout) categories.findViewById(R.id.layScroll)).getChildCount());

        Intent single = tapRow(categories, 1);
        assertEquals(ActivityDuaMain.class.getName(), single.getComponent().getClassName());
        // The single-chapter row sends the dua's id and the name of the file it downloads to.
        assertEquals(4, single.getIntExtra("id", 0));
        assertEquals("dua4.mp3", single.getStringExtra("link"));

        Intent multi = tapRow(categories, 0);
        assertEquals(ActivityDuaList.class.getName(), multi.getComponent().getClassName());
        assertEquals(1, multi.getIntExtra("id", 0));
        Activity chapters = Robolectric.buildActivity(ActivityDuaList.class, multi).setup().get();
        // The chapter list has three rows. Row 1's title reappears as the reader's title in the
        // next test.
        assertEquals(3, ((LinearLayout) chapters.findViewById(R.id.layScroll)).getChildCount());
        assertEquals("دعاهای قرآنی", text(row(chapters, R.id.layScroll, 1), R.id.tv));
    }

    @Test
    public void chapterShowsTextAndTranslationInOrder() {
        ActivityDuaMain dua = openChapter(1);
        assertEquals("دعاهای قرآنی", text(dua.getWindow().getDecorView(), R.id.tvTitle));
        // openChapter(1) is the second chapter. Its reader title is the chapter title and the
        // description comes from the category.
        assertEquals("دعاهای کوتاه", text(dua.getWindow().getDecorView(), R.id.tvTitleDescription));
        // Three rows and the closing strip.
        assertEquals(4, ((LinearLayout) dua.findViewById(R.id.layMain)).getChildCount());
        assertTrue(text(row(dua, R.id.layMain, 0), R.id.tvDua).startsWith("رَبَّنَا آتِنَا"));
        assertTrue(text(row(dua, R.id.layMain, 1), R.id.tvDua).startsWith("رَبِّ اشْرَحْ"));
        assertEquals("رَبِّ زِدْنِي عِلْماً", text(row(dua, R.id.layMain, 2), R.id.tvDua));
        assertEquals("پروردگارا، بر دانشم بیفزای", text(row(dua, R.id.layMain, 2), R.id.tvTranslate));
    }

    @Test
    public void fontSizeUpAndDownIsSaved() {
        // Chapter 0 downloads to dua1.mp3, as the failed-download test below checks.
        ActivityDuaMain dua = openChapter(0);
        dua.findViewById(R.id.imgUp).performClick();
        TextView tvDua = row(dua, R.id.layMain, 0).findViewById(R.id.tvDua);
        TextView tvTranslate = row(dua, R.id.layMain, 1).findViewById(R.id.tvTranslate);
        // One tap up gives 25 sp for the dua text and 16 sp for the translation. The assertions
        // apply across rows: row 0 for the text and row 1 for the translation.
        assertEquals(sp(25), tvDua.getTextSize(), 0.01);
        assertEquals(sp(16), tvTranslate.getTextSize(), 0.01);
        dua.findViewById(R.id.imgDown).performClick();
        dua.findViewById(R.id.imgDown).performClick();
        // Two taps down take 25 to 21, a step of 2 sp. The translation, not checked here, goes the
        // same way from 16 to 12.
        assertEquals(sp(21), tvDua.getTextSize(), 0.01);

        ActivityDuaMain again = openChapter(2);
        // A freshly opened chapter starts at the saved sizes: 21 sp for the text and 12 sp for the
        // translation.
        assertEquals(sp(21), ((TextView) row(again, R.id.layMain, 0).findViewById(R.id.tvDua)).getTextSize(), 0.01);
        assertEquals(sp(12), ((TextView) row(again, R.id.layMain, 0).findViewById(R.id.tvTranslate)).getTextSize(), 0.01);
    }

    private static void tapTranslateMenu(ActivityDuaMain dua, int expectedTitle) {
        dua.findViewById(R.id.imgTranslate).performClick();
        // The popup has one item whose title says what tapping it will do: hide when translations
        // show, show when they are hidden.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(1, popup.getMenu().size());
        assertEquals(dua.getString(expectedTitle), popup.getMenu().findItem(R.id.hide).getTitle().toString());
        // Fires the item's listener through the shadow, as a tap on the menu item would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.hide));
    }

    private static int translationVisibility(Activity dua, int i) {
        return row(dua, R.id.layMain, i).findViewById(R.id.tvTranslate).getVisibility();
    }

    @Test
    public void translationHidesAndShowsAndIsRemembered() {
        ActivityDuaMain dua = openChapter(1);
        tapTranslateMenu(dua, R.string.dua_hide_translation);
        assertEquals(View.GONE, translationVisibility(dua, 0));
        assertEquals(View.GONE, translationVisibility(dua, 2));

        // A new reader reads the saved flag, so its translations start hidden and the menu now
        // offers to show them.
        ActivityDuaMain again = openChapter(1);
        assertEquals(View.GONE, translationVisibility(again, 1));
        tapTranslateMenu(again, R.string.dua_show_translation);
        assertEquals(View.VISIBLE, translationVisibility(again, 1));
        // The read uses the opposite default, so this passes only if the key was written as true.
        assertTrue(G.preferences.getBoolean("TRANSLATE_SHOW", false));
    }

    @Test
    public void downloadPlayPauseSeekAndTimeToggle() throws InterruptedException {
        ActivityDuaMain dua = openSingleChapterCategory();
        String path = new File(G.context.getFilesDir(), "dua4.mp3").getPath();
        // An 80000 ms (80 s) duration with no preparation delay, registered under the path the
        // download writes to so the shadow player can prepare the file.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(80000, 0));
        // Before downloading, the download icon and its label are shown.
        assertEquals(R.drawable.ic_file_download, icon(dua));
        assertEquals(View.VISIBLE, dua.findViewById(R.id.tvDownload).getVisibility());

        dua.findViewById(R.id.imgDownload).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotNull(wait.findViewById(R.id.txtTitle));
        idleUntilGone(wait);
        assertTrue(new File(path).length() > 0);
        // After the download the file has bytes and the database marks dua 4 as downloaded.
        // Playback starts by itself, so the pause icon and progress bar show and the label hides.
        assertTrue(new Dua().checkDuaDownloaded(4));
        assertEquals(R.drawable.ic_pause, icon(dua));
        assertEquals(View.VISIBLE, dua.findViewById(R.id.layProgress).getVisibility());
        assertEquals(View.GONE, dua.findViewById(R.id.tvDownload).getVisibility());

        dua.findViewById(R.id.imgDownload).performClick();
        // Tapping while playing pauses and shows the play icon.
        assertEquals(R.drawable.ic_play_arrow, icon(dua));
        ((SeekBar) dua.findViewById(R.id.seekBar)).setProgress(25);
        // Idling lets anything the seek posted to the main looper run before the time is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = dua.findViewById(R.id.tvRemainedTime);
        time.performClick();
        // The two taps toggle the time label between remaining and elapsed time. The expected
        // values fit progress as a percentage: 25 of 80 s is 20 s elapsed (۰:۲۰) and 60 s
        // remaining (۱:۰۰).
        assertEquals("۱:۰۰", time.getText().toString());
        time.performClick();
        assertEquals("۰:۲۰", time.getText().toString());
        // A third tap on the image resumes playback.
        dua.findViewById(R.id.imgDownload).performClick();
        assertEquals(R.drawable.ic_pause, icon(dua));
    }

    @Test
    public void downloadThatCannotBePlayedShowsConnectionProblem() throws InterruptedException {
        String path = new File(G.context.getFilesDir(), "dua3.mp3").getPath();
        // The shadow player throws for dua3's path, so the download finishes but the file cannot
        // be prepared. Chapter 2 is the chapter that downloads to dua3.mp3.
        ShadowMediaPlayer.addException(DataSource.toDataSource(path), new IOException("unreadable"));
        ActivityDuaMain dua = openChapter(2);
        dua.findViewById(R.id.imgDownload).performClick();
        Dialog wait = ShadowDialog.getLatestDialog();
        idleUntilGone(wait);
        assertFalse(wait.isShowing());
        // The wait dialog has closed, another dialog is showing, and dua 3 is not marked
        // downloaded.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new Dua().checkDuaDownloaded(3));
    }

    @Test
    public void failedDownloadShowsConnectionProblem() throws InterruptedException {
        // The default ProxySelector is JVM-wide, so it is restored in finally to keep later tests
        // from losing connections.
        ProxySelector saved = ProxySelector.getDefault();
        // No connection: every request goes to a port where nothing listens.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            ActivityDuaMain dua = openChapter(0);
            dua.findViewById(R.id.imgDownload).performClick();
            Dialog wait = ShadowDialog.getLatestDialog();
            idleUntilGone(wait);
            Dialog problem = ShadowDialog.getLatestDialog();
            // The dialog must be a new one, not the wait dialog left as latest, and it must carry
            // an OK button.
            assertTrue(problem != wait && problem.isShowing());
            assertNotNull(problem.findViewById(R.id.btnOk));
            assertFalse(new Dua().checkDuaDownloaded(1));
            // A failed download leaves no file, and the icon stays on download.
            assertFalse(new File(G.context.getFilesDir(), "dua1.mp3").exists());
            assertEquals(R.drawable.ic_file_download, icon(dua));
        } finally {
            ProxySelector.setDefault(saved);
        }
    }
}
