/*
 * Draws LED-banner text as a TextView in up to four stacked passes: an offset shadow, a stroke
 * outline, a cyan and red pair shifted apart, then the main fill. Direction 0 shows the text still
 * and centred, wrapped with StaticLayout. Any other direction with scrolling on draws it at
 * offsetX, and a ValueAnimator started by startScrolling drives that scroll. The view's own paint
 * carries size and typeface, and calculateBaselines copies them into each pass's paint. So
 * setTextViewWidthAndHeight, applyFont and adjustTextSize must run before calculateBaselines, and
 * adjustTextSize must run before startScrolling. text must be non-null for drawing and measuring.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import listener.BarrageUpdateListener;

import common.ui.util.helper.ViewUtils;

public class MyScrollBarrageTextView extends AppCompatTextView {
    public static final int DEFAULT_OFFSET = 0;
    public final Context context;
    public float aspectRatio;
    public boolean hasDualLayer;
    public boolean hasShadowLayer;
    public boolean hasStroke;
    public ObjectAnimator flashAnimator;
    /**
     * Horizontal start of the scrolling text in pixels, read by onDraw on every frame.
     */
    public int offsetX;
    public boolean flashing;
    /**
     * Text width at textSize, set only by adjustTextSize's scrolling branch. It is used for the
     * scroll range and for centring.
     */
    public int textWidth;
    /**
     * 0 means static text, 1 scrolls from the right edge to the left, and any other value scrolls
     * from the left to the right.
     */
    public int direction;
    public int cyanBaselineY;
    public int startValue;
    public int endValue;

    public TextPaint cyanPaint;
    public TextPaint redPaint;
    public int fontIndex;
    /**
     * Duration multiplier for one scroll pass; larger values scroll more slowly.
     */
    public float speed;
    public TextPaint textPaint;
    /**
     * viewWidth and viewHeight come from setTextViewWidthAndHeight and become the measured size.
     */
    public int viewHeight;
    public ValueAnimator scrollAnimator;
    public TextPaint strokePaint;
    public TextPaint shadowPaint;
    public int redBaselineY;
    public int shadowBaselineY;
    public TextPaint basePaint;
    public int textColor;
    public int strokeBaselineY;
    public float layoutOffsetY;
    public int viewWidth;
    public int strokeColor;
    public int textBaselineY;
    public boolean scrolling;
    public String text;
    public float textSize;
    public Rect shadowBounds;
    public Rect strokeBounds;
    public Rect cyanBounds;
    public Rect redBounds;
    public Rect textBounds;
    /**
     * Rebuilt for each static pass in onDraw, so after a draw it holds the main-text layout.
     */
    public StaticLayout layout;
    public int shadowColor;

    public MyScrollBarrageTextView(Context context) {
        this(context, null);
    }

    public MyScrollBarrageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyScrollBarrageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        // The view and its asset loading both use the application context.
        super(context.getApplicationContext(), attrs, defStyleAttr);
        this.context = context.getApplicationContext();
        // A hardware layer lets the flash animation's alpha changes be applied to the cached
        // layer.
        setLayerType(View.LAYER_TYPE_HARDWARE, null);

        ViewUtils.dpToPx(this.context, 4.0F);
        // Each pass gets its own paint and bounds with a default look: a black shadow, a white
        // outline drawn as fill and stroke, fixed cyan and red colours, and a plain fill.
        if (shadowPaint == null) {
            shadowPaint = new TextPaint();
            shadowPaint.setColor(Color.BLACK);
        }
        if (shadowBounds == null) {
            shadowBounds = new Rect();
        }
        if (strokePaint == null) {
            strokePaint = new TextPaint();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setColor(Color.WHITE);
        }
        if (strokeBounds == null) {
            strokeBounds = new Rect();
        }
        if (cyanPaint == null) {
            cyanPaint = new TextPaint();
            cyanPaint.setColor(Color.parseColor("#FF00FFF0"));
        }
        if (cyanBounds == null) {
            cyanBounds = new Rect();
        }
        if (redPaint == null) {
            redPaint = new TextPaint();
            redPaint.setColor(Color.parseColor("#FFFD2727"));
        }
        if (redBounds == null) {
            redBounds = new Rect();
        }
        if (textPaint == null) {
            textPaint = new TextPaint();
            textPaint.setStyle(Paint.Style.FILL);
        }
        if (textBounds == null) {
            textBounds = new Rect();
        }
        if (basePaint == null) {
            // basePaint is the TextView's own paint, so setTextSize and setTypeface on the view
            // show up here.
            basePaint = getPaint();
        }
    }

    public final void applyFont() {
        Typeface typeface;
        // Indexes 0 to 16 pick a typeface, each font other than index 0 loaded from the assets on
        // every call. Index 0 and any other value fall back to the default. calculateBaselines
        // must run afterwards to copy the new typeface into the pass paints.
        if (fontIndex == 0) {
            typeface = Typeface.DEFAULT;
        } else if (fontIndex == 1) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_square_dots.otf");
        } else if (fontIndex == 2) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_circle_dots.otf");
        } else if (fontIndex == 3) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_serat.ttf");
        } else if (fontIndex == 4) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_trueno.otf");
        } else if (fontIndex == 5) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Allura.ttf");
        } else if (fontIndex == 6) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/impact.ttf");
        } else if (fontIndex == 7) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Neoneon.otf");
        } else if (fontIndex == 8) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Monoton-Regular.ttf");
        } else if (fontIndex == 9) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Quantum.otf");
        } else if (fontIndex == 10) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/POLYA.otf");
        } else if (fontIndex == 11) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Allowing Freedom Light Italic.ttf");
        } else if (fontIndex == 12) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/BlackHanSans-Regular.ttf");
        } else if (fontIndex == 13) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Chonburi-Regular.ttf");
        } else if (fontIndex == 14) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Kanit-Black.ttf");
        } else if (fontIndex == 15) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Lobster-Regular.ttf");
        } else if (fontIndex == 16) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/TiroDevanagariHindi-Regular.ttf");
        } else {
            typeface = Typeface.DEFAULT;
        }
        setTypeface(typeface);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // The passes are drawn in order, so the fill lands on top and earlier passes show only
        // where they stick out.
        super.onDraw(canvas);

        // Direction 0 means static text; any other direction scrolls when scrolling is enabled.
        if (hasShadowLayer) {
            if (direction != 0 && scrolling) {
                // The shadow sits textSize / 16 to the right of the text and, through its
                // baseline, the same amount lower. For 64 px text that is 4 px.
                canvas.drawText(text, offsetX + (getTextSize() / 16F), shadowBaselineY, shadowPaint);
            } else {
                if (direction == 0) {
                    if (layout != null) {
                        layout = null;
                    }
                    // The text is wrapped to viewWidth and centred. One line is drawn with
                    // drawText, centred by its measured bounds; more lines are drawn as a layout
                    // moved down so its height is centred.
                    layout = new StaticLayout(text, shadowPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                    if (layout.getLineCount() == 1) {
                        canvas.drawText(text, (viewWidth - shadowBounds.width()) / 2F + (getTextSize() / 16F), shadowBaselineY, shadowPaint);
                    } else {
                        canvas.save();
                        // For example, a 300 px view and a 200 px layout give an offset of 150 −
                        // 100 = 50, plus the shadow shift.
                        layoutOffsetY = (viewHeight / 2F) - (layout.getHeight() / 2F) + (getTextSize() / 16F);
                        canvas.translate(getTextSize() / 16F, layoutOffsetY);
                        layout.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    // Direction without scrolling: the text is centred using textWidth, or starts
                    // at x = 0 when it is wider than the view.
                    canvas.drawText(text, (textWidth > viewWidth ? 0F : ((viewWidth - textWidth) / 2F)), shadowBaselineY, shadowPaint);
                }
            }
        }

        if (hasStroke) {
            if (direction != 0 && scrolling) {
                canvas.drawText(text, offsetX, strokeBaselineY, strokePaint);
            } else {
                if (direction == 0) {
                    if (layout != null) {
                        layout = null;
                    }
                    layout = new StaticLayout(text, strokePaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                    if (layout.getLineCount() == 1) {
                        canvas.drawText(text, (viewWidth - strokeBounds.width()) / 2F, strokeBaselineY, strokePaint);
                    } else {
                        canvas.save();
                        layoutOffsetY = (viewHeight / 2F) - (layout.getHeight() / 2F);
                        canvas.translate(0F, layoutOffsetY);
                        layout.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    canvas.drawText(text, (textWidth > viewWidth ? 0F : ((viewWidth - textWidth) / 2F)), strokeBaselineY, strokePaint);
                }
            }
        }

        if (hasDualLayer) {
            if (direction != 0 && scrolling) {
                // The cyan copy moves left and up by textSize / 24 and the red copy right and down
                // by the same amount. For 48 px text that is 2 px each way.
                canvas.drawText(text, offsetX - (getTextSize() / 24F), cyanBaselineY, cyanPaint);
                canvas.drawText(text, offsetX + (getTextSize() / 24F), redBaselineY, redPaint);
            } else {
                if (direction == 0) {
                    if (layout != null) {
                        layout = null;
                    }
                    layout = new StaticLayout(text, cyanPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                    if (layout.getLineCount() == 1) {
                        canvas.drawText(text, ((viewWidth - cyanBounds.width()) / 2F) - (getTextSize() / 24F), cyanBaselineY, cyanPaint);
                    } else {
                        canvas.save();
                        layoutOffsetY = (viewHeight / 2F) - (layout.getHeight() / 2F) - (getTextSize() / 24F);
                        canvas.translate(-(getTextSize() / 24F), layoutOffsetY);
                        layout.draw(canvas);
                        canvas.restore();
                    }

                    if (layout != null) {
                        layout = null;
                    }
                    layout = new StaticLayout(text, redPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0, false);
                    if (layout.getLineCount() == 1) {
                        canvas.drawText(text, ((viewWidth - redBounds.width()) / 2F) + (getTextSize() / 24F), redBaselineY, redPaint);
                    } else {
                        canvas.save();
                        layoutOffsetY = (viewHeight / 2F) - (layout.getHeight() / 2F) + (getTextSize() / 24F);
                        canvas.translate(getTextSize() / 24F, layoutOffsetY);
                        layout.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    canvas.drawText(text, (textWidth > viewWidth ? 0F : ((viewWidth - textWidth) / 2F)), cyanBaselineY, cyanPaint);
                    canvas.drawText(text, (textWidth > viewWidth ? 0F : ((viewWidth - textWidth) / 2F)), redBaselineY, redPaint);
                }
            }
        }

        if (direction != 0 && scrolling) {
            canvas.drawText(text, offsetX, textBaselineY, textPaint);
        } else {
            if (direction == 0) {
                if (layout != null) {
                    layout = null;
                }
                layout = new StaticLayout(text, textPaint, viewWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
                if (layout.getLineCount() == 1) {
                    canvas.drawText(text, (viewWidth - textBounds.width()) / 2F, textBaselineY, textPaint);
                } else {
                    canvas.save();
                    layoutOffsetY = (viewHeight / 2F) - (layout.getHeight() / 2F);
                    canvas.translate(0F, layoutOffsetY);
                    layout.draw(canvas);
                    canvas.restore();
                }
            } else {
                canvas.drawText(text, (textWidth > viewWidth ? 0F : ((viewWidth - textWidth) / 2F)), textBaselineY, textPaint);
            }
        }
    }

    /**
     * Copies size, typeface and colours into the paints of the active passes, then works out each
     * pass's baseline. Run it after size or font changes, since onDraw only reads what it stores.
     */
    public final void calculateBaselines() {
        if (hasShadowLayer) {
            // A colour of 0 leaves the paint's current colour in place.
            if (shadowColor != 0) {
                shadowPaint.setColor(shadowColor);
            }
            shadowPaint.setTextSize(basePaint.getTextSize());
            shadowPaint.setTypeface(basePaint.getTypeface());
            if (hasStroke) {
                // With an outline on, the shadow gets the same stroke width, so it matches the
                // outlined text's thickness.
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                shadowPaint.setStrokeWidth(getTextSize() / 16F);
            } else {
                shadowPaint.setStyle(Paint.Style.FILL);
            }
            shadowPaint.getTextBounds(text, 0, text.length(), shadowBounds);
            // Centring rule: viewHeight / 2 − top − height / 2. Example: a 200 px view with bounds
            // top −40 and bottom 10 (height 50) gives 100 + 40 − 25 = 115, which centres the glyph
            // box on y = 100.
            shadowBaselineY = (viewHeight / 2) - shadowBounds.top - (shadowBounds.height() / 2) + (int) (getTextSize() / 16F);
        }

        if (hasStroke) {
            if (strokeColor != 0) {
                strokePaint.setColor(strokeColor);
            }
            strokePaint.setTextSize(basePaint.getTextSize());
            strokePaint.setTypeface(basePaint.getTypeface());
            strokePaint.setStrokeWidth(getTextSize() / 16F);
            strokePaint.getTextBounds(text, 0, text.length(), strokeBounds);
            strokeBaselineY = (viewHeight / 2) - strokeBounds.top - (strokeBounds.height() / 2);
        }

        if (hasDualLayer) {
            cyanPaint.setTextSize(basePaint.getTextSize());
            redPaint.setTextSize(basePaint.getTextSize());
            cyanPaint.setTypeface(basePaint.getTypeface());
            redPaint.setTypeface(basePaint.getTypeface());
            cyanPaint.setStyle(Paint.Style.FILL);
            redPaint.setStyle(Paint.Style.FILL);
            cyanPaint.getTextBounds(text, 0, text.length(), cyanBounds);
            cyanBaselineY = (viewHeight / 2) - cyanBounds.top - (cyanBounds.height() / 2) - (int) (getTextSize() / 24F);
            redPaint.getTextBounds(text, 0, text.length(), redBounds);
            redBaselineY = (viewHeight / 2) - redBounds.top - (redBounds.height() / 2) + (int) (getTextSize() / 24F);
        }

        textPaint.setTextSize(basePaint.getTextSize());
        textPaint.setTypeface(basePaint.getTypeface());
        textPaint.setColor(textColor);
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        textBaselineY = (viewHeight / 2) - textBounds.top - (textBounds.height() / 2);
        // Starts the flash if flashing is set and none is running, and stops it otherwise.
        setTextEffectFlash(flashing);
    }

    public final void adjustTextSize() {
        if (direction == 0) {
            // StaticLayout needs a positive width, so nothing is done before the view size is
            // known.
            if (viewWidth <= 0) {
                return;
            }
            TextPaint paint = new TextPaint();
            paint.set(getPaint());
            paint.setTextSize(textSize);
            StaticLayout.Builder builder = StaticLayout.Builder.obtain(text, 0, text.length(), paint, viewWidth);
            builder.setIncludePad(false);
            builder.setLineSpacing(0, 1.0f);
            StaticLayout layout = builder.build();
            float newSize = textSize;
            // Starting from textSize, the size drops 1 px at a time until the wrapped text is no
            // taller than viewHeight.
            while (layout.getHeight() > viewHeight) {
                newSize -= 1;
                paint.setTextSize(newSize);
                layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, viewWidth).setIncludePad(false).build();
            }
            // COMPLEX_UNIT_PX keeps the value in pixels, with no scaling from sp.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, newSize);
        } else {
            Paint paint = new Paint();
            paint.set(getPaint());
            Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            paint.setTextSize(textSize);
            // Only the scrolling branch updates textWidth; it is measured after the paint is set
            // to textSize.
            textWidth = (int) paint.measureText(text);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    /**
     * Sets the scrolling flag and the view size from the screen size, then asks for a new layout
     * so onMeasure applies it. If the screen size is null, only the flag changes.
     */
    public void setTextViewWidthAndHeight(boolean scrolling) {
        this.scrolling = scrolling;

        Point point = ViewUtils.getScreenSize(context);
        if (point == null) return;
        int screenWidth = point.x;
        int screenHeight = point.y;

        if (scrolling) {
            // The width is the screen width less 32 dp when scrolling, and half the screen less 32
            // dp otherwise.
            viewWidth = screenWidth - ViewUtils.dpToPx(context, 32.0F);
        } else {
            viewWidth = (screenWidth / 2) - ViewUtils.dpToPx(context, 32.0F);
        }

        aspectRatio = (float) screenHeight / (float) viewWidth;
        // Integer math scales the width by screen width over screen height. Example: a 1080 × 2340
        // screen, if 32 dp is 88 px, gives width 992 and height 992 × 1080 / 2340 = 457.
        viewHeight = viewWidth * screenWidth / screenHeight;
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // super is called first, then its result is replaced by the computed size, ignoring the
        // specs. The size is 0 × 0 until setTextViewWidthAndHeight runs.
        setMeasuredDimension(viewWidth, viewHeight);
    }

    public final void startScrolling() {
        // Static text or scrolling off needs no animator, only a redraw.
        if (direction == 0 || !scrolling) {
            invalidate();
            return;
        }

        // Any earlier animator loses its listeners and is cancelled first, so only one animator
        // drives this view.
        if (scrollAnimator != null) {
            scrollAnimator.removeAllUpdateListeners();
            scrollAnimator.cancel();
            scrollAnimator = null;
        }

        if (direction == 1) {
            // The text travels from fully outside one edge to fully outside the other, so the
            // distance is viewWidth + textWidth.
            startValue = viewWidth;
            endValue = -textWidth;
        } else {
            startValue = -textWidth;
            endValue = viewWidth;
        }

        scrollAnimator = ValueAnimator.ofInt(startValue, endValue);
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int distance = Math.abs(startValue - endValue);
        // Inches of travel.
        float inch = (float) distance / metrics.densityDpi;
        float millis = inch * 1000.0f;
        // Duration is inches × 1000 × speed, in ms. Example: 1600 px at 440 dpi gives 3.64
        // inches, and speed 2 gives 7272 ms.
        millis = millis * speed;
        // The duration is cut to whole milliseconds; a speed of 0 gives a duration of 0.
        scrollAnimator.setDuration((int) millis);
        scrollAnimator.addUpdateListener(new BarrageUpdateListener(this));
        // Linear and endless repeats give a constant speed that restarts from startValue after
        // each pass.
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The flash repeats without end, so a closed screen stops it; the screen stops the scroll.
        setTextEffectFlash(false);
    }

    /**
     * The alpha runs 1 → 0.2 → 1 every 360 ms. A second true call while it runs does nothing.
     */
    public void setTextEffectFlash(boolean flash) {
        if (flash) {
            if (flashAnimator == null) {
                flashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f, 1f);
                flashAnimator.setDuration(360);
                flashAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                flashAnimator.setInterpolator(new LinearInterpolator());
                flashAnimator.start();
            }
        } else {
            if (flashAnimator != null) {
                flashAnimator.cancel();
                // cancel() leaves alpha where the animation stopped, so it is set back to full
                // here.
                setAlpha(1.0f);
                flashAnimator = null;
            }
        }
    }
}
