package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * Draws a text speech bubble.
 */
@SuppressWarnings("WeakerAccess,unused")
class TextBubble extends BaseBubble {

    /**
     * Color of the layer that carries the bubble's alpha.
     */
    private static final int COLOR_SHADOW = android.graphics.Color.BLACK;

    private static final int DEFAULT_SHADOW_OFFSET = 3;

    /**
     * Text color.
     */
    private static final int COLOR_TEXT = android.graphics.Color.WHITE;

    /**
     * Radius of the shadow cast by the bubble.
     */
    private static final int DEFAULT_SHADOW_RADIUS = 3;

    /**
     * Padding around the bubble, also the stroke width of its fill.
     */
    private static final int DEFAULT_PADDING = 4;

    /**
     * Width of the little triangle.
     */
    private static final int DEFAULT_ARROW_WIDTH = 6;
    /**
     * Height of the little triangle.
     */
    private static final int DEFAULT_ARROW_HEIGHT = 12;

    /**
     * Corners' radius.
     */
    private static final int DEFAULT_CORNER_RADIUS = 5;
    /**
     * Font text size.
     */
    private static final int DEFAULT_TEXT_SIZE = 14;
    /**
     * The inset of the text (free space on the left and on the right).
     */
    private static final int DEFAULT_INSET = 8;
    /**
     * Spacing between lines of text.
     */
    private static final int DEFAULT_LINE_SPACING = 2;
    /**
     * Minimum of free space between the bubble and the top/bottom edges of the screen
     */
    private static final int DEFAULT_EDGE_MARGIN = 5;
    /**
     * Maximum length, in characters, of the text when laid out.
     */
    private static final int MAX_TEXT_LENGTH = 100;
    /**
     * Allows to fade a bit the shadow of the bubble.
     */
    private static final float ALPHA_FACTOR = 0.75f;
    /**
     * Fill color of the bubble.
     */
    private static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Which corner to place one the pointer, horizontally.
     */
    private static final int SIDE_RIGHT = 1;
    /**
     * Width of the little triangle.
     */
    private int arrowWidth = DEFAULT_ARROW_WIDTH;
    /**
     * Height of the little triangle.
     */
    private int arrowHeight = DEFAULT_ARROW_HEIGHT;
    /**
     * Padding around the bubble, also the stroke width of its fill.
     */
    private int padding = DEFAULT_PADDING;

    /**
     * Radius of the shadow cast by the bubble.
     */
    private int shadowRadius = DEFAULT_SHADOW_RADIUS;
    /**
     * Corners' radius.
     */
    private int cornerRadius = DEFAULT_CORNER_RADIUS;
    /**
     * Font text size.
     */
    private int textSize = DEFAULT_TEXT_SIZE;
    /**
     * The inset of the text (free space on the left and on the right).
     */
    private int inset = DEFAULT_INSET;
    /**
     * Spacing between lines of text.
     */
    private int lineSpacing = DEFAULT_LINE_SPACING;
    /**
     * Minimum of free space between the bubble and the top/bottom edges of the screen
     */
    private int edgeMargin = DEFAULT_EDGE_MARGIN;

    /**
     * Horizontal distance between the pointed position and the bubble.
     */
    private int pointerOffset = 0;

    /**
     * Cache of the height.
     */
    private int contentHeight;
    /**
     * Cache of the width.
     */
    private int contentWidth;

    /**
     * Maximum width of the bubble. Determine the maximum length of the text.
     */
    private int maxWidth;
    /**
     * Width available for the text.
     */
    private int wrapWidth;

    /**
     * Paint of the layer holding the bubble.
     */
    private Paint shadowPaint;
    /**
     * Fil for the bubble.
     */
    private Paint fillPaint;
    /**
     * Text printing.
     */
    private TextPaint textPaint;
    /**
     * The little triangle that points to the original component.
     */
    private Path arrowPath;
    /**
     * The whole path.
     */
    private Path bubblePath;
    /**
     * The rounded corner of the box.
     */
    private RectF bubbleRect;
    /**
     * Laid out lines of text.
     */
    private ArrayList<String> lines;
    /**
     * The amount of vertical shift performed to assure a fully displayed box.
     */
    int verticalShift;
    /**
     * Choice of the side, left or right, in relation to the point it refers to.
     */
    private int side = SIDE_RIGHT;

