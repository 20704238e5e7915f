package lorvavan.project.android.testcalendar.ViewPager;

import android.os.Handler;
import android.support.v4.view.ViewPager;

/**
 * Turns the pager by one page with a fake drag. The caller starts the drag with beginFakeDrag and
 * posts this runnable; direction -1 drags towards the next page, 1 towards the previous one.
 */
public class PageTurner implements Runnable {
    private static final int STEPS = 10;
    private static final int DELAY = 15;

    private Handler handler;
    private ViewPager pager;
    private int direction;
    private float dragged;

    public PageTurner(Handler handler, ViewPager pager, int direction) {
        this.handler = handler;
        this.pager = pager;
        this.direction = direction;
    }

    @Override
    public void run() {
        // A touch on the pager ends the fake drag; then there is nothing left to do.
        if (!pager.isFakeDragging()) {
            return;
        }
        // Stops one pixel short of the page width, so the pager settles on the adjacent page and
        // does not count the drag from the page already reached.
        float distance = pager.getWidth() - 1;
        float step = Math.min(pager.getWidth() / (float) STEPS, distance - dragged);
        if (step > 0) {
            pager.fakeDragBy(direction * step);
            dragged += step;
            handler.postDelayed(this, DELAY);
        } else {
            pager.endFakeDrag();
        }
    }
}
