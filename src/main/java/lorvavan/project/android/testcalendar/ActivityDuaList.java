/*
 * Shows the dua entries of one category, whose id, title and description arrive as intent extras,
 * under a large header that fades into a compact action bar on scroll. onCreate wires the back
 * buttons and the scroll listener, then builds one inflated row per model from Dua.getDuaList(id).
 * Tapping a row opens ActivityDuaMain with that row's id, caption and link plus the category
 * description. The scroll listener keeps actionbarVisibility in step with the last fade it
 * started, so each fade runs only when the state changes.
 */
package lorvavan.project.android.testcalendar;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import lorvavan.project.android.testcalendar.Sql.Dua;
import lorvavan.project.android.testcalendar.Sql.duaModel;

import java.util.ArrayList;

public class ActivityDuaList extends Activity {
    private LinearLayout layTitle, layTitle2, layActionBar;
    /**
     * Pixel offset subtracted from the header height to get the scroll position where the action
     * bar appears.
     */
    private float heightFromTopMain;
    /**
     * True once a fade-in has been started; the scroll listener reads it so that repeated scroll
     * events do not restart the same animation.
     */
    private boolean actionbarVisibility = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dua_activity);

        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        ImageView imgBack2 = (ImageView) findViewById(R.id.imgBack2);

        layActionBar = (LinearLayout) findViewById(R.id.layActionBar);
        // 22dp in pixels; on a 3x screen this is 66px, so a 300px header gives a threshold of
        // 234px.
        heightFromTopMain = G.convertDpToPixel(22);
        layTitle = (LinearLayout) findViewById(R.id.layTitle);
        layTitle2 = (LinearLayout) findViewById(R.id.layTitle2);

        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Fade the action bar in once the title header has scrolled out of view
                float space = layTitle.getHeight() - heightFromTopMain;
                // With that 234px threshold, scrollY 235 fades the bar in and scrollY 234 or less
                // fades it out.
                if (scrollView.getScrollY() > space) {
                    if (!actionbarVisibility) {
                        showActionbar();
                        actionbarVisibility = true;
                    }
                } else {
                    if (actionbarVisibility) {
                        hideActionbar();
                    }
                    // Set on every scroll at or below the threshold, not only after a fade-out;
                    // this leaves the value unchanged when it is already false.
                    actionbarVisibility = false;
                }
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


        // Without extras no title or rows are filled in and the screen keeps only its layout.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            String title = (String) b.get("title");
            String titleDescription = (String) b.get("description");
            // The Object is unboxed to int, so a missing "id" extra makes this line throw a
            // NullPointerException.
            int id = (int) b.get("id");

            addItemsToList(title, titleDescription, id);
        }
    }

    private void addItemsToList(String title, final String description, final int id) {
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvTitleDescription = (TextView) findViewById(R.id.tvTitleDescription);
        TextView tvActionbarTitle = (TextView) findViewById(R.id.tvActionbarTitle);

        tvActionbarTitle.setTypeface(G.iranSansWebBold);
        tvTitle.setTypeface(G.iranSansWebBold);
        tvTitleDescription.setTypeface(G.iranSansWebBold);

        tvTitle.setText(title);
        tvActionbarTitle.setText(title);
        tvTitleDescription.setText(description);

        LinearLayout layScroll = (LinearLayout) findViewById(R.id.layScroll);
        ArrayList<duaModel> arrayList = getArray(id);
        for (int i = 0; i < arrayList.size(); i++) {
            // Each row is inflated without a parent and attached to layScroll only after its text,
            // tag and listener are set.
            View view = View.inflate(this, R.layout.dua_list_item, null);

            TextView textView = (TextView) view.findViewById(R.id.tv);

            textView.setTypeface(G.typeFaceSemiBold);

            // Declared final so the click listener below can read this row's caption and link.
            final duaModel item = arrayList.get(i);

            textView.setText(item.getCaption());
            // The row's id is kept as the view tag and read back with an int cast when the row is
            // clicked.
            view.setTag(item.getId());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityDuaList.this, ActivityDuaMain.class);
                    intent.putExtra("id", (int) v.getTag());
                    intent.putExtra("title", item.getCaption());
                    intent.putExtra("link", item.getLink());
                    intent.putExtra("description", description);
                    startActivity(intent);
                }
            });

            layScroll.addView(view);
        }
    }

    private ArrayList<duaModel> getArray(int id) {
        // A new Dua is created on every call and is not kept by the activity.
        Dua dua = new Dua();
        return dua.getDuaList(id);
    }

    private void showActionbar() {
        alphaAnimation(layActionBar,1,250);
        alphaAnimation(layTitle2,1,250);
    }

    private void hideActionbar() {
        alphaAnimation(layActionBar,0,250);
        alphaAnimation(layTitle2,0,250);
    }

    /**
     * Animates alpha from the view's current value to the target, so a fade that reverses mid-way
     * continues from the partial alpha; the returned animator is not used by this class.
     */
    public ObjectAnimator alphaAnimation(View view, int alpha, int duration) {
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(view, View.ALPHA, alpha);
        objectAnimator1.setDuration(duration);
        objectAnimator1.start();
        return objectAnimator1;
    }
}
