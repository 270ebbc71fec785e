package smartdevelop.ir.eram.showcaseviewlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import smartdevelop.ir.eram.showcaseviewlib.config.DismissType;
import smartdevelop.ir.eram.showcaseviewlib.config.Gravity;
import smartdevelop.ir.eram.showcaseviewlib.listener.GuideListener;

/**
 * Stand-in for the guide view library: a one-shot overlay on the activity's window that dims
 * the screen, rings the target view and writes a title and a line of text next to it. A tap (where
 * the dismiss type allows) removes it and tells the listener.
 */
public class GuideView extends FrameLayout {

    private final String title;
    private final String contentText;
    private final View targetView;
    private final Gravity gravity;
    private final DismissType dismissType;
    private final GuideListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private GuideView(Builder builder) {
        super(builder.context);
        title = builder.title;
        contentText = builder.contentText;
        targetView = builder.targetView;
        gravity = builder.gravity;
        dismissType = builder.dismissType;
        listener = builder.listener;
        setWillNotDraw(false);
        setBackgroundColor(0xCC000000);
    }

    public void show() {
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private float[] targetCenter() {
        int[] own = new int[2];
        int[] target = new int[2];
        getLocationInWindow(own);
        targetView.getLocationInWindow(target);
        return new float[]{target[0] - own[0] + targetView.getWidth() / 2f,
                target[1] - own[1] + targetView.getHeight() / 2f,
                Math.max(targetView.getWidth(), targetView.getHeight()) / 2f + 16};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] c = targetCenter();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        canvas.drawCircle(c[0], c[1], c[2], paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(48);
        float y;
        if (gravity == Gravity.center) {
            y = getHeight() / 2f;
        } else if (c[1] > getHeight() / 2f) {
            y = c[1] - c[2] - 100;
        } else {
            y = c[1] + c[2] + 60;
        }
        // Each string is drawn as one unwrapped line at x 40, so long text runs off the screen;
        // the real guide puts it in a wrapping message box.
        canvas.drawText(title, 40, y, paint);
        paint.setTextSize(36);
        canvas.drawText(contentText, 40, y + 50, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float[] c = targetCenter();
            float dx = event.getX() - c[0];
            float dy = event.getY() - c[1];
            // The library has several dismiss types, but this stub has only anywhere; any other
            // value, null included, closes only on a tap inside the ring. For example, a 100 by 40
            // target at (200,300) with the overlay at (0,0) gives centre (250,320) and radius
            // 50+16=66; a tap at (300,360) gives 2500+1600=4100, which is at most 4356, so the
            // guide closes.
            if (dismissType == DismissType.anywhere || dx * dx + dy * dy <= c[2] * c[2]) {
                ((ViewGroup) getParent()).removeView(this);
                if (listener != null) {
                    listener.onDismiss(this);
                }
            }
        }
        return true;
    }

    public static class Builder {
        private final Context context;
        private String title = "";
        private String contentText = "";
        private View targetView;
        private Gravity gravity;
        private DismissType dismissType;
        private GuideListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContentText(String contentText) {
            this.contentText = contentText;
            return this;
        }

        public Builder setTargetView(View targetView) {
            this.targetView = targetView;
            return this;
        }

        public Builder setGravity(Gravity gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setDismissType(DismissType dismissType) {
            this.dismissType = dismissType;
            return this;
        }

        public Builder setGuideListener(GuideListener listener) {
            this.listener = listener;
            return this;
        }

        public GuideView build() {
            return new GuideView(this);
        }
    }
}
