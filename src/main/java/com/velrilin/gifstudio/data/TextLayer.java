/*
 * Holds one text layer: its lines, color and alpha, font, size, offset from center and visible
 * frame range, and draws those lines centered on a canvas with its own Paint. Text is kept as
 * lines split on carriage returns, and drawing measures and spaces them by the Paint's text size.
 * fromJson and toJson move the fields to and from JSON with all scalars as strings; fromJson
 * leaves the Paint untouched, so updatePaint must follow it before drawing.
 */
package com.velrilin.gifstudio.data;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.velrilin.gifstudio.R;
import com.velrilin.gifstudio.gui.crop.CropBounds;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores information about, the properties of and draws a text layer.
 */
public class TextLayer {

    // Paint used to draw the text
    private final Paint paint = new Paint();

    /**
     * Defaults; resetDefaults restores these along with the text and color, but not the frame
     * range or position.
     */
    private int tag = -1;
    /**
     * Requested font size; drawing and measuring use the Paint's size instead, which updatePaint,
     * setAntiAlias and shrinkTextSize copy from this field.
     */
    private float textSize = 70;
    private int color = Color.WHITE;
    private int alpha = 255;
    private int fontFamily = 0;
    private int fontStyle = 0;

    /**
     * Field initializers run in order, so fontFamily and fontStyle are already 0 here.
     */
    private Typeface typeface = FontManager.getTypeface(fontFamily, fontStyle);

    // Frame range for which the TextLayer should be visible.
    // The index is 0-based
    // The layer is visible if (thisIndex >= start && thisIndex <= stop)
    private int startFrame = -1;
    private int stopFrame = -1;
    /**
     * Last frame index given to setFrameRange; getNextFrame compares stopFrame with it, and
     * neither fromJson nor toJson carries it.
     */
    private int frameCount = -1;

    // Offset of the text layer from the center
    private float posX = 0;
    private float posY = 0;

    /**
     * Null when splitLines receives null; drawAt, drawInRect and getLineCount check for that.
     */
    private ArrayList<String> lines;

    // Context used to load the default text and color
    private Context context = null;

    private CropBounds bounds = null;

    public TextLayer(Context context) {
        this.context = context;
        // Defaults first, then updatePaint copies the default color, size and typeface into the
        // Paint.
        resetDefaults();
        updatePaint();
    }

    /**
     * Concatenates without separators, so lines a and b give ab and the breaks are lost.
     */
    private String joinLines(ArrayList<String> lines) {
        String result = "";
        for (int i = 0; i < lines.size(); i++) {
            result = result + lines.get(i);
        }
        return result;
    }

    private ArrayList<String> splitLines(String text) {

        if (text == null) {
            return null;
        }
        // String.split drops trailing empty pieces but keeps inner ones: a\r\rb gives a, an empty
        // line and b, while a\r gives just a.
        String[] split = text.split("\r");
        ArrayList<String> lines = new ArrayList<String>();
        for (int i = 0; i < split.length; i++) {
            lines.add(split[i]);
        }
        return lines;
    }

    private void scalePosition(float ratio) {
        // Divides both offsets by ratio; a ratio of zero or less is ignored. Example: ratio 2
        // turns posX 40 into 20.
        if (ratio > 0) {
            setPosX(getPosX() / ratio);
            setPosY(getPosY() / ratio);
        }
    }

    /*
     * Reset this object to it's default values. Does not free any any memory
     * this object is holding.
     */
    private void resetDefaults() {
        // Without a context the lines and color keep their current values.
        if (context != null) {
            Resources res = context.getResources();
            // default text
            this.lines = splitLines(res.getString(R.string.default_watermark));
            // default text color
            color = res.getColor(R.color.watermark);
        }
        textSize = 70;
        fontFamily = 0;
        fontStyle = 0;
        typeface = FontManager.getTypeface(fontFamily, fontStyle);
        alpha = 255;
        tag = -1;
    }

    public void updatePaint() {
        paint.setColor(getColor());
        paint.setTextAlign(Paint.Align.LEFT);
        // Anti-aliasing is off here; setAntiAlias applies the same settings with a chosen value.
        paint.setAntiAlias(false);
        paint.setDither(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getFontSize());
        paint.setTypeface(getTypeface());
    }

    public void setPosX(float posX) {
        if (getPosX() != posX) {
            this.posX = posX;
        }
    }

    public void shrinkToFit(int surfaceWidth, int surfaceHeight) {

        float textWidth = getTextWidth();
        // Text may take three quarters of the surface width. Example: width 800 allows 600, so
        // text 900 wide gives ratio 1.5 and a size of 70 becomes about 46.7.
        float scale = 3f / 4f;
        float allowableWidth = surfaceWidth * scale;

        if (textWidth > allowableWidth) {
            float ratio = textWidth / allowableWidth;
            shrinkTextSize(ratio);
        }
    }