    /**
     * Wether the current text is right-aligned.
     */
    private boolean rightAligned;
    /**
     * The actual text to be displayed.
     */
    private String text;

    /**
     * x position of the bubble.
     */
    private int posX;
    /**
     * y position of the bubble.
     */
    private int posY;

    /**
     * Converts every dp default to pixels once. The int casts truncate, so 2.5 px becomes 2.
     * Paints and paths are created here and reused on every layout and draw.
     */
    TextBubble(Context context, TaskScheduler scheduler) {
        super(context, scheduler);
        arrowWidth = (int) ViewUtils.dpToPx(arrowWidth, this.context);
        arrowHeight = (int) ViewUtils.dpToPx(arrowHeight, this.context);
        padding = (int) ViewUtils.dpToPx(padding, this.context);
        shadowRadius = (int) ViewUtils.dpToPx(shadowRadius, this.context);
        cornerRadius = (int) ViewUtils.dpToPx(cornerRadius, this.context);
        textSize = (int) ViewUtils.dpToPx(textSize, this.context);
        inset = (int) ViewUtils.dpToPx(inset, this.context);
        lineSpacing = (int) ViewUtils.dpToPx(lineSpacing, this.context);
        edgeMargin = (int) ViewUtils.dpToPx(edgeMargin, this.context);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(COLOR_WHITE);
        // FILL_AND_STROKE with a stroke width of padding makes the white shape reach padding/2
        // beyond the path on every side. draw() fills the inside black, so that band stays as a
        // white outline.
        fillPaint.setStrokeWidth(padding);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Half-transparent black shadow with no offset, so it spreads evenly around the outline.
        fillPaint.setShadowLayer(shadowRadius, 0, 0, 0x88000000);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(COLOR_TEXT);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textPaint.setTextSize(textSize);
        textPaint.setSubpixelText(true);
        arrowPath = new Path();
        bubblePath = new Path();
        bubbleRect = new RectF();
        lines = new ArrayList<>(3);

        // Seeds text so that later equals() checks and layoutText() never see null. maxWidth is
        // still 0 here, so nothing is laid out yet.
        setText("");
    }

    synchronized void setPointerOffset(int pointerOffset) {
        this.pointerOffset = pointerOffset;
        onStateChange(0);
    }

    /**
     * text must not be null. Newlines become spaces, so wrapping only ever happens at spaces. Text
     * equal to the current one skips layout. Before the first onSizeChanged, the text is only
     * stored, and layout waits for a known width.
     */
    synchronized void setText(String text) {
        final String trimmed = text.replaceAll("\n", " ");
        if (this.text == null || !this.text.equals(trimmed)) {
            this.text = trimmed;
            if (maxWidth > 0) {
                layoutText();
            }
        }
    }

