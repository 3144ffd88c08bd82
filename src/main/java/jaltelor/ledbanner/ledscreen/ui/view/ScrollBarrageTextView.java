/*
 * Draws a banner message that either scrolls horizontally or stands still, wrapped and centred.
 * The constructor loads every setting from the "LED1" preferences. setShowText, setShowTextSize
 * and setScrollAnimation all pass through setShowTextSize, which fits or measures the text and
 * then calls startScrolling. startScrolling refreshes the fill and stroke paints and runs a
 * ValueAnimator that moves scrollOffsetX on each frame. onDraw paints an optional stroke pass and
 * then the fill pass. The view is measured as screenHeight wide and screenWidth tall, so
 * halfScreenWidth is its vertical centre. A shadowRequested/shadowApplied handshake decides when
 * the shadow layers are rebuilt.
 */
package jaltelor.ledbanner.ledscreen.ui.view;

import common.ui.util.helper.ViewUtils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import model.ScrollBarrageParameter;

public class ScrollBarrageTextView extends AppCompatTextView {

    /**
     * Predefined scroll direction choices.
     */
    public static int DIRECTION_LEFT = 1;
    public static int DIRECTION_RIGHT = 2;
    public static int DIRECTION_STATIC = 0;

    /**
     * Predefined scroll speed choices.
     */
    public static float DEFAULT_SCROLL_SPEED = 0.8f;

    /**
     * Predefined typeFaces.
     */
    public static int TYPEFACE_DEFAULT;
    /**
     * TYPEFACE_DEFAULT has no initializer, so its value is 0.
     */
    public static int TYPEFACE_SQUARE_DOTS = 1;
    public static int TYPEFACE_CIRCLE_DOTS = 2;
    public static int TYPEFACE_SERAT = 3;
    public static int TYPEFACE_TRUENO = 4;

    /**
     * Predefined effect.
     */
    public static boolean EFFECT_GLOW_OFF = false;
    public static boolean EFFECT_GLOW_ON = true;
    public static boolean EFFECT_FLASH_OFF = false;
    public static boolean EFFECT_FLASH_ON = true;
    public static boolean EFFECT_SHADOW_OFF = false;
    public static boolean EFFECT_SHADOW_ON = true;
    public static boolean EFFECT_STROKE_OFF = false;
    public static boolean EFFECT_STROKE_ON = true;

    /**
     * Predefined colors.
     */
    public static int COLOR_CHARCOAL = Color.parseColor("#FF2B2D32");
    public static int COLOR_DEFAULT_STROKE = Color.parseColor("#FF2B2D32");
    public static int COLOR_WHITE = Color.parseColor("#FFFFFFFF");
    public static int COLOR_RED = Color.parseColor("#FFFF0C00");
    public static int COLOR_PINK = Color.parseColor("#FFFF0060");
    public static int COLOR_PURPLE = Color.parseColor("#FFD200FF");
    public static int COLOR_YELLOW = Color.parseColor("#FFFFE400");
    public static int COLOR_LIME = Color.parseColor("#FFAEFF00");
    public static int COLOR_TURQUOISE = Color.parseColor("#FF00FFC0");
    public static int COLOR_SKY_BLUE = Color.parseColor("#FF00B4FF");
    public static int COLOR_BLACK = Color.parseColor("#FF000000");

    /**
     * Background presets; backgroundColor8 is the default background and customBackgroundColor
     * the default of the custom swatch.
     */
    public static int backgroundColor1 = COLOR_RED;
    public static int backgroundColor2 = COLOR_PINK;
    public static int backgroundColor3 = COLOR_PURPLE;
    public static int backgroundColor4 = COLOR_YELLOW;
    public static int backgroundColor5 = COLOR_LIME;
    public static int backgroundColor6 = COLOR_TURQUOISE;
    public static int backgroundColor7 = COLOR_SKY_BLUE;
    public static int backgroundColor8 = COLOR_BLACK;
    public static int customBackgroundColor = COLOR_CHARCOAL;

    /**
     * Video backgrounds, stored in place of a background colour.
     */
    public static int backgroundVideo1 = 10;
    public static int backgroundVideo2 = 11;
    public static int backgroundVideo3 = 12;
    public static int backgroundVideo4 = 13;
    public static int backgroundVideo5 = 14;
    public static int backgroundVideo6 = 15;
    public static int backgroundVideo7 = 16;
    public static int backgroundVideo8 = 17;