    /*
     * Sets the frame range in which this text layer is visible.
     * Start and stop frames are 0-indexed; total is the last frame index.
     * The range is ignored unless 0 <= start <= stop <= total.
     */
    public void setFrameRange(int start, int stop, int total) {

        // Example: start 2, stop 5, total 4 is rejected because total is below stop.
        if (start < 0 || stop < 0 || start > stop || total < stop) {
            return;
        }

        // Fields change only when start, stop or total changes.
        if (this.startFrame != start || this.stopFrame != stop || this.frameCount != total) {
            this.startFrame = start;
            this.stopFrame = stop;
            this.frameCount = total;
        }
    }

    public void drawAt(Canvas c, int page, float centerX, float centerY) {

        // Draws nothing without lines, without a canvas or outside the frame range.
        if (lines == null || c == null || !isVisibleAt(page)) {
            return;
        }

        // Space between the lines.
        float lineSpacing = getTextSize();

        // The widest line is centered on centerX, and every line starts at the same x.
        float startX = centerX - getTextWidth() / 2f;
        float startY;
        int linesCount = lines.size();
        float centerOffset = 0;

        /*
         * Get the offset due to the font used in this layer.
         * Assuming that the same font is used for text pieces in this layer.
         */
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.getFontMetrics(metrics);

        // Baseline of the first line is the top of the text block plus one text size, less the
        // descent, then lowered by one descent per extra line; lines are one text size apart.
        // Example: size 70, two lines, descent 15, centerY 300 give 300 - 70 + 70 - 15 = 285, plus
        // 15 gives 300, and the second line sits at 370.
        startY = centerY - getTextHeight() / 2f + getTextSize()
                - metrics.descent;
        if (linesCount > 1) {
            // Shift down by the descent of each extra line.
            centerOffset = metrics.descent * (linesCount - 1);
            startY = startY + centerOffset;
        }

        for (int i = 0; i < linesCount; i++) {
            c.drawText(lines.get(i), startX, startY + i * lineSpacing, paint);
        }
    }

    /**
     * Same layout as drawAt, centered on cropRect; with no lines or outside the frame range it
     * calls drawColor(0) and draws no text.
     */
    public void drawInRect(Canvas c, int page, RectF cropRect) {

        float centerX = cropRect.centerX();
        float centerY = cropRect.centerY();

        if (lines == null || !isVisibleAt(page)) {
            c.drawColor(0);
            return;
        }

        float lineSpacing = getTextSize();
        float startX = centerX - getTextWidth() / 2f;
        int linesCount = lines.size();
        float startY, centerOffset = 0;

        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.getFontMetrics(metrics);

        startY = centerY - getTextHeight() / 2f + getTextSize()
                - metrics.descent;
        if (linesCount > 1) {
            centerOffset = metrics.descent * (linesCount - 1);
            startY = startY + centerOffset;
        }
        for (int i = 0; i < linesCount; i++) {
            c.drawText(lines.get(i), startX, startY + i * lineSpacing, paint);
        }
    }

    public void setText(String text) {
        // Compared with the joined lines, so with lines a and b the text ab counts as unchanged
        // and the lines stay split.
        if (text.compareTo(joinLines(lines)) != 0) {
            this.lines = splitLines(text);
        }
    }

    public void setLines(ArrayList<String> lines) {
        // The following setText finds its own joined text equal, so the given list is kept as is.
        this.lines = lines;
        setText(joinLines(this.lines));
    }

    public void setAntiAlias(boolean value) {
        paint.setColor(getColor());
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(value);
        paint.setDither(false);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(getFontSize());
        paint.setTypeface(getTypeface());
    }

    public boolean isVisibleAt(int page) {
        // With the initial range of -1 to -1 no page from 0 up is visible until setFrameRange or
        // fromJson sets a range.
        return page >= startFrame && page <= stopFrame;
    }

