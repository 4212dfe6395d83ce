/*
 * Adds a left swipe to a RecyclerView that does not dismiss the item but slides it just far enough
 * to uncover a row of buttons painted on the canvas behind it. onChildDraw asks the subclass for
 * each position's buttons, caches them, scales the swipe offset and paints the buttons. onSwiped
 * records the open position and its buttons and sets the threshold. A touch listener on the
 * RecyclerView then sends taps inside the open row to a GestureDetector that hit-tests the
 * buttons, while touches outside queue the row to be redrawn closed. swipedPos, buttons,
 * buttonsBuffer and recoverQueue are the state these paths share.
 */
package com.vallenor.library.features.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenor.library.LibApplication;
import com.vallenor.library.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * Swipe callback that reveals underlay buttons beneath a swiped RecyclerView item.
 * <p>
 * to use ItemListSwipeHelper:
 * <p>
 * 1. extend ItemListSwipeHelper
 * 2. implement abstract method instantiateUnderlayButton(...) in which under each swiped item we want to show buttons
 * 3. attach to recyclerView in activity
 */
public abstract class ItemListSwipeHelper extends ItemTouchHelper.SimpleCallback {

    private static final boolean DEBUG = false;
    private static final String TAG = ItemListSwipeHelper.class.getSimpleName();
    /**
     * Width in pixels each button gets when fully revealed; it scales both the drawn offset and
     * the swipe threshold.
     */
    private final int buttonWidth;
    private final RecyclerView recyclerView;
    private final GestureDetector gestureDetector;
    /**
     * Offers a confirmed tap to the open item's buttons in list order and stops at the first whose
     * last drawn region holds the point. getX/getY are relative to the RecyclerView, the same
     * space the buttons were drawn in.
     */
    private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            for (UnderlayButton button : buttons) {
                if (button.onClick(e.getX(), e.getY()))
                    break;
            }
            return true;
        }
    };
    private final View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent e) {
            // With no item open, touches pass through untouched.
            if (swipedPos < 0) return false;
            // Raw screen coordinates, because they are compared against the global visible rect
            // below.
            Point point = new Point((int) e.getRawX(), (int) e.getRawY());

            @SuppressWarnings("ConstantConditions") final RecyclerView.ViewHolder swipedViewHolder = recyclerView.findViewHolderForAdapterPosition(swipedPos);
            View swipedView = swipedViewHolder.itemView;
            Rect rect = new Rect();
            swipedView.getGlobalVisibleRect(rect);

            if (e.getAction() == MotionEvent.ACTION_DOWN || e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_MOVE) {
                // Only the vertical band of the open row is checked, so any tap at that height
                // reaches the gesture detector.
                if (rect.top < point.y && rect.bottom > point.y)
                    gestureDetector.onTouchEvent(e);
                else {
                    // A touch outside the open row closes it: the position is queued, cleared and
                    // rebound.
                    recoverQueue.add(swipedPos);
                    swipedPos = -1;
                    recoverSwipedItem();
                }
            }
            // Always false, so the RecyclerView still scrolls and starts new swipes from the same
            // events.
            return false;
        }
    };
    /**
     * Button lists keyed by adapter position, filled while drawing and emptied on each completed
     * swipe.
     */
    private final Map<Integer, List<UnderlayButton>> buttonsBuffer;
    /**
     * Positions whose rows must be rebound to hide their buttons.
     */
    private final Queue<Integer> recoverQueue;
    /**
     * Buttons of the open item; the tap listener tests only these.
     */
    private List<UnderlayButton> buttons;
    /**
     * -1 means no item is open.
     */
    private int swipedPos = -1;
    /**
     * Starts at half the item width and is narrowed per item in onSwiped.
     */
    private float swipeThreshold = 0.5f;

    public ItemListSwipeHelper(@SuppressWarnings("SameParameterValue") Context context, final RecyclerView recyclerView, int buttonWidth) {
        // No drag directions and only a left swipe.
        super(0, ItemTouchHelper.LEFT);
        this.recyclerView = recyclerView;
        this.buttonWidth = buttonWidth;
        this.buttons = new ArrayList<>();

        this.gestureDetector = new GestureDetector(context, gestureListener);
        recyclerView.setOnTouchListener(onTouchListener);

        buttonsBuffer = new HashMap<>();
        // Rejects a position already queued, so each row is notified at most once per flush.
        recoverQueue = new LinkedList<Integer>() {
            @Override
            public boolean add(Integer e) {
                if (contains(e))
                    return false;
                return super.add(e);
            }
        };

        attachSwipe();
    }

    private void drawButtons(Canvas c, View itemView, List<UnderlayButton> buffer, int pos, float dX) {
        float right = itemView.getRight();
        // dX is already scaled and negative, so each button gets an equal share. With dX -300 and
        // two buttons, each is 150 wide; the first spans right-150 to right and the second sits to
        // its left.
        float dButtonWidth = (-1) * dX / buffer.size();

        for (UnderlayButton button : buffer) {
            float left = right - dButtonWidth;
            button.onDraw(c, new RectF(left, itemView.getTop(), right, itemView.getBottom()), pos);
            right = left;
        }
    }

    private synchronized void recoverSwipedItem() {
        while (!recoverQueue.isEmpty()) {
            int pos = recoverQueue.poll();
            // Skips -1, which onSwiped queues when no item was open before.
            if (pos > -1) {
                //noinspection ConstantConditions
                recyclerView.getAdapter().notifyItemChanged(pos);
            }
        }
    }

    public void attachSwipe() {
        new ItemTouchHelper(this).attachToRecyclerView(recyclerView);
    }

    @Override
    public float getSwipeEscapeVelocity(float defaultValue) {
        // Lowers the fling speed needed to complete a swipe to a tenth of the default.
        return defaultValue * 0.1f;
    }

    @Override
    public float getSwipeThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
        return swipeThreshold;
    }

    @Override
    public float getSwipeVelocityThreshold(float defaultValue) {
        // Raises the highest fling speed ItemTouchHelper will count to five times the default.
        return defaultValue * 5.0f;
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // A negative position means the holder has no bound adapter position; this closes the open
        // item for the touch listener and skips drawing this frame.
        int pos = viewHolder.getBindingAdapterPosition();
        View itemView = viewHolder.itemView;
        if (pos < 0) {
            swipedPos = pos;
            return;
        }
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && dX < 0) {
            List<UnderlayButton> buffer;
            // Buttons are built once per position until onSwiped clears the cache.
            if (!buttonsBuffer.containsKey(pos)) {
                buffer = new ArrayList<>();
                instantiateUnderlayButton(viewHolder, buffer);
                buttonsBuffer.put(pos, buffer);
            } else {
                buffer = buttonsBuffer.get(pos);
            }
            // Maps the full item width onto the total button width so the item stops over the
            // buttons. With an item 1000 wide, two buttons of 200 and dX -500, dX becomes -200; a
            // full swipe of -1000 becomes -400.
            dX = dX * buttonWidth * buffer.size() / itemView.getWidth();
            drawButtons(c, itemView, buffer, pos, dX);
        }
        // The scaled dX also goes to super, so the item view itself moves only that far.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        int pos = viewHolder.getBindingAdapterPosition();
        // Swiping a different item queues the old open one to be closed.
        if (swipedPos != pos) {
            recoverQueue.add(swipedPos);
        }
        swipedPos = pos;
        if (buttonsBuffer.containsKey(swipedPos))
            buttons = buttonsBuffer.get(swipedPos);
        else
            buttons.clear();
        // Clearing forces new buttons on the next swipe, so they carry fresh positions.
        buttonsBuffer.clear();

        // The threshold becomes half the revealed width as a fraction of the item width. Two
        // buttons of 200 on a 1000 wide item give 0.2.
        swipeThreshold = 0.5f * buttons.size() * buttonWidth / viewHolder.itemView.getWidth();
        recoverSwipedItem();
    }

    /**
     * Buttons are drawn in list order from the right edge leftward.
     */
    public abstract void instantiateUnderlayButton(RecyclerView.ViewHolder viewHolder, List<UnderlayButton> underlayButtonList);

    public interface UnderlayButtonClickListener {
        void onClick(int pos);
    }

    public static class UnderlayButton {
        private final String text;
        private final int imageResId;
        private final int color;
        private final UnderlayButtonClickListener clickListener;

        /**
         * Null until first drawn, so a tap before then matches nothing.
         */
        private RectF clickRegion;
        /**
         * Adapter position recorded at draw time and passed to the listener.
         */
        private int pos;

        public UnderlayButton(String text, int imageResId, int color, UnderlayButtonClickListener clickListener) {
            this.text = text;
            this.imageResId = imageResId;
            this.color = color;
            this.clickListener = clickListener;
        }

        public boolean onClick(float x, float y) {
            if (clickRegion != null && clickRegion.contains(x, y)) {
                clickListener.onClick(pos);
                return true;
            }
            return false;
        }

        public void onDraw(Canvas c, RectF regionRect, int pos) {

            Rect bounds = new Rect();
            float height = regionRect.height();
            float width = regionRect.width();
            Paint paint = new Paint();
            paint.setColor(color);
            c.drawRect(regionRect, paint);
            paint.setColor(Color.WHITE);

            int topOffset = 0;
            // 0 means no icon; only text is drawn.
            if (imageResId != 0) {
                final Drawable d = LibApplication.getInstance().getDrawable(imageResId);

                int iconWidth = d.getIntrinsicWidth();
                int iconHeight = d.getIntrinsicHeight();
                d.setTintList(ColorStateList.valueOf(Color.WHITE));

                // The 8dp gap and the upward icon shift apply only when there is text below.
                final int spaceBetweenIconAndText = (text != null ? (int) ThemeHelper.dipToPixels(8.0f) : 0);
                float iconLeft = regionRect.left + (width - iconWidth) / 2f;
                float iconTop = regionRect.top + (height - iconHeight) / 2f - ((float) spaceBetweenIconAndText / 2f);
                d.setBounds((int) iconLeft, (int) iconTop, (int) (iconLeft + iconWidth), (int) (iconTop + iconHeight));
                d.draw(c);
                // Pushes the text down by half of the icon height plus gap.
                topOffset = iconHeight + spaceBetweenIconAndText;
            }

            if (text != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(ThemeHelper.dipToPixels(12.0f));
                paint.setTextAlign(Paint.Align.LEFT);
                paint.getTextBounds(text, 0, text.length(), bounds);
                // Subtracting bounds.left and bounds.bottom turns glyph bounds into a draw origin
                // and baseline. For height 120, text height 20, bottom 4 and no icon, yText is 60
                // + 10 - 4 = 66.
                final float xText = (width / 2f) - (bounds.width() / 2f) - bounds.left;
                final float yText = (height / 2f) + (bounds.height() / 2f) - bounds.bottom + ((float) topOffset / 2f);
                c.drawText(text, regionRect.left + xText, regionRect.top + yText, paint);
            }

            // The region is stored for hit-testing taps.
            clickRegion = regionRect;
            this.pos = pos;
        }
    }

}
