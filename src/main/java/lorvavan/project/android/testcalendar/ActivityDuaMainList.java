/*
 * Builds a scrolling list of items from Dua.getList, inflating one dua_list_item row per item.
 * Tapping a row looks up the entries under its id: exactly one entry opens ActivityDuaMain for
 * that entry, and any other count opens ActivityDuaList for the parent. A scroll listener compares
 * the scroll offset with the height of the large title block minus a fixed inset. Past that point
 * it fades in the compact action bar and the second title, and it fades them out again when the
 * user scrolls back. The actionbarVisibility flag lets each fade start only when the state
 * changes.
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

public class ActivityDuaMainList extends Activity {

    /**
     * True after the compact bar has been faded in. It starts false, so scrolling that stays above
     * the threshold never runs a fade-out.
     */
    private boolean actionbarVisibility = false;
    /**
     * Pixel inset taken off the title height, so the compact bar appears just before the large
     * title has fully scrolled away.
     */
    private float heightFromTopMain;
    private LinearLayout layActionBar, layTitle, layTitle2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dua_activity);
        ImageView imgBack = (ImageView) findViewById(R.id.imgBack);
        ImageView imgBack2 = (ImageView) findViewById(R.id.imgBack2);
        // Either back image closes this screen.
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

        layActionBar = (LinearLayout) findViewById(R.id.layActionBar);
        heightFromTopMain = G.convertDpToPixel(22);
        layTitle = (LinearLayout) findViewById(R.id.layTitle);
        layTitle2 = (LinearLayout) findViewById(R.id.layTitle2);
        final ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Example: with layTitle 300 px tall and heightFromTopMain 66 px, space is 234, so
                // scrollY 235 shows the bar and scrollY 234 hides it.
                float space = layTitle.getHeight() - heightFromTopMain;
                if (scrollView.getScrollY() > space) {
                    // Starts an animation only on the change from hidden to shown. Without this
                    // check, every scroll event would restart the fade.
                    if (!actionbarVisibility) {
                        showActionbar();
                        actionbarVisibility = true;
                    }
                } else {
                    if (actionbarVisibility) {
                        hideActionbar();
                    }
                    actionbarVisibility = false;
                }
            }
        });

        // Rows are added after the listener is attached. The threshold reads layTitle's height at
        // scroll time, so it uses the laid-out size.
        addItemsToList();
    }

    private void addItemsToList() {
        TextView tvActionbarTitle = (TextView) findViewById(R.id.tvActionbarTitle);
        tvActionbarTitle.setTypeface(G.iranSansWebBold);
        tvActionbarTitle.setText("لیست ادعیه");
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvTitleDescription = (TextView) findViewById(R.id.tvTitleDescription);
        tvTitle.setTypeface(G.iranSansWebBold);
        tvTitleDescription.setTypeface(G.iranSansWebBold);
        tvTitle.setText("لیست ادعیه");
        tvTitleDescription.setText("");
        LinearLayout layScroll = (LinearLayout) findViewById(R.id.layScroll);
        // Each row is inflated with a null parent and attached only by the addView at the end of
        // the loop.
        ArrayList<duaModel> arrayList = getArray();
        for (int i = 0; i < arrayList.size(); i++) {
            View view = View.inflate(this, R.layout.dua_list_item, null);
            TextView textView = (TextView) view.findViewById(R.id.tv);
            textView.setTypeface(G.typeFaceSemiBold);
            final duaModel item = arrayList.get(i);
            textView.setText(item.getCaption());
            // The click handler unboxes the tag with an int cast, so the tag must hold an Integer
            // id.
            view.setTag(item.getId());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With exactly one child entry, the intermediate list is skipped. The entry's
                    // own id, caption and link are passed on, with an empty description.
                    if (getDuaList((int) v.getTag()).size() == 1) {
                        duaModel itemTemp = getDuaList((int) v.getTag()).get(0);
                        Intent intent = new Intent(ActivityDuaMainList.this, ActivityDuaMain.class);
                        intent.putExtra("id", itemTemp.getId());
                        intent.putExtra("title", itemTemp.getCaption());
                        intent.putExtra("link", itemTemp.getLink());
                        intent.putExtra("description", "");
                        startActivity(intent);
                    } else {
                        // Zero or several entries open ActivityDuaList with the parent id, using
                        // the parent caption as both title and description.
                        Intent intent = new Intent(ActivityDuaMainList.this, ActivityDuaList.class);
                        intent.putExtra("id", (int) v.getTag());
                        intent.putExtra("title", item.getCaption());
                        intent.putExtra("description", item.getCaption());
                        startActivity(intent);
                    }
                }
            });
            layScroll.addView(view);
        }
    }

    /**
     * Creates a new Dua on each call and holds no cached list.
     */
    private ArrayList<duaModel> getArray() {
        Dua dua = new Dua();
        return dua.getList();
    }

    private ArrayList<duaModel> getDuaList(int id) {
        Dua dua = new Dua();
        return dua.getDuaList(id);
    }

    /**
     * The bar and the second title always fade together over 250 ms, so they never differ in alpha
     * for long.
     */
    private void showActionbar() {
        alphaAnimation(layActionBar, 1, 250);
        alphaAnimation(layTitle2, 1, 250);
    }

    private void hideActionbar() {
        alphaAnimation(layActionBar, 0, 250);
        alphaAnimation(layTitle2, 0, 250);
    }

    /**
     * With a single target value, ofFloat animates from the view's current alpha. A fade that
     * reverses mid-way therefore continues from where the view is. The returned animator is
     * ignored by this class's callers.
     */
    public ObjectAnimator alphaAnimation(View view, int value, int duration) {
        ObjectAnimator animation = ObjectAnimator.ofFloat(view, View.ALPHA, value);
        animation.setDuration(duration);
        animation.start();
        return animation;
    }

}
