/*
 * Supplies the four pages of a first-run pager. Each page is inflated in instantiateItem from one
 * of four layouts, and the page view itself is the key the pager compares in isViewFromObject. The
 * last page shows a checkbox bound to the "POPUP_SHOW" preference, and tapping its row opens a
 * dialog of switches. Each switch writes its preference as it changes. Closing the dialog
 * recomputes "POPUP_SHOW" from those preferences and redraws the checkbox. Static helpers reset
 * MainActivity's pager and read the status bar height.
 */
package lorvavan.project.android.testcalendar.ViewPager;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Font.FontConverter;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.MainActivity;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

public class FirstDatePagerAdapter extends PagerAdapter {

    /**
     * Owner of the dialog built in showDialog.
     */
    private Activity activity;

    private Typeface iranSansBold;
    private Typeface iranSansWeb;
    /**
     * Duration in milliseconds for fadeAnimation, where 0 means no fade. Building page 0 sets it
     * to 0.
     */
    private int fadeDuration = 0;
    /**
     * Holds the checkbox image from the most recently built page 3, so the dialog's dismiss button
     * can redraw it. If page 3 is built again, the field points at the new view.
     */
    private ImageView imgActive;

    public FirstDatePagerAdapter(Activity activity, int fadeDuration) {

        this.activity = activity;
        this.fadeDuration = fadeDuration;

    }

