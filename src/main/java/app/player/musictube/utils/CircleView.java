/*
 * Draws a dimming overlay that spotlights one region. A translucent gray disc fills the given
 * radius, and either a circle of fixed 44 dp radius or a padded rounded rectangle is cut out of it
 * and outlined in the primary color. The hole is punched with a CLEAR transfer mode on the view's
 * own hardware layer. contains() tests touches against the same hole shape, so callers must set
 * the center, plus bounds when the circle shape is off, before drawing or hit testing.
 */
package app.player.musictube.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import crab.mp3.converter.R;

public class CircleView extends View {
    private RectF bounds;
    private boolean circleShape = true;
    private Paint clearPaint;
    private Point center = new Point();
    private Paint fillPaint;
    private int radius;
    private int ringRadius;
    private Paint strokePaint;
    private float density;

    public CircleView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setWillNotDraw(false);
        // CLEAR must erase pixels of this view's own layer; without a separate layer it would
        // punch through to whatever lies beneath.
        setLayerType(LAYER_TYPE_HARDWARE, null);
        this.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.density = AppUtils.getDensity();
        // Converts 44 dp to pixels, rounding to nearest: at density 2 that is 88.5, truncated to
        // 88.
        this.ringRadius = (int) ((44 * this.density) + 0.5);
        this.strokePaint = new Paint();
        this.strokePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 8 raw pixels and is not scaled by density.
        this.strokePaint.setStrokeWidth(8.0f);
        this.strokePaint.setColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * In circle mode the distance is compared with ringRadius, not with the drawn disc radius. In
     * rectangle mode the edges are inclusive, and bounds must already have been set by setBounds
     * or this throws.
     */
    public boolean contains(float x, float y) {
        boolean ret = false;
        if (this.circleShape) {
            if (Math.sqrt((x - this.center.x) * (x - this.center.x) +
                    (y - this.center.y) * (y - this.center.y)) <= this.ringRadius) {
                ret = true;
            }
        } else {
            if (x <= this.bounds.right && x >= this.bounds.left && y >= this.bounds.top && y <= this.bounds.bottom) {
                ret = true;
            }
        }
        return ret;
    }

    public void setCircleShape(boolean circleShapeEnabled) {
        this.circleShape = circleShapeEnabled;
    }

    public void setRadius(int radius) {
        // Pads the requested radius by 40 dp; at density 2 a radius of 100 becomes 100 + 80 = 180.
        this.radius = radius + ((int) ((40 * this.density) + 0.5));
    }

    public void setCenter(int x, int y) {
        this.center.x = x;
        this.center.y = y;
    }
    
    /**
     * left is the left edge and centerY the vertical center, and each side is padded by 8 dp. At density
     * 2, with left 50, center 200, width 100 and height 40, the result is (34, 164, 166, 236).
     */
    public void setBounds(int left, int centerY, int width, int height) {
        int strokeHalfWidth = (int) ((8 * this.density) + 0.5);
        // height / 2 is integer division, so an odd height of 41 contributes 20 above and 20 below
        // the center.
        this.bounds = new RectF(left - strokeHalfWidth, centerY - height / 2 - strokeHalfWidth,
                left + width + strokeHalfWidth, centerY + height / 2 + strokeHalfWidth);
    }
    
    public Point getCenter() {
        return this.center;
    }

    public float getRadius() {
        return this.radius;
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.fillPaint.setColor(getResources().getColor(R.color.alphaGray));
        // The gray disc is drawn first so that the cut-outs below have something to erase.
        canvas.drawCircle(this.center.x, this.center.y, this.radius, this.fillPaint);
        if (this.circleShape) {
            // The outline is drawn before the clear with the same radius. The clear then erases
            // the inner half of the stroke, leaving only the part outside the ring visible.
            canvas.drawCircle(this.center.x, this.center.y, this.ringRadius, this.strokePaint);
            canvas.drawCircle(this.center.x, this.center.y, this.ringRadius, this.clearPaint);
            return;
        }
        // In rectangle mode the order is reversed, so the whole outline stays visible around the
        // cleared rectangle.
        canvas.drawRoundRect(this.bounds, 10.0f, 10.0f, this.clearPaint);
        canvas.drawRoundRect(this.bounds, 10.0f, 10.0f, this.strokePaint);
    }
}
