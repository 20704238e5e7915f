package lorvavan.project.android.testcalendar.ViewPager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import lorvavan.project.android.testcalendar.FirsActivities.FirstActivity;

/**
 * One dot a page. The current page's dot is drawn full and slides towards the next dot with the
 * scroll percent; the others are drawn faint in the same colour.
 */
public class PageIndicator extends View {
    private Paint paint;
    private int indicatorsCount;
    // The intro's first page colour; FirstActivity sets others while the pages scroll.
    private int indicatorColor = Color.rgb(83, 102, 83);
    private float percent;
    private int currentPage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setIndicatorsCount(int indicatorsCount) {
        this.indicatorsCount = indicatorsCount;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indicatorsCount == 0) {
            return;
        }
        // Dots are centred in equal cells; a cell is at most three dot radii wide.
        float radius = Math.min(getHeight() / 4f, getWidth() / (indicatorsCount * 3f));
        float cell = radius * 3;
        float left = (getWidth() - cell * indicatorsCount) / 2 + cell / 2;
        float y = getHeight() / 2f;

        paint.setColor(indicatorColor);
        paint.setShadowLayer(FirstActivity.indicatorShadow, 0, 0, Color.argb(60, 0, 0, 0));
        paint.setAlpha(90);
        for (int i = 0; i < indicatorsCount; i++) {
            canvas.drawCircle(left + i * cell, y, radius * 0.7f, paint);
        }
        paint.setAlpha(255);
        canvas.drawCircle(left + (currentPage + percent) * cell, y, radius, paint);
    }
}