    @Override
    public int getCount() {
        // Must match the positions 0 to 3 handled in buildPage. Any other position gets a
        // null view.
        return 4;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key.
        return view.equals(object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = buildPage(position);
        // The view is added here and returned as the key, and destroyItem later removes that same
        // object.
        container.addView(view);
        return view;
    }

    /**
     * Setting the adapter again makes MainActivity's pager rebuild its pages from current
     * preferences. setCurrentItem then returns to the page stored in G.currentPositionOfViewPager
     * instead of the first page.
     */
    public static void update() {
        MainActivity.adapter.notifyDataSetChanged();
        MainActivity.pager.setAdapter(MainActivity.adapter);
        MainActivity.pager.setCurrentItem(G.currentPositionOfViewPager);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        container.removeView((View) view);
    }

    private View buildPage(int position) {
        // Both typefaces are loaded from assets on every call, that is, for each page the pager
        // builds.
        iranSansBold = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansWeb_Bold.ttf");
        iranSansWeb = Typeface.createFromAsset(G.context.getAssets(), "fonts/IRANSansWeb.ttf");
        // Stays null for any position other than 0 to 3.
        View view = null;
        if (position == 0) {
            view = G.layoutInflater.inflate(R.layout.activity_first, null);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvDescription.setTypeface(G.typeFaceIranSansWebMedium);
            LinearLayout layDescription = (LinearLayout) view.findViewById(R.id.layDescription);
            fadeDuration = 0;
        }
        if (position == 1) {
            view = G.layoutInflater.inflate(R.layout.activity_second, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvTitle.setTypeface(iranSansBold);
            tvDescription.setTypeface(G.typeFaceIranSansWebMedium);
            // Shadow of radius 2dp, no horizontal offset, 1dp downward, in a translucent colour.
            // Pages 1 to 3 use the same values.
            tvTitle.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));
            tvDescription.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));

        }
        if (position == 2) {
            view = G.layoutInflater.inflate(R.layout.activity_third, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            tvTitle.setTypeface(iranSansBold);
            tvDescription.setTypeface(G.typeFaceIranSansWebMedium);
            tvTitle.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));
            tvDescription.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));

        }
        if (position == 3) {
            view = G.layoutInflater.inflate(R.layout.activity_fourth, null);

            TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            imgActive = (ImageView) view.findViewById(R.id.imgActive);
            TextView tvActive = (TextView) view.findViewById(R.id.tvActive);
            TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
            LinearLayout layAzan = (LinearLayout) view.findViewById(R.id.layAzan);

            // The checkbox starts from the saved flag, which counts as off when never saved.
            boolean chkAzan = G.preferences.getBoolean("POPUP_SHOW", false);
            if (chkAzan) {
                imgActive.setBackgroundResource(R.drawable.material_slash_dark_slash_checkbox_on);
            } else {
                imgActive.setBackgroundResource(R.drawable.material_slash_dark_slash_checkbox_off);
            }

            tvTitle.setTypeface(iranSansBold);

            // The whole row opens the dialog, not only the checkbox image.
            layAzan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDialog();
                }
            });
            tvActive.setTypeface(iranSansBold);
            tvDescription.setTypeface(G.typeFaceIranSansWebMedium);
            tvTitle.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));
            tvDescription.setShadowLayer(G.convertDpToPixel(2), 0, G.convertDpToPixel(1), Color.parseColor("#4f488600"));
        }

        return view;
    }

    /**
     * getIdentifier returns 0 when the system has no status_bar_height dimension. The method then
     * returns 0 without calling getDimensionPixelSize.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = G.context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0)
            result = G.context.getResources().getDimensionPixelSize(resourceId);
        return result;
    }

    private void showDialog() {

        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.welcome_screen_dialog);
        // Not cancelable, so only btnDismiss closes the dialog, and closing it is what runs the
        // POPUP_SHOW update.
        dialog.setCancelable(false);
        TextView tvSobh = (TextView) dialog.findViewById(R.id.tvSobh);
        TextView tvZohr = (TextView) dialog.findViewById(R.id.tvZohr);
        TextView tvMaghrib = (TextView) dialog.findViewById(R.id.tvMaghrib);
        TextView tvDua = (TextView) dialog.findViewById(R.id.tvDua);
        TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
        TextView tvDescription = (TextView) dialog.findViewById(R.id.tvDescription);

        Button btnDismiss = (Button) dialog.findViewById(R.id.btnDismiss);

        btnDismiss.setTypeface(G.iranSansWebBold);

        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The switches have already saved their states, so checkAzan sees the final
                // choices. If any choice is on, the flag is set and G.setAlarm is called;
                // otherwise the flag is cleared and no alarm call is made.
                if (checkAzan()) {

                    Preferences.BooleanEditor("POPUP_SHOW", true);
                    G.setAlarm();
                    imgActive.setBackgroundResource(R.drawable.material_slash_dark_slash_checkbox_on);
                } else {
                    Preferences.BooleanEditor("POPUP_SHOW", false);
                    imgActive.setBackgroundResource(R.drawable.material_slash_dark_slash_checkbox_off);
                }
                dialog.dismiss();
            }
        });

        tvTitle.setTypeface(iranSansBold);
        tvDescription.setTypeface(iranSansWeb);

        tvSobh.setTypeface(G.typeFaceIranSansWebMedium);
        tvZohr.setTypeface(G.typeFaceIranSansWebMedium);
        tvMaghrib.setTypeface(G.typeFaceIranSansWebMedium);
        tvDua.setTypeface(G.typeFaceIranSansWebMedium);
        tvDua.setText(FontConverter.convertNumbersToPersian(tvDua.getText().toString()));

        final SwitchCompat switchSobh = (SwitchCompat) dialog.findViewById(R.id.switchSobh);
        final SwitchCompat switchZohr = (SwitchCompat) dialog.findViewById(R.id.switchZohr);
        final SwitchCompat switchMaghrib = (SwitchCompat) dialog.findViewById(R.id.switchMaghrib);
        final SwitchCompat switchDua = (SwitchCompat) dialog.findViewById(R.id.switchDua);

        // The three prayer switches read key "AZAN" plus G.getAzanNumber of 1, 2 or 4, with
        // default on. The dua switch reads "NOTIFICATION_BEFORE_AZAN", with default off.
        switchSobh.setChecked(G.preferences.getBoolean("AZAN" + G.getAzanNumber(1), true));
        switchZohr.setChecked(G.preferences.getBoolean("AZAN" + G.getAzanNumber(2), true));
        switchMaghrib.setChecked(G.preferences.getBoolean("AZAN" + G.getAzanNumber(4), true));
        switchDua.setChecked(G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false));

        // Each listener writes to the key its switch was loaded from, as soon as the switch
        // changes.
        switchSobh.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int numberAzan = G.getAzanNumber(1);
                Preferences.BooleanEditor("AZAN" + numberAzan, isChecked);
            }
        });
        switchZohr.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int numberAzan = G.getAzanNumber(2);
                Preferences.BooleanEditor("AZAN" + numberAzan, isChecked);
            }
        });
        switchMaghrib.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                int numberAzan = G.getAzanNumber(4);
                Preferences.BooleanEditor("AZAN" + numberAzan, isChecked);
            }
        });
        switchDua.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Preferences.BooleanEditor("NOTIFICATION_BEFORE_AZAN", isChecked);
            }
        });

        dialog.show();
    }

    /**
     * True when at least one of the four preferences shown in the dialog is on. Any key that was
     * never written counts as off here.
     */
    private boolean checkAzan() {
        boolean chk = false;

        if (
                G.preferences.getBoolean("AZAN" + G.getAzanNumber(1), false) ||
                        G.preferences.getBoolean("AZAN" + G.getAzanNumber(2), false) ||
                        G.preferences.getBoolean("AZAN" + G.getAzanNumber(4), false) ||
                        G.preferences.getBoolean("NOTIFICATION_BEFORE_AZAN", false)
                ) {
            chk = true;
        }

        return chk;
    }

    @TargetApi(12)
    private void fadeAnimation(View view, float from, float to, int duration) {
        if (duration != 0) {
            view.setAlpha(from);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, to);
            objectAnimator.setDuration(duration);
            objectAnimator.start();
        }
    }

}
