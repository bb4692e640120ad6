package jp.co.solnevan.mtl.camerancollage.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

import jp.co.solnevan.mtl.camerancollage.Styleable;

/**
 * Horizontal shelf of items in a 720-wide design space, scaled to the view width. The current
 * item rests at the centre with its neighbours just off screen; the items form a ring that is
 * dragged, flung (ItemFlinger) and snapped (ItemSnapScroller) one item at a time. item_width and
 * item_height size the items; item_margin is the space above and below them.
 */
public class CCHorizontalItemViewer extends View implements ScrollListener {

    /** A swipe faster than this many design units per frame moves to the neighbour. */
    private static final float SWIPE_VELOCITY = 20.0f;

    final List<BitmapItem> items = new ArrayList<BitmapItem>();
    int currentIndex;
    int prevIndex;
    int nextIndex;
    float velocity;
    int viewWidth = 720;
    int itemWidth;
    float targetPosX;
    boolean snapScrolling;
    boolean scrollLocked;
    ScrollListener scrollListener = this;
    float slideOffset;
    RefreshListener animationListener = new EmptyRefreshListener();

    private int itemHeight;
    private int itemMargin;
    private float scale;
    private boolean itemVisible = true;
    private boolean touchEnable = true;
    private boolean dragging;
    private float downX;
    private float lastX;
    private VelocityTracker tracker;
    private FrameListener itemClickListener = new EmptyFrameListener();
    private final ItemFlinger flinger = new ItemFlinger(this);
    private final ItemSnapScroller snapScroller = new ItemSnapScroller(this);
    private final ItemSlider slider = new ItemSlider(this);

    public CCHorizontalItemViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, Styleable.CCHorizontalItemViewer);
        itemWidth = a.getInteger(Styleable.CCHorizontalItemViewer_item_width, 350);
        itemHeight = a.getInteger(Styleable.CCHorizontalItemViewer_item_height, 430);
        itemMargin = a.getInteger(Styleable.CCHorizontalItemViewer_item_margin, 0);
        a.recycle();
        targetPosX = (viewWidth - itemWidth) / 2.0f;
        scale = getResources().getDisplayMetrics().widthPixels / (float) viewWidth;
    }

    public void setOnItemClickListener(FrameListener listener) {
        itemClickListener = listener;
    }

    public void setOnAnimationListener(RefreshListener listener) {
        animationListener = listener;
    }

    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<BitmapItem> list) {
        items.clear();
        items.addAll(list);
        for (BitmapItem item : items) {
            item.posY = itemMargin;
            item.setSize(itemWidth, itemHeight);
            item.setScale(scale);
        }
        // Fewer than 3 items make no ring, so the shelf does not scroll.
        scrollLocked = items.size() < 3;
        setCurrentItem(0);
    }

    public void setItemVisible(boolean visible) {
        itemVisible = visible;
        invalidate();
    }

    public void setTouchEnable(boolean enable) {
        touchEnable = enable;
    }

    /** Moves the items out to the left; the animation listener is told when they are gone. */
    public void startSlideIn() {
        slider.start(0, -viewWidth);
    }

    /** Moves the items out to the right. */
    public void startSlideOut() {
        slider.start(0, viewWidth);
    }

    /** Brings back the items that startSlideIn moved out. */
    public void hide() {
        slider.start(-viewWidth, 0);
    }

    /** Brings back the items that startSlideOut moved out. */
    public void reset() {
        slider.start(viewWidth, 0);
    }

    /** Makes the item at index current and puts the ring in place around it at rest. */
    void setCurrentItem(int index) {
        currentIndex = index;
        shiftCurrentItem(0);
        layoutItems(targetPosX);
        invalidate();
    }

    /** Makes the neighbour current and lays the ring out again around it where it stands. */
    void shiftCurrentItem(int direction) {
        int n = items.size();
        if (n == 0) {
            return;
        }
        currentIndex = (currentIndex + direction + n) % n;
        prevIndex = (currentIndex + n - 1) % n;
        nextIndex = (currentIndex + 1) % n;
        layoutItems(items.get(currentIndex).getPosX());
    }

    /** Moves every item by velocity, keeping the ring laid out around the current item. */
    void moveItems() {
        layoutItems(items.get(currentIndex).getPosX() + velocity);
    }

    private void layoutItems(float currentPosX) {
        int n = items.size();
        // Neighbours are one item plus the side gap apart, so they wait just off screen.
        float spacing = (viewWidth + itemWidth) / 2.0f;
        for (int i = 0; i < n; i++) {
            int k = (i - currentIndex + n) % n;
            if (k > n / 2) {
                k -= n;
            }
            items.get(i).setPosX(currentPosX + k * spacing);
        }
    }

    @Override
    public void onScrollFinished() {
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(w, (int) ((itemHeight + itemMargin * 2) * (w / (float) viewWidth)));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        scale = w / (float) viewWidth;
        for (BitmapItem item : items) {
            item.setScale(scale);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!itemVisible) {
            return;
        }
        canvas.save();
        canvas.translate(slideOffset * scale, 0);
        for (BitmapItem item : items) {
            float x = item.getPosX() + slideOffset;
            if (item.bitmap != null && x < viewWidth && x + itemWidth > 0) {
                item.draw(canvas);
            }
        }
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Items slid out of sight take no touches.
        if (!touchEnable || snapScrolling || slideOffset != 0 || items.size() == 0) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                flinger.stop();
                downX = lastX = x;
                dragging = false;
                tracker = VelocityTracker.obtain();
                tracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracker == null) {
                    break;
                }
                tracker.addMovement(event);
                if (!dragging && Math.abs(x - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                if (dragging && !scrollLocked) {
                    velocity = (x - lastX) / scale;
                    moveItems();
                    // An item that has left the screen hands over to its neighbour.
                    float posX = items.get(currentIndex).getPosX();
                    if (posX + itemWidth < 0) {
                        shiftCurrentItem(+1);
                    } else if (posX > viewWidth) {
                        shiftCurrentItem(-1);
                    }
                    invalidate();
                }
                lastX = x;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracker == null) {
                    break;
                }
                tracker.addMovement(event);
                float v = 0;
                if (dragging) {
                    // Pixels per 16 ms frame, in design units.
                    tracker.computeCurrentVelocity(16);
                    v = tracker.getXVelocity() / scale;
                }
                tracker.recycle();
                tracker = null;
                if (!dragging) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        clickItemAt(x / scale, event.getY() / scale);
                    }
                } else if (scrollLocked) {
                    if (Math.abs(v) > SWIPE_VELOCITY) {
                        snapScroller.bounceToNeighbor(v < 0 ? 1 : -1);
                    }
                } else {
                    float offset = items.get(currentIndex).getPosX() - targetPosX;
                    if (v < -SWIPE_VELOCITY && offset < 0) {
                        shiftCurrentItem(+1);
                        snapScroller.scrollToNeighbor(1);
                    } else if (v > SWIPE_VELOCITY && offset > 0) {
                        shiftCurrentItem(-1);
                        snapScroller.scrollToNeighbor(-1);
                    } else {
                        velocity = v;
                        flinger.fling();
                    }
                }
                dragging = false;
                break;
        }
        return true;
    }

    private void clickItemAt(float x, float y) {
        for (int i = 0; i < items.size(); i++) {
            BitmapItem item = items.get(i);
            if (x >= item.getPosX() && x < item.getPosX() + itemWidth
                    && y >= itemMargin && y < itemMargin + itemHeight) {
                itemClickListener.onFrame(item.getItemId(), i);
                return;
            }
        }
    }
}