    /**
     * Predefined size text.
     */
    public static int TEXT_SIZE_10 = 10;
    public static int TEXT_SIZE_11 = 11;
    public static int TEXT_SIZE_12 = 12;
    public static int TEXT_SIZE_13 = 13;
    public static int TEXT_SIZE_14 = 14;
    public static int TEXT_SIZE_15 = 15;
    public static int TEXT_SIZE_16 = 16;
    public static int TEXT_SIZE_17 = 17;

	/**
	 * textWidth is the message width measured by setShowTextSize for scrolling text. The screen
	 * fields stay 0 until a screen size is read, and with 0 neither scrolling nor static fitting
	 * happens.
	 */
	public int textWidth,screenWidth, halfScreenWidth, screenHeight;
	public float scrollSpeed;
    public int scrollDirection, showTextSize, typefaceIndex, textColor;
    public boolean glowEffect, flashEffect, shadowEffect, strokeEffect;

    /**
     * Rebuilt on every static draw from the current paint and text.
     */
    public StaticLayout layout;
    public float layoutOffsetY;


    public String showText;

	/**
	 * isScrollEnd is set when the animator repeats and is cleared by callers through
	 * setIsScrollEnd.
	 */
	public ValueAnimator scrollAnimator;
	/** Set when the scrolling text has finished a pass; the main screen's GIF save waits for it. */
	public volatile boolean isScrollEnd;

    public ObjectAnimator flashAnimator;

    public Context context;

    /**
     * Horizontal start of the drawn text, written by the scroll animator on each frame.
     */
    public int scrollOffsetX;

    public TextPaint fillPaint;
    public Rect fillTextBounds;
    /**
     * Baselines that centre the text vertically, computed from the text bounds by updateFillPaint
     * and updateStrokePaint.
     */
    public int fillBaselineY;

    public TextPaint strokePaint;
    public Rect strokeTextBounds;
    public int strokeBaselineY;

    /**
     * The TextView's own paint, so setTextSize and setTypeface change it. The fill and stroke
     * paints copy size and typeface from it.
     */
    public Paint basePaint;

    /**
     * Lets the first setShowTextTypeface, called from the constructor, skip setShowTextSize,
     * because showText has not been set at that point.
     */
    public boolean firstApply = true;
    /**
     * When the two flags are equal, no shadow work is pending. Callers flip shadowRequested to
     * make applyShadow run, and applyShadow sets them equal again.
     */
    public boolean shadowRequested = false;
    public boolean shadowApplied = false;

	public ScrollBarrageTextView(Context context) {
		this(context, null);
	}