    /**
     * Fills at most three lines from the first MAX_TEXT_LENGTH characters. Lines one and two wrap
     * within wrapWidth, and line three is ellipsized at its end. contentWidth and contentHeight
     * are recomputed from scratch.
     */
    private void layoutText() {
        String renderText = text.substring(0, Math.min(text.length(), MAX_TEXT_LENGTH));
        rightAligned = ViewUtils.isRtl(renderText);
        lines.clear();
        contentHeight = contentWidth = 0;
        do {
            String line;
            if (lines.size() < 2) {
                int count = textPaint.breakText(renderText, 0, renderText.length(), true, wrapWidth, null);
                line = renderText.substring(0, count);
                // A break that lands on a space or at the end keeps the whole piece. Otherwise the
                // line is cut back to its last space so no word is split. For example, if
                // breakText fits 20 characters and character 20 is a letter, the line ends at the
                // previous space. A line with no space keeps all 20 characters and splits the
                // word.
                if (count != renderText.length() && renderText.charAt(count) != ' ') {
                    int index = line.lastIndexOf(" ");
                    if (index != -1) {
                        line = line.substring(0, index);
                    }
                }
            } else {
                line = TextUtils.ellipsize(renderText, textPaint, wrapWidth, TextUtils.TruncateAt.END).toString();
                // the third and last line gets ellipsized
            }
            lines.add(line.substring(0, line.length()));
            contentWidth = (int) Math.max(contentWidth, textPaint.measureText(line));
            // Drops the consumed characters. It also drops one separating space, so the next line
            // does not start with it.
            renderText = renderText.substring(Math.min(renderText.length(), line.length()));
            if (renderText.startsWith(" ")) {
                renderText = renderText.substring(1);
            }
        }
        while (renderText.length() != 0 && lines.size() != 3);

        // Adds the left and right inset, then caps the result at maxWidth. For example, 600 px
        // measured plus 2*16 inset gives 632, which becomes 500 if maxWidth is 500.
        contentWidth = Math.min(maxWidth, contentWidth + 2 * inset);
        contentHeight = measureHeight(lines.size());
    }

    @Override
    synchronized void onXChanged(int x) {
        super.onXChanged(x);
        // A point in the left half of the screen gives -1, which places the bubble to the right of
        // the point. The right half gives 1, which places it to the left.
        side = x < width / 2 ? -1 : 1;
    }

    @Override
    synchronized void onPositionChanged(int x, int y) {
        super.onPositionChanged(x, y);
        side = x < width / 2 ? -1 : 1;
    }

    @Override
    synchronized void onSizeChanged(int width, int height) {
        super.onSizeChanged(width, height);
        // The maximum width is 60% of the shorter screen side, for example 648 for 1080x1920. The
        // text is laid out again only when this width changes, so a rotation between equal sizes
        // costs nothing.
        final int newWidth = (int) (Math.min(this.width, this.height) * 0.6);
        if (this.maxWidth != newWidth) {
            this.maxWidth = newWidth;
            this.wrapWidth = this.maxWidth - 2 * this.inset;
            layoutText();
        }
    }

    /**
     * The last term is twice the amount by which the (negative) ascent exceeds textSize. For
     * example, with 3 lines, textSize 28, padding 8, inset 16, spacing 4 and ascent -30, the
     * height is 84+16+32+8+4 = 144.
     */
    synchronized int measureHeight(int lines) {
        return lines * textSize + 2 * padding + 2 * inset + (lines - 1) * lineSpacing + (int) -((textPaint.ascent() + textSize) * 2);
    }

    public synchronized int getX() {
        return posX;
    }

    public synchronized int getY() {
        return posY;
    }