    public boolean fromJson(JSONObject obj) {
        boolean success = true;
        try {
            // Values that toJson wrote as strings are read back with getInt, which converts
            // numeric strings; size and the positions are read as strings with commas turned into
            // dots before parsing. A failure part-way leaves earlier fields already changed.
            tag = obj.getInt("tag");
            alpha = obj.getInt("tran");
            String sfl = (String) obj.get("size");
            textSize = Float.parseFloat(sfl.replace(',', '.'));
            color = obj.getInt("col");
            fontFamily = obj.getInt("fam");
            fontStyle = obj.getInt("style");
            typeface = FontManager.getTypeface(fontFamily, fontStyle);
            startFrame = obj.getInt("start");
            stopFrame = obj.getInt("stop");
            String posxs = (String) obj.get("posx");
            posX = Float.parseFloat(posxs.replace(',', '.'));
            String posys = (String) obj.get("posy");
            posY = Float.parseFloat(posys.replace(',', '.'));
            JSONArray textLines = (JSONArray) obj.get("text");
            lines = new ArrayList<String>();
            for (int i = 0; i < textLines.length(); i++) {
                lines.add((String) textLines.get(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    public RectF getBounds() {
        return new RectF(0, 0, getTextWidth(), getTextHeight());
    }

    public void setPosY(float posY) {
        if (getPosY() != posY) {
            this.posY = posY;
        }
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public float getTextWidth() {
        return measureWidth();
    }

    public float centerX(float totalWidth) {
        return totalWidth / 2f + getPosX();
    }

    public synchronized void setAlpha(int alpha) {
        if (alpha < 0 || alpha > 255) {
            return;
        }
        this.alpha = alpha;
        // Alpha goes into the top byte of color. Example: alpha 128 with color 0xFFFFFFFF gives
        // 0x80FFFFFF.
        int alphaInt = this.alpha << 24 & 0xFF000000;
        color = color & 0x00FFFFFF;
        color = alphaInt | color;
        paint.setColor(getColor());
    }

    public float getTextHeight() {
        // Each line takes one Paint text size. Example: size 70 and three lines give 210.
        return getTextSize() * getLineCount();
    }

    public float centerY(float totalHeight) {
        return totalHeight / 2f + getPosY();
    }

    public void setColor(int color) {
        this.color = color;
        /* Keep alpha in sync */
        int alphaInt = this.color & 0xFF000000;
        alphaInt = alphaInt >>> 24;
        alphaInt = alphaInt & 0xFF;
        if (alphaInt != this.alpha) {
            this.alpha = alphaInt & 0xFF;
        }
        paint.setColor(getColor());
    }

    public float getTextSize() {
        // Reads the Paint, which can differ from textSize after fromJson until updatePaint runs.
        return paint.getTextSize();
    }

    /**
     * Scales the position of this TextLayer and the font size used to render it by {@code ratio}.
     */
    public void scale(float ratio) {
        scalePosition(ratio);
        shrinkTextSize(ratio);
    }

    public void setFontFamily(int font) {
        if (fontFamily != font) {
            fontFamily = font;
            typeface = FontManager.getTypeface(fontFamily, fontStyle);
            paint.setTypeface(getTypeface());
        }
    }

    public float measureWidth() {
        float textWidth = 0f;
        // Width of the widest line as measured by the Paint.
        for (int i = 0; i < lines.size(); i++) {
            float w = paint.measureText(lines.get(i));
            if (w > textWidth) {
                textWidth = w;
            }
        }
        return textWidth;
    }

    public void shrinkTextSize(float ratio) {
        // Divides, so a ratio above 1 shrinks the text and below 1 enlarges it; example: 70 with
        // ratio 2 becomes 35. The Paint gets the new size at once.
        textSize = textSize / ratio;
        paint.setTextSize(textSize);
    }

    public void setFontStyle(int fontStyle) {
        if (this.fontStyle != fontStyle) {
            this.fontStyle = fontStyle;
            typeface = FontManager.getTypeface(fontFamily, this.fontStyle);
            paint.setTypeface(typeface);
        }
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public int getStart() {
        return startFrame;
    }

    public int getStop() {
        return stopFrame;
    }

    public int getNextFrame() {
        // Wraps to 0 when the range ends on the last frame index. Example: stop 9 with total 9
        // gives 0, and stop 4 gives 5.
        return stopFrame == frameCount ? 0 : stopFrame + 1;
    }

    public int getTag() {
        return tag;
    }

    public String getJoinedText() {
        return joinLines(lines);
    }

    public int getLineCount() {
        return lines == null ? 0 : lines.size();
    }

    public int getAlpha() {
        return alpha;
    }

    public float getFontSize() {
        return textSize;
    }

    public int getColor() {
        return color;
    }

    public int getFontFamily() {
        return fontFamily;
    }

    public int getFontStyle() {
        return fontStyle;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            // All scalars go out as strings; frameCount is not written.
            obj.put("tag", String.valueOf(tag));
            obj.put("tran", String.valueOf(alpha));
            obj.put("size", String.valueOf(textSize));
            obj.put("col", String.valueOf(color));
            obj.put("fam", String.valueOf(fontFamily));
            obj.put("style", String.valueOf(fontStyle));
            obj.put("start", String.valueOf(startFrame));
            obj.put("stop", String.valueOf(stopFrame));
            obj.put("posx", String.valueOf(posX));
            obj.put("posy", String.valueOf(posY));
            JSONArray textLines = new JSONArray();
            for (int i = 0; i < lines.size(); i++) {
                textLines.put(lines.get(i));
            }
            obj.put("text", textLines);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
