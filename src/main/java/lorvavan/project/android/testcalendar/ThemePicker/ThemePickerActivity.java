/*
 * Shows the theme screen by filling a list of ten background drawables and painting the layout
 * with the one saved under "TEXTURE_NUMBER_NEW". It then places a ThemePicker built from the same
 * list inside a horizontal scroll view. Picking a tile saves its 1-based position, updates the
 * settings button colour and repaints the background at once.
 */
package lorvavan.project.android.testcalendar.ThemePicker;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;

import lorvavan.project.android.testcalendar.ActivitySetting;
import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.Preferences.Preferences;
import lorvavan.project.android.testcalendar.R;

import java.util.ArrayList;

public class ThemePickerActivity extends Activity {
    private LinearLayout lay;
    private HorizontalScrollView layScroll;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme_picker);

        // The order here fixes the saved numbers. Position i is stored as i + 1, and both this
        // activity and ThemePicker read it back as index number - 1.
        final ArrayList<Integer> picListDefault = new ArrayList<>();
        picListDefault.add(R.drawable.repeat7);
        picListDefault.add(R.drawable.repeat11);
        picListDefault.add(R.drawable.repeat8);
        picListDefault.add(R.drawable.repeat10);
        picListDefault.add(R.drawable.repeat9);
        picListDefault.add(R.drawable.repeat);
        picListDefault.add(R.drawable.repeat3);
        picListDefault.add(R.drawable.repeat4);
        picListDefault.add(R.drawable.repeat5);
        picListDefault.add(R.drawable.repeat6);

        TextView txtSetting = (TextView) findViewById(R.id.txtSetting);
        txtSetting.setTypeface(G.typeFaceSemiBold);

        lay = (LinearLayout) findViewById(R.id.lay);
        int textureNumber = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2);
        // With the default of 2 this selects repeat11. A stored value outside 1 to 10 makes get
        // throw.
        lay.setBackgroundResource(picListDefault.get(textureNumber - 1));

        AppCompatButton btnMa = (AppCompatButton) findViewById(R.id.btnMa);
        btnMa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final ThemePicker themePicker = new ThemePicker(getApplicationContext(), picListDefault);
        themePicker.setOnSelectListener(new ThemePicker.OnSelectListener() {
            @Override
            public void onSelect(int number, int picture, RoundedImageView roundedImageView, RelativeLayout layBg) {

                // Clearing every tile first leaves the mark on the tapped tile alone. Example:
                // tapping the third tile gives number 2, stores 3 and sets the background to
                // repeat8.
                themePicker.refreshThemePicker();
                themePicker.changeBackgroundOfSelectedImage(roundedImageView, layBg);
                Preferences.IntegerEditor("TEXTURE_NUMBER_NEW", number + 1);
                ActivitySetting.setColorButtonBackground(number + 1);
                lay.setBackgroundResource(picture);

            }
        });

        layScroll = (HorizontalScrollView) findViewById(R.id.scrollView);
        layScroll.addView(themePicker);

    }
}
