/*
 * Shows one text record as pairs of lines (the main text with a translation under each), with a
 * downloadable audio track. onCreate reads the id, title, description and link from the launching
 * intent. It then builds one inflated row per text pair and wires the font-size,
 * translation-toggle and back buttons. A scroll listener fades a compact header in and out. The
 * audio file is fetched into app storage on the first tap and then played with a MediaPlayer. A
 * self-rescheduling poll keeps the seek bar and time label in step, and the updating flag stops
 * those programmatic progress changes from seeking the player.
 */
package lorvavan.project.android.testcalendar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Downloader.Downloader;
import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.Sql.Dua;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Many fields below are filled in onCreate. onResume and the click handlers rely on them, so link,
 * layProgress and tvDownload must already be set when onResume runs.
 */
public class ActivityDuaMain extends Activity {
    private String title;
    private String titleDescription;
    private String link;
    private ImageView imgDownload;
    private TextView tvDownload;
    private MediaPlayer mediaPlayer;
    private TextView tvRemainedTime;
    private SeekBar seekBar;
    private LinearLayout layProgress;
    /**
     * Record id passed to Dua, both to load the text pairs and to read or write the downloaded
     * flag.
     */
    private int idMain;

    /**
     * Sizes are in sp and change in FONT_SIZE_PLUS steps. Each bound is checked against the size
     * before the step, so the stored value can pass it by one step.
     */
    private final int MAX_DUA_FONT_SIZE = 41;
    private final int MIN_DUA_FONT_SIZE = 17;
    private final int DUA_FONT_SIZE = 23;

    private final int MIN_TRANSLATE_FONT_SIZE = 8;
    private final int MAX_TRANSLATE_FONT_SIZE = 32;
    private final int TRANSLATE_FONT_SIZE = 14;
    private final int FONT_SIZE_PLUS = 2;

    private LinearLayout layActionBar;
    private LinearLayout layTitle;
    private LinearLayout layTitle2;
    /**
     * Subtracted from the title block's height to get the scroll offset at which the compact
     * header appears.
     */
    private float heightFromTopMain;
    /**
     * True only while startMediaPlayerHandler moves the seek bar itself, so the seek listener
     * skips calling seekTo.
     */
    private boolean updating = false;

    private Dialog dialog = null;
    /**
     * When false the time label shows elapsed time; when true it shows the time remaining.
     */
    private boolean inverse = false;

    /**
     * Read once when the activity is built from the stored TRANSLATE_SHOW flag, which defaults to
     * true. changeTranslateStatus writes it back on every toggle.
     */
    private boolean translateIsShowing = G.preferences.getBoolean("TRANSLATE_SHOW", true);
    /**
     * Tracks which state the header was last animated to, so each fade runs only on a change.
     */
    private boolean actionbarVisibility = false;

    /**
     * Filled in matching order by initializeDuaText. Resizing and showing or hiding translations
     * go through these lists rather than through the layout.
     */
    private ArrayList<TextView> translateTextViews = new ArrayList<>();
    private ArrayList<TextView> duaTextViews = new ArrayList<>();

    @Override
    protected void onResume() {
        super.onResume();
        // The subfolder named in the link has to exist before a download can write a file into it.
        createFolder(getLink());

        // fileExist may delete a file that was never marked as downloaded, so an interrupted
        // download falls back to the download button.
        if (fileExist(G.context.getFilesDir() + "/" + getLink())) {
            tvDownload.setVisibility(View.GONE);
            layProgress.setVisibility(View.VISIBLE);
        } else {
            tvDownload.setVisibility(View.VISIBLE);
            layProgress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pauses and releases the player, so audio stops when the screen goes away.
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            imgDownload.setImageResource(R.drawable.ic_play_arrow);
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dua_activity_main);

        // If there are no extras, id stays 0 and the title, description and link stay null.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String title = (String) b.get("title");
            String link = (String) b.get("link");
            String titleDescription = (String) b.get("description");
            int id = (int) b.get("id");

            setId(id);
            setTitle(title);
            setTitleDescription(titleDescription);
            setLink(link);
        }

