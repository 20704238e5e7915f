/*
 * Button that paints a coloured disc at its centre with a soft black shadow built from stacked,
 * nearly transparent circles. setCircleColor updates the fill and requests a redraw, while
 * setCircleSelect only changes the flag; onDraw reads that flag to pick a larger disc and a
 * lighter shadow.
 */
package lorvavan.project.android.testcalendar.Effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;

public class ColorCircle extends AppCompatButton {
    public Paint paint;
    public Paint shadowPaint;
    public Paint paintLine;

    public int color = Color.YELLOW;
    public boolean selected = false;

    public ColorCircle(Context context) {
        super(context);
        initialize(context);
    }

    public ColorCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public void setCircleColor(int color) {
        this.color = color;
        paint.setColor(color);
        postInvalidate();
    }

    public void setCircleSelect(Boolean selected) {
        this.selected = selected;
    }

    public void initialize(Context context) {
        paint = new Paint();
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        shadowPaint = new Paint();
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setAntiAlias(true);

        paintLine = new Paint();
        paintLine.setColor(Color.argb(100, 255, 255, 255));
        paintLine.setAntiAlias(true);
        paintLine.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int h = getHeight();
        int w = getWidth();

        // Radius is 37.5% of the height; a button 120 px tall gives 45.
        int r = (int) (((((float) getHeight()) * 0.75f) * 0.5f));

        canvas.drawCircle(w / 2, h / 2, r, paint);

        // Shadow depth is a sixth of the height, 20 layers for 120 px.
        int ht = h / 6;

        if (selected) {

            // Selected discs grow to 42.5% of the height, 51 for 120 px.
            r = (int) (((((float) getHeight()) * 0.85f) * 0.5f));

            canvas.drawCircle(w / 2, h / 2, r, paint);

            // Each layer sits ht - j below the centre, with alpha rising to 5 at j = ht; with ht =
            // 20 the first three layers round to alpha 0 and the last is drawn exactly centred.
            for (float j = 1f; j <= ht; j++) {
                shadowPaint.setAlpha((int) ((j / ht) * 5f));
                canvas.drawCircle(w / 2, ht - j + (h / 2), r, shadowPaint);
            }

        } else {

            canvas.drawCircle(w / 2, h / 2, r, paint);

            // The unselected shadow reaches alpha 10, twice the selected maximum; for ht = 20,
            // layer 10 sits 10 px down with alpha 5.
            for (float j = 1f; j <= ht; j++) {
                shadowPaint.setAlpha((int) ((j / ht) * 10f));
                canvas.drawCircle(w / 2, ht - j + (h / 2), r, shadowPaint);
            }

        }

    }

}
