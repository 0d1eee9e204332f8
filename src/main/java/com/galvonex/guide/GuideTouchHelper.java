/*
 * Turns horizontal drags on one view into paged scrolling over pageCount pages, tracking the
 * current page and a pixel offset against the measured page width. Moves report offsets live. On
 * release, the offset decides whether an ObjectAnimator slides to the next page, the previous one
 * or back to rest, and the slide's end commits the target page. Every notification to listeners
 * goes through a Handler as message 1 (selected), 2 (scrolled) or 3 (changed), so listeners run
 * after the current touch or animation callback returns. The page width is known only after the
 * posted measurement, so bind() should follow the layout callback.
 */
package com.galvonex.guide;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

/**
 * 触摸事件
 */
public class GuideTouchHelper implements View.OnTouchListener {
    private static final String TAG = GuideTouchHelper.class.getSimpleName();
    private int currentPage;
    /**
     * Drag distance in pixels from the current page's rest position: negative toward the next
     * page, positive toward the previous one, and reset to 0 when a slide ends.
     */
    private float offset;
    private int pageWidth;
    private float downX;
    /**
     * Page the running slide heads for; it can be -1 or pageCount until onAnimationEnd clamps it.
     */
    private int targetPage;
    private ObjectAnimator animator;
    private int pageCount = 1;
    private List<OnPageScrollListener> scrollListeners = new ArrayList<>();
    private List<OnPageSelectedListener> pageSelectedListeners = new ArrayList<>();
    private List<OnPageChangedListener> pageChangedListeners = new ArrayList<>();
    private boolean touchEnabled = true;
    private View view;

    /**
     * Created without a Looper argument, so it uses the looper of the thread that constructs the
     * helper; removeMessages clears its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    PageSelectedMessage pageSelectedMessage = (PageSelectedMessage) msg.obj;
                    for (OnPageSelectedListener listener : pageSelectedListeners) {
                        listener.onPageSelected(pageSelectedMessage.fromUser, pageSelectedMessage.page);
                    }
                    break;
                case 2:
                    ScrollMessage scrollMessage = (ScrollMessage) msg.obj;
                    for (OnPageScrollListener listener : scrollListeners) {
                        listener.onPageScrolled(scrollMessage.page, scrollMessage.offset);
                    }
                    break;
                case 3:
                    PageChangedMessage pageChangedMessage = (PageChangedMessage) msg.obj;
                    for (OnPageChangedListener listener : pageChangedListeners) {
                        listener.onPageChanged(pageChangedMessage.page);
                    }
                    break;
            }
        }
    };

    public GuideTouchHelper(View view, final OnLayoutListener listener) {
        this.view = view;
        measureAndNotify(listener);
    }

    private void measureAndNotify(final OnLayoutListener listener) {
        initAnimator();
        view.post(new Runnable() {
            @Override
            public void run() {
                pageWidth = view.getWidth();
                listener.onLayout(view.getWidth(), view.getHeight());
            }
        });
    }

    private void initAnimator() {
        // The "animate" property reaches setAnimate by reflection. pageWidth is still 0 here, so
        // every start first calls setFloatValues and sets a 250 ms duration.
        animator = ObjectAnimator.ofFloat(this, "animate", offset, -pageWidth);
        animator.setDuration(500);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                offset = 0;
                // Clamps to 0..pageCount-1: with 5 pages, a target of -1 becomes 0 and 5 becomes
                // 4. The offset is reset first, so the scroll message reports the page at rest.
                currentPage = (targetPage < 0 ? 0
                        : (targetPage > pageCount - 1 ? pageCount - 1 : targetPage));
                Message scrollMessage = handler.obtainMessage(2);
                scrollMessage.obj = new ScrollMessage(currentPage, offset);
                handler.sendMessage(scrollMessage);
                Message pageChangeMessage = handler.obtainMessage(3);
                pageChangeMessage.obj = new PageChangedMessage(currentPage);
                handler.sendMessage(pageChangeMessage);
            }
        });
    }

    /**
     * Any full-page overflow is moved into currentPage, and this.offset is adjusted to match. For
     * example, a width of 100 and an offset of 250 with pages to spare gives page -2 and an offset
     * of 50.
     */
    private float clampOffset(float offset) {
        // With width 100 on page 2, an argument of 250 steps to page 1 with 150, then to page 0
        // with 50, and returns 50. On page 0 a larger positive value is returned unchanged. The
        // negative side moves on only past -pageWidth and only when a next page exists, so -100
        // stays -100.
        if (offset >= pageWidth) {
            if (currentPage != 0) {
                currentPage--;
                this.offset -= pageWidth;
                return clampOffset(offset - pageWidth);
            }
            return offset;
        } else if (Math.abs(offset) > pageWidth && pageCount > currentPage + 1) {
            this.offset += pageWidth;
            currentPage++;
            return clampOffset(offset + pageWidth);
        }
        return offset;
    }