        layActionBar = (LinearLayout) findViewById(R.id.layActionBar);
        // The header threshold is fixed here once; the title height is read fresh on every scroll
        // event.
        heightFromTopMain = G.convertDpToPixel(22);
        layTitle = (LinearLayout) findViewById(R.id.layTitle);
        layTitle2 = (LinearLayout) findViewById(R.id.layTitle2);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        // Fade the compact action bar in once the big title has scrolled out of view.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // For example, with a 300 px title block and a heightFromTopMain of 66, the header
                // fades in once scrollY passes 234 and fades out at 234 or below.
                float space = layTitle.getHeight() - heightFromTopMain;
                if (scrollView.getScrollY() > space) {
                    if (actionbarVisibility == false) {
                        showActionbar();
                        actionbarVisibility = true;
                    }
                } else {
                    if (actionbarVisibility == true) {
                        hideActionbar();
                    }
                    actionbarVisibility = false;
                }
            }
        });


        tvRemainedTime = (TextView) findViewById(R.id.tvRemainedTime);
        layProgress = (LinearLayout) findViewById(R.id.layProgress);
        tvRemainedTime.setTypeface(G.typeFaceIranSansWebMedium);
        tvRemainedTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label switches between elapsed and remaining time and redraws it at
                // once, even while paused; with no player it stays 0:00.
                inverse = !inverse;
                updateTime();
            }
        });

        seekBar = (SeekBar) findViewById(R.id.seekBar);

        tvDownload = (TextView) findViewById(R.id.tvDownload);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        ImageView imgBack2 = (ImageView) findViewById(R.id.imgBack2);
        ImageView imgUp = (ImageView) findViewById(R.id.imgUp);
        ImageView imgDown = (ImageView) findViewById(R.id.imgDown);
        ImageView imgTranslate = (ImageView) findViewById(R.id.imgTranslate);

        imgTranslate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup((ImageView) v);
            }
        });


        imgUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both sizes are stepped in storage first; refreshTextViewsSize then reads them
                // back and applies them to every row.
                increaseDuaFontSize();
                increaseTranslateFontSize();
                refreshTextViewsSize();
            }
        });

        imgDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reduceDuaFontSize();
                reduceTranslateFontSize();
                refreshTextViewsSize();
            }
        });

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imgBack2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Order matters: the rows and the download button are built before updateTime, which needs
        // tvRemainedTime, found earlier in this method.
        setTextureBackground();
        initializeDuaText(getId(), getTitle1(), getTitleDescription(), getLink());
        updateTime();
    }

    private void initializeDuaText(int id, String title, final String titleDescription, String link) {

        setLink(link);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvActionbarTitle = (TextView) findViewById(R.id.tvActionbarTitle);
        tvActionbarTitle.setTypeface(G.iranSansWebBold);

        // Looks up the same view that onCreate stored in the tvDownload field.
        TextView tvDownload = (TextView) findViewById(R.id.tvDownload);
        TextView tvTitleDescription = (TextView) findViewById(R.id.tvTitleDescription);
        tvTitle.setTypeface(G.iranSansWebBold);
        tvTitle.setShadowLayer(5, 0, 2, Color.parseColor("#cc39a300"));
        tvTitleDescription.setShadowLayer(3, 0, 2, Color.parseColor("#cc39a300"));

        tvDownload.setTypeface(G.typeFaceSemiBold);
        tvTitleDescription.setTypeface(G.iranSansWebBold);

        tvTitle.setText(title);
        tvActionbarTitle.setText(title);

        tvTitleDescription.setText(titleDescription);

        LinearLayout layMain = (LinearLayout) findViewById(R.id.layMain);
        // The list holds an even number of entries: main text at even indexes, its translation at
        // the next index.
        ArrayList<String> arrayList = getArray(id);

        // Entries come in pairs: the dua text followed by its translation.
        for (int i = 0; i < arrayList.size(); i = i + 2) {
            View view = View.inflate(this, R.layout.dua_text, null);
            final TextView tvDua = (TextView) view.findViewById(R.id.tvDua);
            final TextView tvTranslate = (TextView) view.findViewById(R.id.tvTranslate);
            tvDua.setTextSize(TypedValue.COMPLEX_UNIT_SP, getDuaFontSize());
            tvTranslate.setTextSize(TypedValue.COMPLEX_UNIT_SP, getTranslateFontSize());
            tvDua.setTypeface(G.typeFaceBahij);
            tvTranslate.setTypeface(G.typeFaceSemiBold);
            // An entry that is the literal string "null" becomes a grey dotted placeholder. Its
            // paired entry is then shown in grey, right-aligned, wrapped in « », with digits
            // converted by FontConverter.
            if (arrayList.get(i).equals("null")) {
                tvDua.setText(".    .    .");
                tvDua.setTextColor(Color.BLACK);
                tvDua.setAlpha(0.57f);
                tvTranslate.setTextColor(Color.parseColor("#7f7f7f"));
                tvTranslate.setGravity(Gravity.RIGHT);
                tvTranslate.setText(FontConverter.convertNumbersToPersian('\u00AB' + arrayList.get(i + 1) + '\u00BB'));
            } else {
                tvDua.setText((arrayList.get(i)));
                tvTranslate.setText(arrayList.get((i + 1)));
            }


            // Rows are still added to the lists when hidden, so showing translations later reveals
            // them.
            if (!translateIsShowing)
                tvTranslate.setVisibility(View.GONE);
            layMain.addView(view);
            translateTextViews.add(tvTranslate);
            duaTextViews.add(tvDua);
        }

        // Plain 24 dp strip added after the last row as bottom padding.
        TextView tv = new TextView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) G.convertDpToPixel(24));
        tv.setLayoutParams(layoutParams);
        tv.setBackgroundColor(Color.parseColor("#f8f8f8"));
        tv.setText("");
        layMain.addView(tv);

        initializeDownloader();
    }

    private ArrayList<String> getArray(int id) {
        // A new Dua is made for each lookup; nothing here holds on to it.
        Dua dua = new Dua();
        return dua.getDuaText(id);
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private String getTitle1() {
        return this.title;
    }

    private void setTitleDescription(String title) {
        this.titleDescription = title;
    }

    private String getTitleDescription() {
        return this.titleDescription;
    }

    private void setLink(String link) {
        this.link = link;
    }


    private String getLink() {
        return this.link;
    }

    private void initializeDownloader() {
        imgDownload = (ImageView) findViewById(R.id.imgDownload);
        // The link can include one subfolder, for example a/b, which createFolder prepares under
        // the app files directory.
        final File file = new File(G.context.getFilesDir(), getLink());

        final String path = file.getPath();

        // The icon shows play only when the file exists and is marked downloaded; otherwise it
        // shows download.
        if (fileExist(path))
            imgDownload.setImageResource(R.drawable.ic_play_arrow);
        else
            imgDownload.setImageResource(R.drawable.ic_file_download);

        imgDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked again on every tap, so a file deleted or unmarked since setup sends the
                // tap down the download branch.
                if (fileExist(path)) {
                    tvDownload.setVisibility(View.GONE);
                    layProgress.setVisibility(View.VISIBLE);
                    // First play: prepare runs synchronously on the main thread, then start, then
                    // polling begins.
                    if (mediaPlayer == null) {
                        mediaPlayer = new MediaPlayer();
                        try {
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                            startMediaPlayerHandler();
                            imgDownload.setImageResource(R.drawable.ic_pause);
                            // On completion only the icon and bar are reset. The player is kept,
                            // so the next tap takes the resume branch and starts from the current
                            // position.
                            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    imgDownload.setImageResource(R.drawable.ic_play_arrow);
                                    seekBar.setProgress(0);
                                }
                            });
                            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                @Override
                                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                    if (!updating) {
                                        // The bar runs from 0 to 100. For example, progress 25 on
                                        // a 200000 ms track seeks to 50000 ms.
                                        mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * (progress / 100f)));
                                        updateTime();
                                    }
                                }

                                @Override
                                public void onStartTrackingTouch(SeekBar seekBar) {

                                }

                                @Override
                                public void onStopTrackingTouch(SeekBar seekBar) {

                                }
                            });
                        } catch (IOException e) {
                            // The failed player is dropped, so the next tap builds a new one and
                            // tries again.
                            e.printStackTrace();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    } else if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        imgDownload.setImageResource(R.drawable.ic_play_arrow);
                    } else {
                        // Polling stops itself once playback stops, so resuming has to start it
                        // again.
                        mediaPlayer.start();
                        startMediaPlayerHandler();
                        imgDownload.setImageResource(R.drawable.ic_pause);

                    }
                } else {
                    // The remote address is built from the same link used for the local path, so
                    // the two names always match.
                    Downloader music = new Downloader("https://audio-host.example/audio/" + getLink(), path);
                    // One Dua instance is shared by both callbacks to record the outcome.
                    final Dua dua = new Dua();
                    music.setListener(new Downloader.DownloadListener() {
                        @Override
                        public void onSuccess() {
                            mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(path);
                                mediaPlayer.prepare();
                                mediaPlayer.start();
                                // View changes here are posted with runOnUiThread, while prepare
                                // and start run on the thread that calls onSuccess.
                                ActivityDuaMain.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Marking the record as downloaded matters: without it,
                                        // the next fileExist call would delete this file.
                                        dua.setDuaDownloaded(getId(), 1);
                                        startMediaPlayerHandler();
                                        hideDownloadDialog();
                                        tvDownload.setVisibility(View.GONE);
                                        layProgress.setVisibility(View.VISIBLE);
                                        imgDownload.setImageResource(R.drawable.ic_pause);
                                        // This completion handler also calls updateTime, unlike
                                        // the one in the play branch.
                                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                            @Override
                                            public void onCompletion(MediaPlayer mp) {
                                                imgDownload.setImageResource(R.drawable.ic_play_arrow);
                                                seekBar.setProgress(0);
                                                updateTime();
                                            }
                                        });
                                        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                            @Override
                                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                                if (!updating) {
                                                    mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * (progress / 100f)));
                                                    updateTime();
                                                }
                                            }

                                            @Override
                                            public void onStartTrackingTouch(SeekBar seekBar) {

                                            }

                                            @Override
                                            public void onStopTrackingTouch(SeekBar seekBar) {

                                            }
                                        });
                                    }
                                });
                            } catch (IOException e) {
                                e.printStackTrace();
                                // A file that can't be played counts as a failed download.
                                mediaPlayer.release();
                                mediaPlayer = null;
                                // Runs the failure path: the record is marked not downloaded and
                                // the file is removed.
                                onFailed();
                            }
                        }

                        @Override
                        public void onFailed() {
                            ActivityDuaMain.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Clearing the flag and deleting the file leaves no partial
                                    // file that could later pass as downloaded.
                                    dua.setDuaDownloaded(getId(), 0);
                                    deleteDownloadedFile(getLink());
                                    hideDownloadDialog();
                                    G.showDownloadDialogProblem(ActivityDuaMain.this);
                                }
                            });
                        }
                    });
                    // The dialog cannot be cancelled, so it stays up until one of the two
                    // callbacks calls hideDownloadDialog.
                    music.start();
                    showDownloadDialog(ActivityDuaMain.this);
                }
            }
        });
    }

    // A file only counts as present once its download has been marked complete; stale files are removed.
    private boolean fileExist(String path) {
        // Checking the file also has a side effect: it is deleted when the record's flag is not
        // set.
        File file = new File(path);
        Dua dua = new Dua();
        if (file.exists()) {
            if (dua.checkDuaDownloaded(getId())) {
                return true;
            } else {
                file.delete();
            }
        }
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void createFolder(String link) {
        // Only the part before the first slash is created, with mkdir. For a/b.mp3 that is folder
        // a. A link with no slash creates nothing.
        if (link.contains("/")) {
            String folder = link.substring(0, link.indexOf("/"));
            File file = new File(G.context.getFilesDir(), folder);
            if (!file.exists())
                file.mkdir();
        }
    }

    private void deleteDownloadedFile(String link) {
        // The path is built the same way onResume builds it, from the files directory plus the
        // link.
        File file = new File(G.context.getFilesDir() + "/" + link);
        if (file.exists())
            file.delete();
    }

    private void showDownloadDialog(Activity activity) {
        // Each call replaces the stored dialog, and hideDownloadDialog dismisses only the latest
        // one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_please_wait);
        dialog.setCancelable(false);

        TextView txtTitle = (TextView) dialog.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(G.typeFaceIranSansWebMedium);
        dialog.show();
    }

    private void hideDownloadDialog() {
        // Null until the first download starts.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    // Polls playback position every 500 ms while playing to keep the seek bar and time label in sync.
    private void startMediaPlayerHandler() {
        // Each run schedules one more run 500 ms later, but only while the player is playing; a
        // pause, completion or release ends the chain.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            float duration = mediaPlayer.getDuration();
            float currentDuration = mediaPlayer.getCurrentPosition();
            updating = true;
            // For example, position 30000 of 120000 ms gives progress 25. updating is set around
            // this call so the listener does not seek back.
            seekBar.setProgress((int) ((currentDuration / duration) * 100));
            updateTime();
            updating = false;

            // The Handler is created on the calling thread's looper, so the runnable runs on that
            // same thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMediaPlayerHandler();
                }
            }, 500);
        }
    }

    private void updateTime() {
        String str;
        int time;
        if (mediaPlayer == null) {
            // Locale.ENGLISH keeps the digits ASCII so FontConverter can convert them afterwards.
            str = String.format(Locale.ENGLISH, "%d:%02d", 0, 0);
            str = FontConverter.convertNumbersToPersian(str);
            tvRemainedTime.setText(str);
        } else {
            if (inverse == false) {
                time = mediaPlayer.getCurrentPosition();
            } else {
                // In remaining mode, 200000 ms total at 75000 ms played shows 125000 ms.
                time = mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition();
            }
            // For example, 125000 ms gives 2 minutes and (125 % 60) = 5 seconds, formatted as 2:05
            // before digit conversion.
            int minutes = time / 60000;
            int second = (time / 1000) % 60;
            str = String.format(Locale.ENGLISH, "%d:%02d", minutes, second);
            str = FontConverter.convertNumbersToPersian(str);
            tvRemainedTime.setText(str);
        }
    }

    private void setTextureBackground() {
        // Texture choice is stored under TEXTURE_NUMBER_NEW and defaults to 2.
        int num = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);
        LinearLayout layBackground = (LinearLayout) findViewById(R.id.layBackground);
        G.setTextureBackground(num, layBackground);
    }

    private void showActionbar() {
        // The compact bar and the second title block fade together over 250 ms.
        alphaAnimation(layActionBar, 1, 250);
        alphaAnimation(layTitle2, 1, 250);
    }

    private void hideActionbar() {
        alphaAnimation(layActionBar, 0, 250);
        alphaAnimation(layTitle2, 0, 250);
    }

    public ObjectAnimator alphaAnimation(View view, int alpha, int duration) {
        // The int alpha is used as a float target, so callers pass only 0 or 1 here. The returned
        // animator has already started.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        return objectAnimator;
    }

    private void setId(int id) {
        this.idMain = id;
    }

    private int getId() {
        return this.idMain;
    }

    private void hideTranslateTextviews() {
        // The new state is saved before the views change, so it persists for the next activity
        // even if the loop does nothing.
        translateIsShowing = false;
        changeTranslateStatus();
        for (int i = 0; i < translateTextViews.size(); i++) {
            translateTextViews.get(i).setVisibility(View.GONE);
        }
    }

    private void showTranslateTextviews() {
        translateIsShowing = true;
        changeTranslateStatus();
        for (int i = 0; i < translateTextViews.size(); i++) {
            translateTextViews.get(i).setVisibility(View.VISIBLE);
        }
    }

    private void changeTranslationTextViewStatus() {
        // Toggle driven by the in-memory flag, which the popup also uses to pick its menu.
        if (translateIsShowing)
            hideTranslateTextviews();
        else
            showTranslateTextviews();
    }

    private int getDuaFontSize() {
        return G.preferences.getInt("DUA_FONT_SIZE", DUA_FONT_SIZE);
    }

    private void reduceDuaFontSize() {
        int oldFontSize = getDuaFontSize();
        int newFontSize = oldFontSize - FONT_SIZE_PLUS;
        // The old size is compared, not the new one. For example, 17 still drops to 15, and 15 is
        // then held.
        if (oldFontSize >= MIN_DUA_FONT_SIZE) {
            Preferences.IntegerEditor("DUA_FONT_SIZE", newFontSize);
        }
    }

    private void increaseDuaFontSize() {
        int oldFontSize = getDuaFontSize();
        int newFontSize = oldFontSize + FONT_SIZE_PLUS;
        // For example, 41 still rises to 43, and 43 is then held. Starting from the default 23,
        // the steps run 25, 27 and so on.
        if (oldFontSize <= MAX_DUA_FONT_SIZE) {
            Preferences.IntegerEditor("DUA_FONT_SIZE", newFontSize);
        }
    }

    private int getTranslateFontSize() {
        return G.preferences.getInt("TRANSLATE_FONT_SIZE", TRANSLATE_FONT_SIZE);
    }

    private void reduceTranslateFontSize() {
        int oldFontSize = getTranslateFontSize();
        int newFontSize = oldFontSize - FONT_SIZE_PLUS;
        // 8 still drops to 6, which is then held.
        if (oldFontSize >= MIN_TRANSLATE_FONT_SIZE) {
            Preferences.IntegerEditor("TRANSLATE_FONT_SIZE", newFontSize);
        }
    }

    private void increaseTranslateFontSize() {
        int oldFontSize = getTranslateFontSize();
        int newFontSize = oldFontSize + FONT_SIZE_PLUS;
        // 32 still rises to 34, which is then held.
        if (oldFontSize <= MAX_TRANSLATE_FONT_SIZE) {
            Preferences.IntegerEditor("TRANSLATE_FONT_SIZE", newFontSize);
        }
    }

    private void refreshTextViewsSize() {
        // Reads the stored size once per view, so every row ends up with the same size whatever
        // size it had before.
        for (int i = 0; i < translateTextViews.size(); i++) {
            translateTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, getTranslateFontSize());
        }

        for (int i = 0; i < duaTextViews.size(); i++) {
            duaTextViews.get(i).setTextSize(TypedValue.COMPLEX_UNIT_SP, getDuaFontSize());
        }
    }

    public void showPopup(ImageView img) {

        PopupMenu popup = new PopupMenu(ActivityDuaMain.this, img);
        MenuInflater inflate = popup.getMenuInflater();
        // The menu resource follows the current state, so the single item reads as either hide or
        // show.
        if (translateIsShowing) {
            inflate.inflate(R.menu.translate_menu, popup.getMenu());
        } else {
            inflate.inflate(R.menu.translate_menu_show, popup.getMenu());
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    // Both menus are handled through the R.id.hide item, which simply flips the
                    // current state.
                    case R.id.hide:
                        changeTranslationTextViewStatus();
                        break;
                }
                // Returning true marks every item click as handled, including ids that do nothing
                // here.
                return true;
            }
        });
        popup.show();
    }

    private void changeTranslateStatus() {
        // Saves the in-memory flag so the field initializer picks it up the next time the screen
        // opens.
        Preferences.BooleanEditor("TRANSLATE_SHOW", translateIsShowing);
    }
}