	public ScrollBarrageTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ScrollBarrageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		// Only the application context is passed on and kept, including for asset and preference
		// access.
		super(context.getApplicationContext(), attrs, defStyleAttr);
        this.context = context.getApplicationContext();
        loadPreferences();
	}

    /**
     * If the size is unavailable, the fields keep their earlier values.
     */
    private void getScreenWidthAndHeight() {
        Point size = ViewUtils.getScreenSize(context);
        if (size == null){
            return;
        }
        screenWidth = size.x;
        halfScreenWidth = screenWidth / 2;
        screenHeight = size.y;
    }

    /*** Load scroll setting */
    public void loadPreferences() {
        SharedPreferences prefs = context.getSharedPreferences("LED1", Context.MODE_PRIVATE);
        scrollDirection = prefs.getInt("preferences_scroll_direction", DIRECTION_LEFT);
        scrollSpeed = prefs.getFloat("preferences_scroll_speed", DEFAULT_SCROLL_SPEED);
        // The default text size is 120 dp converted to pixels.
        showTextSize = prefs.getInt("preferences_show_text_size", ViewUtils.dpToPx(context, 120));
        typefaceIndex = prefs.getInt("preferences_show_text_typeface", TYPEFACE_DEFAULT);
        glowEffect = prefs.getBoolean("preferences_show_text_effect_glow", EFFECT_GLOW_OFF);
        flashEffect = prefs.getBoolean("preferences_show_text_effect_flash", EFFECT_FLASH_OFF);
        shadowEffect = prefs.getBoolean("preferences_show_text_effect_shadow", EFFECT_SHADOW_OFF);
        strokeEffect = prefs.getBoolean("preferences_show_text_effect_stroke", EFFECT_STROKE_OFF);
        textColor = prefs.getInt("preferences_show_text_color", ScrollBarrageTextView.COLOR_WHITE);

        getScreenWidthAndHeight();

        setLayerType(View.LAYER_TYPE_HARDWARE, null);
        /*create      StrokePaint*/
        if (strokePaint == null) {
            strokePaint = new TextPaint();
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            strokePaint.setColor(Color.WHITE);
        }
        /*create      FillPaint*/
        if (fillPaint == null) {
            fillPaint = new TextPaint();
            fillPaint.setStyle(Paint.Style.FILL);
        }

        if (fillTextBounds == null) {
            fillTextBounds = new Rect();
        }
        if (strokeTextBounds == null) {
            strokeTextBounds = new Rect();
        }
        if (basePaint == null) {
            basePaint = getPaint();
        }
        /* apply the stored styles */
        setShowTextTypeface(typefaceIndex, false);
        setTextColor(textColor, false);
        setGlowAndShadow(glowEffect, shadowEffect, false);
        setTextEffectStroke(strokeEffect, false);
        setTextEffectFlash(flashEffect);
    }

    /**
     * An unknown index keeps Typeface.DEFAULT. Each call loads the font file from the assets
     * again.
     */
    public void setShowTextTypeface(int typeface, boolean force) {
        typefaceIndex = typeface;
        Typeface typefaceChoose = Typeface.DEFAULT;
        if (typeface == TYPEFACE_DEFAULT) {
            typefaceChoose = Typeface.DEFAULT;
        } else if (typeface == TYPEFACE_SQUARE_DOTS) {
            typefaceChoose = Typeface.createFromAsset(context.getAssets(), "fonts/square_dots.otf");
        } else if (typeface == TYPEFACE_CIRCLE_DOTS) {
            typefaceChoose = Typeface.createFromAsset(context.getAssets(), "fonts/circle_dots.otf");
        } else if (typeface == TYPEFACE_SERAT) {
            typefaceChoose = Typeface.createFromAsset(context.getAssets(), "fonts/serat.ttf");
        } else if (typeface == TYPEFACE_TRUENO) {
            typefaceChoose = Typeface.createFromAsset(context.getAssets(), "fonts/trueno.otf");
        }
        setTypeface(typefaceChoose);
        // With force, the text is resized and both paints are refreshed, so showText must already
        // be set.
        if (force) {
            setShowTextSize(showTextSize);

            updateStrokePaint();
            updateFillPaint();
        } else {
            if (!firstApply) {
                setShowTextSize(showTextSize);
            }
            firstApply = false;
        }
    }

    public final void updateStrokePaint() {
        strokePaint.setTextSize(basePaint.getTextSize());
        strokePaint.setTypeface(basePaint.getTypeface());
        // The stroke is a sixteenth of the text size, so 160 px text gets a 10 px stroke.
        strokePaint.setStrokeWidth(getTextSize() / 16f);
        if (scrollDirection != DIRECTION_STATIC) {
            strokePaint.getTextBounds(showText, 0, showText.length(), strokeTextBounds);
            // bounds.top is negative above the baseline. With halfScreenWidth 540, top -100 and
            // height 120, the baseline is 540 + 100 - 60 = 580, so the text spans 480 to 600
            // around 540.
            strokeBaselineY = halfScreenWidth - strokeTextBounds.top - strokeTextBounds.height() / 2;
        }
    }

    public final void updateFillPaint() {
        fillPaint.setTextSize(basePaint.getTextSize());
        fillPaint.setTypeface(basePaint.getTypeface());
        fillPaint.setColor(textColor);
        if (scrollDirection != DIRECTION_STATIC) {
            fillPaint.getTextBounds(showText, 0, showText.length(), fillTextBounds);
            fillBaselineY = halfScreenWidth - fillTextBounds.top - fillTextBounds.height() / 2;
        }
    }

    public String getShowText() {
        return showText;
    }

    @Override
	public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke pass runs first, so the fill drawn over it leaves only the outer edge of the
        // stroke visible.
        if (strokeEffect) {
            if (scrollDirection != DIRECTION_STATIC) {
                canvas.drawText(showText, scrollOffsetX, strokeBaselineY, strokePaint);
            } else {
                if (layout != null) {
                    layout = null;
                }
                // The layout width is screenHeight, which is the view's measured width, so the
                // lines wrap to the view and are centred in it.
                layout = new StaticLayout(showText, strokePaint, screenHeight, Layout.Alignment.ALIGN_CENTER,
                        1, 0f, true);
                canvas.save();
                // Centres the block vertically. With halfScreenWidth 540, a height of 300 and zero
                // padding, it shifts down by 540 - 150 = 390.
                layoutOffsetY = (halfScreenWidth - (layout.getHeight() + Math.abs(layout.getTopPadding()) - Math.abs(layout.getBottomPadding())) / 2);
                canvas.translate(0, layoutOffsetY);
                layout.draw(canvas);
                canvas.restore();
            }
        }

        if (scrollDirection != DIRECTION_STATIC) {
            canvas.drawText(showText, scrollOffsetX, fillBaselineY, fillPaint);
        } else {
            if (layout != null) {
                layout = null;
            }
            layout = new StaticLayout(showText, fillPaint, screenHeight, Layout.Alignment.ALIGN_CENTER,
                    1, 0f, true);
            canvas.save();
            layoutOffsetY = (halfScreenWidth - (layout.getHeight() + Math.abs(layout.getTopPadding()) - Math.abs(layout.getBottomPadding())) / 2);
            canvas.translate(0, layoutOffsetY);
            layout.draw(canvas);
            canvas.restore();
        }

	}

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Width and height are swapped from the screen size, matching the drawing code above.
        setMeasuredDimension(screenHeight, screenWidth);
    }

	/**
	 *
	 * @param direction
	 *            set scroll direction of barrage.
	 */
	public void setScrollAnimation(int direction) {
		// setShowTextSize refits the size for the new mode and then starts or stops scrolling.
		this.scrollDirection = direction;
		setShowTextSize(showTextSize);

	}

	/**
	 *
	 * @param scrollSpeed
	 *            set scroll speed of barrage. The value scales the duration of one scroll pass.
	 */
	public void setScrollSpeed(float scrollSpeed) {
		this.scrollSpeed = scrollSpeed;
		// Restarts the animator from the start of a pass, with the duration derived from the new
		// speed.
		startScrolling(scrollDirection);
	}

	/**
	 *
	 * @param showText
	 *            set the message you want to show in the barrage.
	 */
	public void setShowText(String showText) {
		this.showText = showText;
        setShowTextSize(showTextSize);
	}

	/**
	 *
	 * @param textSize
	 *            text size in pixels; when the barrage is static the size is
	 *            reduced until the wrapped message fits the screen.
	 */
	public void setShowTextSize(int textSize) {
        showTextSize = textSize;

        boolean isStatic = scrollDirection == DIRECTION_STATIC;
        // Static text starts at the requested size and shrinks by 1 px until the wrapped layout is
        // no taller than screenWidth. For example, 200 px text wrapping to 1100 px on a 1080 px
        // height is tried at 199, 198 and so on. With screenHeight still 0, the size is left
        // unchanged.
        if (isStatic) {
            if (screenHeight > 0) {
                TextPaint paintItem = new TextPaint();
                paintItem.set(getPaint());
                paintItem.setTextSize(showTextSize);
                StaticLayout layout = new StaticLayout(showText, paintItem, screenHeight, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                float mTextHeight = layout.getHeight();
                float mTextSize = showTextSize;
                while (mTextHeight > screenWidth) {
                    mTextSize -= 1f;
                    paintItem.setTextSize(mTextSize);
                    layout = new StaticLayout(showText, paintItem, screenHeight, Layout.Alignment.ALIGN_CENTER, 1.0F, 0.0F, true);
                    mTextHeight = layout.getHeight();
                }

                setTextSize(TypedValue.COMPLEX_UNIT_PX, mTextSize);
            }

        } else {
            Paint paintItem = new Paint();
            paintItem.set(getPaint());
            Rect txtBounds = new Rect();
            paintItem.getTextBounds(showText, 0, showText.length(), txtBounds);

            paintItem.setTextSize(textSize);

            // Width at the requested size. startScrolling uses it so the text fully leaves the
            // view before the pass repeats.
            textWidth = (int) paintItem.measureText(showText);

            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        // Shadow offsets depend on the text size, so a new size rebuilds the shadow, but only
        // while glow or shadow is on and no other request is pending.
        if ((glowEffect || shadowEffect) && shadowRequested == shadowApplied) {
            shadowRequested = !shadowApplied;
            applyShadow();
        }
        startScrolling(scrollDirection);
    }

    public void setTextEffectFlash(boolean isFlash) {
        // Kept like the other effects, for a saved model and the GIF frames.
        flashEffect = isFlash;
        if (isFlash) {
            if (flashAnimator == null) {
                // Fades alpha from 1 to 0.2 and back every 360 ms without end. It is created once,
                // so calling with true again does not restart it.
                flashAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f, 1f);
                flashAnimator.setDuration(360);
                flashAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                flashAnimator.setInterpolator(new LinearInterpolator());
                flashAnimator.start();
            }
        } else {
            if (flashAnimator != null) {
                flashAnimator.cancel();
                // A cancelled fade can stop at partial alpha, so full opacity is restored.
                setAlpha(1f);
                flashAnimator = null;
            }
        }
    }

    /**
     * Before to call applyShadow, shadowRequested must be different from shadowApplied
     */
    public final void applyShadow() {
        // Only shadowEffect picks the layer here; glow alone only triggers the call. The black
        // shadow goes on the stroke when the stroke is drawn, otherwise on the fill, and it is
        // offset by a sixteenth of the text size, so 10 px at 160 px.
        if (shadowRequested != shadowApplied) {
            if (shadowEffect) {
                if (strokeEffect) {
                    fillPaint.clearShadowLayer();
                    strokePaint.setShadowLayer(1.0F, getTextSize() / 16, getTextSize() / 16, Color.BLACK);
                } else {
                    strokePaint.clearShadowLayer();
                    fillPaint.setShadowLayer(1.0F, getTextSize() / 16, getTextSize() / 16, Color.BLACK);
                }
            } else {
                fillPaint.clearShadowLayer();
                strokePaint.clearShadowLayer();
            }

            shadowApplied = shadowRequested;
        }
    }

    public void startScrolling(int scrollDirection) {
        updateStrokePaint();
        updateFillPaint();

        boolean isScrolling = scrollDirection != DIRECTION_STATIC;
        if (isScrolling) {
            // Without a screen size no range can be built, so the paints are refreshed but no
            // animator starts.
            if (screenHeight == 0 || screenWidth == 0) {
                return;
            }
            int startValue;
            int endValue;

            // For a 2000 px wide view and 3000 px of text, left runs from 2000 to -3000 and right
            // from -3000 to 2000, a travel of 5000 px either way.
            if (scrollDirection == DIRECTION_LEFT) {
                startValue = screenHeight;
                endValue = -textWidth;
            } else {
                startValue = -textWidth;
                endValue = screenHeight;
            }

            // The old animator is cancelled first, because two animators would both write
            // scrollOffsetX.
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }

            scrollAnimator = ValueAnimator.ofInt(startValue, endValue);
            int distanceValue = Math.abs(startValue - endValue);
            // The travel in inches, scaled to milliseconds. For example, 4000 px at 440 dpi gives
            // 9.09, so 9090 ms, and times 0.8 that is 7272 ms.
            float mDurationScale = ((float) distanceValue / context.getResources().getDisplayMetrics().densityDpi) * 1000;

            // scrollSpeed multiplies the duration, so a larger value gives a slower pass.
            scrollAnimator.setDuration((int) (mDurationScale * scrollSpeed));
            scrollAnimator.addUpdateListener(animation -> {
                scrollOffsetX = (int) animation.getAnimatedValue();
                invalidate();
            });
            // With infinite repeats, onAnimationRepeat fires each time a full pass ends.
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationRepeat(Animator animation) {
                    isScrollEnd = true;
                }
            });
            scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scrollAnimator.setInterpolator(new LinearInterpolator());
            scrollAnimator.start();
        } else {
            if (scrollAnimator != null) {
                scrollAnimator.cancel();
                scrollAnimator = null;
            }
            invalidate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The scroll and the flash repeat without end, so a closed screen stops both.
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
            scrollAnimator = null;
        }
        setTextEffectFlash(false);
    }

	/**
	 * Uses a fresh default paint and the glyphs "My", and reports whether their height at the
	 * given size exceeds screenWidth, the view's height.
	 */
	public boolean exceedsMaxTextSize(int textSize) {
		Paint paintItem = new Paint();
		paintItem.setTextSize(textSize);
		Rect txtBounds = new Rect();
		paintItem.getTextBounds("My", 0, 2, txtBounds);

		return ((txtBounds.bottom - txtBounds.top) > screenWidth);
	}

    public void setGlowAndShadow(boolean glowEffect, boolean shadowEffect, boolean isPreview) {
        this.shadowEffect = shadowEffect;
        this.glowEffect = glowEffect;
        if (isPreview) {
            // After every applyShadow the flags are equal, so this unconditional flip always makes
            // the next applyShadow act.
            shadowRequested = !shadowRequested;
            applyShadow();
            updateStrokePaint();
            updateFillPaint();
            invalidate();
        } else if (shadowRequested == shadowApplied) {
            shadowRequested = !shadowRequested;
            applyShadow();
        }
    }

    public void setTextEffectStroke(boolean strokeEffect, boolean isPreview) {
        this.strokeEffect = strokeEffect;
        // Without isPreview, only the flag is stored and a redraw is requested, and the paints
        // keep their old shadow and size.
        if (isPreview) {
            if (glowEffect || shadowEffect) {
                if (shadowRequested == shadowApplied) {
                    shadowRequested = !shadowRequested;
                    applyShadow();
                }
            }
            updateStrokePaint();
            updateFillPaint();
        }
        invalidate();
    }

    public void setTextColor(int textColor, boolean isPreview) {
        this.textColor = textColor;

        // Without isPreview, the colour reaches fillPaint only at the next updateFillPaint, called
        // from startScrolling or a forced refresh.
        if (isPreview) {
            if (glowEffect || shadowEffect) {
                if (shadowRequested == shadowApplied) {
                    shadowRequested = !shadowRequested;
                    applyShadow();
                }
            }

            updateStrokePaint();
            updateFillPaint();
            invalidate();
        }
    }

    /**
     * Holds the scroll and the flash where they are, or lets them run on.
     */
    public void setPaused(boolean paused) {
        // flashAnimator is an ObjectAnimator, which is a ValueAnimator, so both fit one array.
        // Animators that are not running are null and are skipped.
        for (ValueAnimator animator : new ValueAnimator[] {scrollAnimator, flashAnimator}) {
            if (animator != null) {
                if (paused) {
                    animator.pause();
                } else {
                    animator.resume();
                }
            }
        }
    }

    public void setIsScrollEnd(boolean scrollEnd) {
        isScrollEnd = scrollEnd;
    }

    /** The text has one shadow, always black (applyShadow), and a white stroke. */
    public boolean getShowTextEffectDoubleShadow() {
        return false;
    }

    public int getShowTextEffectShadowColor() {
        return Color.BLACK;
    }

    public int getShowTextEffectStrokeColor() {
        return strokePaint.getColor();
    }

    /**
     * The shown text and its settings; the caller fills in background and the colours.
     */
    public ScrollBarrageParameter getScrollBarrageParameter() {
        ScrollBarrageParameter parameter = new ScrollBarrageParameter();
        parameter.text = showText;
        parameter.scrollDirection = scrollDirection;
        parameter.scrollSpeed = scrollSpeed;
        parameter.textSize = showTextSize;
        parameter.textTypeface = typefaceIndex;
        // The boolean effects are stored as 1 for on and 0 for off.
        parameter.textEffectGlow = glowEffect ? 1 : 0;
        parameter.textEffectFlash = flashEffect ? 1 : 0;
        parameter.textEffectShadow = shadowEffect ? 1 : 0;
        parameter.textEffectStroke = strokeEffect ? 1 : 0;
        parameter.textColor = textColor;
        return parameter;
    }
}