    public GuideTouchHelper addPageSelectedListener(OnPageSelectedListener listener) {
        pageSelectedListeners.add(listener);
        return GuideTouchHelper.this;
    }

    public GuideTouchHelper addScrollListener(OnPageScrollListener listener) {
        scrollListeners.add(listener);
        return GuideTouchHelper.this;
    }

    public GuideTouchHelper addPageChangedListener(OnPageChangedListener listener) {
        pageChangedListeners.add(listener);
        return GuideTouchHelper.this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A gesture that starts while a slide is running is declined, and the animation
                // finishes undisturbed.
                if (animator != null && animator.isRunning()) {
                    return false;
                }
                Message selectedOnDownMessage = handler.obtainMessage(1);
                // fromUser is false on touch down and true on release.
                selectedOnDownMessage.obj = new PageSelectedMessage(false, currentPage);
                handler.sendMessage(selectedOnDownMessage);
                downX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                // The release distance is added to the field only here; moves only preview offsets
                // and don't store them, apart from clampOffset's page steps.
                offset = clampOffset(offset + event.getX() - downX);
                // A quarter page decides the direction, in integer pixels: with width 1080 the
                // drag must exceed 270 either way, otherwise the page springs back.
                if (offset < -(pageWidth / 4)) {
                    animator.setFloatValues(offset, -pageWidth);
                    animator.setDuration(250);
                    targetPage = currentPage + 1;
                } else if (offset > pageWidth / 4) {
                    animator.setFloatValues(offset, pageWidth);
                    animator.setDuration(250);
                    targetPage = currentPage - 1;
                } else {
                    animator.setFloatValues(offset, 0);
                    animator.setDuration(250);
                    targetPage = currentPage;
                }
                Message selectedOnUpMessage = handler.obtainMessage(1);
                // Sent before the slide starts and before targetPage is clamped, so a rightward
                // release on page 0 reports page -1.
                selectedOnUpMessage.obj = new PageSelectedMessage(true, targetPage);
                handler.sendMessage(selectedOnUpMessage);
                animator.start();
                break;
            case MotionEvent.ACTION_POINTER_DOWN: // 多指按下不处理
                return false;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX() - downX;
                setAnimate(clampOffset(offset + moveX));
                break;
        }
        // performClick is called for every handled event, including ACTION_MOVE.
        v.performClick();
        return true;
    }

    public void removeMessages() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean next() {
        // On the last page nothing moves and the caller decides what happens next; GuideActivity
        // exits on false.
        if (currentPage == pageCount - 1) {
            return false;
        }
        // Cancelling a running slide fires its end listener, which commits that slide's target
        // before the next target is counted from currentPage.
        animator.cancel();
        animator.setFloatValues(offset, -pageWidth);
        animator.setDuration(250);
        targetPage = currentPage + 1;
        animator.start();
        return true;
    }

    @Keep
    @SuppressLint("AnimatorKeep")
    public void setAnimate(float offset) {
        // Offsets are forwarded only when zero, leftward with a next page available, or rightward
        // with a previous page available, so the first page never scrolls right and the last never
        // scrolls left.
        if (offset == 0 || offset < 0 && pageCount > currentPage + 1 || offset > 0 && currentPage > 0) {
            // Only the animation's own 0 clears it: a drag that has just moved a whole page keeps
            // the offset that clampOffset moved into the page.
            if (offset == 0 && animator.isRunning()) {
                this.offset = 0;
            }
            Message scrollMessage = handler.obtainMessage(2);
            scrollMessage.obj = new ScrollMessage(currentPage, offset);
            handler.sendMessage(scrollMessage);
        }
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void goToLastPage() {
        // Sets the page directly, sending no messages and leaving offset as it is.
        currentPage = pageCount - 1;
    }

    public GuideTouchHelper setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    /**
     * Touches are ignored until this attaches the listener.
     */
    public void bind() {
        view.setOnTouchListener(this);
    }

    public interface OnPageChangedListener {
        void onPageChanged(int page);
    }

    public interface OnPageScrollListener {
        void onPageScrolled(int page, float offset);
    }

    public interface OnPageSelectedListener {
        void onPageSelected(boolean fromUser, int page);
    }

    public interface OnLayoutListener {
        void onLayout(int pageWidth, int height);
    }

    private static final class ScrollMessage {
        int page;
        float offset;

        public ScrollMessage(int page, float offset) {
            this.page = page;
            this.offset = offset;
        }
    }

    private static final class PageSelectedMessage {
        boolean fromUser;
        int page;

        public PageSelectedMessage(boolean fromUser, int page) {
            this.fromUser = fromUser;
            this.page = page;
        }
    }

    private static final class PageChangedMessage {
        int page;

        public PageChangedMessage(int page) {
            this.page = page;
        }
    }
}