    @Override
    protected synchronized void updateLayout() {
        boxWidth = contentWidth + arrowWidth + 2 * padding;
        boxHeight = contentHeight + 2 * padding;
        setSize(contentWidth + arrowWidth + 2 * padding, contentHeight + 2 * padding);

        verticalShift = 0;
        // A positive verticalShift pushes the box down and a negative one pulls it up, so it stays
        // edgeMargin inside the screen. For example, centerY 20, boxHeight 100 and edgeMargin 10
        // give a shift of 40 and a posY of 10.
        if (centerY - boxHeight / 2 < edgeMargin) {
            verticalShift = edgeMargin - (centerY - boxHeight / 2);
        } else if (centerY + boxHeight / 2 > height - edgeMargin) {
            verticalShift = (height - edgeMargin) - (centerY + boxHeight / 2);
        }

        bubblePath.reset();
        arrowPath.reset();

        int arrowOffsetX = arrowWidth;
        // The arrow is first centered on the content, then moved against verticalShift so it still
        // points at centerY after the box has moved.
        int arrowOffsetY = (int) (contentHeight / 2 - arrowHeight / 2f) - verticalShift;

        // After reset the path starts at (0,0), so the triangle has its base on x=0 and its tip
        // arrowWidth away. On the right side the base sits at contentWidth-1, one pixel inside the
        // rectangle, so no seam shows.
        if (side == SIDE_RIGHT) {
            arrowPath.lineTo(arrowWidth, arrowHeight / 2f);
            arrowOffsetX = contentWidth - 1;
        } else {
            arrowPath.lineTo(-arrowWidth, arrowHeight / 2f);
        }
        arrowPath.lineTo(0, arrowHeight);
        arrowPath.lineTo(0, 0);
        arrowPath.close();

        // Keeps the arrow off the rounded corners. For example, contentHeight 100, cornerRadius 10
        // and arrowHeight 24 limit the offset to the range 22..54.
        if (arrowOffsetY < cornerRadius + arrowHeight / 2) {
            arrowOffsetY = cornerRadius + arrowHeight / 2;
        } else if (arrowOffsetY > contentHeight - cornerRadius - 1.5f * arrowHeight) {
            arrowOffsetY = (int) (contentHeight - cornerRadius - 1.5f * arrowHeight);
        }

        arrowPath.offset(arrowOffsetX, arrowOffsetY);
        // On the left side the rectangle moves right by arrowWidth to make room for the arrow at x
        // 0..arrowWidth.
        int offsetX = side == -1 ? arrowWidth : 0;
        bubbleRect.set(0, 0, contentWidth, contentHeight);
        bubbleRect.offset(offsetX, 0);
        bubblePath.addRoundRect(bubbleRect, cornerRadius, cornerRadius, Path.Direction.CW);
        bubblePath.addPath(arrowPath);

        if (side == SIDE_RIGHT) {
            // pointerOffset always moves the bubble away from the point: it is subtracted on the
            // right side and added on the left.
            posX = -side * pointerOffset + centerX - boxWidth;
            posY = centerY - boxHeight / 2 + verticalShift;
        } else {
            posX = -side * pointerOffset + centerX;
            posY = centerY - boxHeight / 2 + verticalShift;
        }
    }

    @Override
    synchronized void draw(Canvas canvas) {
        // The layer is composited with this alpha, so the outline, shadow and fill fade together.
        // For example, alpha 255 gives 191. The alpha is read when saveLayer runs, which is why
        // the paint can be reset to opaque black right after.
        shadowPaint.setAlpha((int) (alpha * ALPHA_FACTOR));
        canvas.translate(posX, posY);

        // restore() pops both this layer and the padding translate. The earlier translate to
        // posX/posY stays in effect for the text.
        canvas.saveLayer(0, 0, boxWidth, boxHeight, shadowPaint, Canvas.ALL_SAVE_FLAG);
        shadowPaint.setAlpha(255);
        shadowPaint.setColor(COLOR_SHADOW);

        canvas.translate(padding, padding);
        canvas.drawPath(bubblePath, fillPaint);
        // Paints the inside of the path black over the white pass. Only the padding/2 white band
        // and the shadow outside it remain visible.
        canvas.drawPath(bubblePath, shadowPaint);
        canvas.restore();

        if (rightAligned) {
            // The text baseline starts at -ascent+padding+inset, so the top of the first line sits
            // padding+inset below the box. Right-aligned text is anchored near the right edge and
            // pulled in by half the shadow radius.
            canvas.translate(boxWidth
                    - inset
                    - shadowRadius / 2
                    - 2 * padding
                    + (side == -1 ? arrowWidth : 0),
                    -textPaint.ascent() + padding + inset);
        } else {
            canvas.translate(inset + padding
                    + (side == -1 ? arrowWidth : 0),
                    -textPaint.ascent() + padding + inset);
        }
        textPaint.setAlpha(alpha);
        // The alignment is set on every draw because layoutText() may change rightAligned between
        // frames.
        textPaint.setTextAlign(rightAligned ? Paint.Align.RIGHT : Paint.Align.LEFT);
        int y = 0;
        for (final String line : lines) {
            canvas.drawText(line, 0, y, textPaint);
            // Uses the same textSize+lineSpacing step that measureHeight() reserves per line.
            y += textSize + lineSpacing;
        }
    }

    @Override
    void log(String s) {
        ViewUtils.logMessage("<22>", s);
    }
}
