/*
 * Shows a promotional screen whose title, caption, description, button label and target link all
 * come from G.preferences, with the built-in defaults used when a key is unset. On creation it
 * calls G.sendRequest once with the stored receiver id. The back icon closes the screen, and the
 * button opens the stored link with an ACTION_VIEW intent.
 */
package lorvavan.project.android.testcalendar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ActivityAlarmi extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarmi);

        // Runs on every onCreate, so a recreated activity repeats the call, and an unset
        // ALARMI_RECEIVER is passed as an empty string.
        G.sendRequest(G.preferences.getString("ALARMI_RECEIVER",""), "update_push_notification", 2);

        ImageView ivBack = (ImageView) findViewById(R.id.ivBackToList);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

        Typeface segoeUiLight = Typeface.createFromAsset(getAssets(), "fonts/segoeuil.ttf");
        tvTitle.setTypeface(segoeUiLight);

        tvTitle.setText(G.preferences.getString("ALARMI_TITLE","آلارم من"));

        TextView tvTitleDescription = (TextView) findViewById(R.id.tvTitleDescription);
        tvTitleDescription.setText(G.preferences.getString("ALARMI_CAPTION"," خواب بهتر، روز بهتر"));
        tvTitleDescription.setTypeface(G.typeFaceIranSansWebMedium);

        TextView tvDescription = (TextView) findViewById(R.id.tvDescription);
        tvDescription.setText(G.preferences.getString("ALARMI_DESCRIPTION","ما با هدف بهبود خواب شما برنامه‌ی جدیدی معرفی کرده‌ایم که با قابلیت‌های ویژه‌ای که داره صبحی پر‌انرژی و شاداب براتون به ارمغان میاره"));
        tvDescription.setTypeface(G.typeFaceSemiBold);

        AppCompatButton btnGoToBazaar = (AppCompatButton) findViewById(R.id.btnGoToBazaar);
        TextView tvGoToBazaar = (TextView) findViewById(R.id.tvGoToBazaar);
        tvGoToBazaar.setTypeface(G.typeFaceSemiBold);
        btnGoToBazaar.setTypeface(G.typeFaceIranSansWebMedium);

        btnGoToBazaar.setText(G.preferences.getString("ALARMI_BTN","دریافت رایگان برنامه"));

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAlarmi.this.finish();
            }
        });


        btnGoToBazaar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is read at click time, so a value stored while the screen is open is
                // the one that gets used.
                String url = G.preferences.getString("ALARMI_URL","https://cafebazaar.ir/app/com.example.alarm/?l=fa");
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Android requires NEW_TASK when startActivity is called on a context that is not
                // an Activity, and this launch goes through G.context rather than through this
                // activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                G.context.startActivity(intent);
            }
        });

    }
}
