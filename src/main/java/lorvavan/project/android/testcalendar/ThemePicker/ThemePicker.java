/*
 * Builds a horizontal row of square picture tiles, one per drawable id in the given list, and
 * marks one tile as selected. The constructor builds the tiles in list order, keeping each image
 * and its frame at the same index in two parallel lists. It then marks the tile whose 1-based
 * number is stored under "TEXTURE_NUMBER_NEW". A tap only forwards the tile's index, drawable id,
 * image and frame to the listener. Moving the mark is left to the listener, which must call
 * refreshThemePicker before changeBackgroundOfSelectedImage so that only one tile carries it.
 */
package lorvavan.project.android.testcalendar.ThemePicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.makeramen.roundedimageview.RoundedImageView;

import lorvavan.project.android.testcalendar.G;
import lorvavan.project.android.testcalendar.R;

import java.util.ArrayList;

/**
 * Provides users with a horizontal theme picker component.
 */

public class ThemePicker extends LinearLayout {

    public OnSelectListener onSelectListener;
    /**
     * Applied on both sides of each frame, so neighbouring frames sit 10dp apart (5dp + 5dp).
     */
    private int margin = (int) G.convertDpToPixel(5);
    private int shadow = (int) G.convertDpToPixel(16);
    private Context context;
    /**
     * imageViews and frames are parallel lists. Index i in both holds the tile built for
     * picArray.get(i), in constructor order.
     */
    private ArrayList<RoundedImageView> imageViews = new ArrayList<>();
    private ArrayList<RelativeLayout> frames = new ArrayList<>();
    /**
     * refreshThemePicker loops over this list's size, which must equal the number of tiles built
     * in the constructor.
     */
    private ArrayList<Integer> picArrayMain;


    /**
     * Simple interface to be able to get notified on selected themes.
     */
    public interface OnSelectListener {
        /**
         * number is the 0-based tile index and picture the drawable id. The last two are the
         * tapped tile's image and frame, in the form changeBackgroundOfSelectedImage takes.
         */
        public void onSelect(int number, int picture, RoundedImageView roundedImageView, RelativeLayout layBg);
    }

    public ThemePicker(Context context, ArrayList<Integer> picArray) {
        super(context);
        this.context = context;
        picArrayMain = picArray;
        setOrientation(HORIZONTAL);
        for (int i = 0; i < picArray.size(); i++) {
            addTile(picArray.get(i), i);
        }

        // The stored value is 1-based with default 2, so with nothing stored the tile at index 1
        // is marked. A stored value outside 1 to picArray.size() makes the get calls throw
        // IndexOutOfBoundsException.
        int textureIndex = G.preferences.getInt("TEXTURE_NUMBER_NEW", 2) - 1;
        changeBackgroundOfSelectedImage(imageViews.get(textureIndex), frames.get(textureIndex));


    }

    /**
     * Returns every tile to its unselected look. Clearing each frame removes any check-mark
     * overlay, re-adding the image restores the tile, and the 2dp background, corner and border
     * undo the 4dp selected style.
     */
    public void refreshThemePicker() {
        for (int i = 0; i < picArrayMain.size(); i++) {
            frames.get(i).removeAllViews();
            frames.get(i).addView(imageViews.get(i));
            frames.get(i).setBackgroundResource(R.drawable.theme_picker_background);
            imageViews.get(i).setCornerRadius(G.convertDpToPixel(2));
            imageViews.get(i).setBorderWidth(G.convertDpToPixel(2));


        }

    }

    /**
     * Takes a drawable id and a 0-based position. number is handed unchanged to the listener as
     * the picture's index.
     */
    private void addTile(int drawable, int number) {

        RelativeLayout frame = new RelativeLayout(G.context);
        // A 76dp frame around a 72dp centered image leaves a 2dp band of frame background visible
        // on each side.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((int) G.convertDpToPixel(76), (int) G.convertDpToPixel(76));
        lp2.setMargins(margin, 0, margin, 0);
        frame.setGravity(Gravity.CENTER);
        frame.setLayoutParams(lp2);
        frame.setBackgroundResource(R.drawable.theme_picker_background);


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) G.convertDpToPixel(72), (int) G.convertDpToPixel(72));


        RoundedImageView imageView = new RoundedImageView(context);
        imageView.setImageResource(drawable);
        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setCornerRadius(G.convertDpToPixel(2));
        imageView.setBorderWidth(G.convertDpToPixel(2));
        imageView.setBorderColor(Color.WHITE);
        imageView.mutateBackground(true);
        imageView.setOval(false);
        imageView.setTileModeX(Shader.TileMode.REPEAT);
        imageView.setTileModeY(Shader.TileMode.REPEAT);

        setClickListenerForImageView(imageView, frame, number, drawable);

        // Both lists grow together here, which keeps index i in imageViews and frames on the same
        // tile.
        imageViews.add(imageView);
        frames.add(frame);
        frame.addView(imageView);
        this.addView(frame);
    }


    private void setClickListenerForImageView(final RoundedImageView roundedImageView, final RelativeLayout layBg, final int number, final int picture) {
        roundedImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performOnSelectListener(number, picture, roundedImageView, layBg);

            }
        });
    }

    public void performOnSelectListener(int number, int picture, RoundedImageView roundedImageView, RelativeLayout layBg) {
        if (onSelectListener != null) {
            onSelectListener.onSelect(number, picture, roundedImageView, layBg);
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public OnSelectListener getOnSelectListener() {
        return onSelectListener;
    }

    /**
     * Gives the frame the 4dp-corner background, raises the image's corner and border to 4dp, and
     * lays a 72dp check-mark image over it. Each call adds one more overlay, so earlier marks stay
     * unless refreshThemePicker runs in between.
     */
    public void changeBackgroundOfSelectedImage(RoundedImageView roundedImageView, RelativeLayout layBg) {
        layBg.setBackgroundResource(R.drawable.theme_picker_background_4dp_corner);
        roundedImageView.setCornerRadius(G.convertDpToPixel(4));
        roundedImageView.setBorderWidth(G.convertDpToPixel(4));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) G.convertDpToPixel(72), (int) G.convertDpToPixel(72));

        RoundedImageView imageView = new RoundedImageView(G.context);
        imageView.setImageResource(R.drawable.done_hover1);
        imageView.setBackgroundResource(R.drawable.theme_picker_background_4dp_corner);


        imageView.setLayoutParams(lp);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setCornerRadius(G.convertDpToPixel(4));
        imageView.setBorderWidth(G.convertDpToPixel(4));
        imageView.setBorderColor(Color.WHITE);
        imageView.mutateBackground(true);

        imageView.setOval(false);

        // Added after the tile image, so the RelativeLayout draws it on top.
        layBg.addView(imageView);

    }

}
