/*
 * Collapses long text to a fixed number of lines by cutting the text itself and appending a
 * coloured suffix, and switches between the collapsed and full text on click. setCloseText stores
 * the text and resets it to collapsed. render measures the text with StaticLayout at the content
 * width, chooses plain, collapsed or expanded text, and installs or removes the click toggle to
 * match.
 */
package com.gardenix.birdsongs.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.gardenix.birdsongs.R;

/**
 * A text that is cut to its maxLines (3 when the layout sets none) with "... 展开" at the end;
 * a tap shows the whole text with "收起", another tap collapses it again. The width to measure
 * with is given by initWidth, since the text is set before the view is laid out.
 */
public class ExpandTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = " 展开";
    private static final String CLOSE_SUFFIX = " 收起";

    private int collapsedLines = 3;
    private int initWidth;
    private CharSequence originText = "";
    private boolean expanded;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public ExpandTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getMaxLines is Integer.MAX_VALUE when no limit was set, so only a positive, finite
        // maxLines from the layout replaces the default of 3.
        int lines = getMaxLines();
        if (lines > 0 && lines != Integer.MAX_VALUE) {
            collapsedLines = lines;
        }
        // The cut is made in the text itself, so the view never clips lines.
        setMaxLines(Integer.MAX_VALUE);
    }

    public void initWidth(int width) {
        initWidth = width;
    }

    public void setCloseText(CharSequence text) {
        originText = text == null ? "" : text;
        expanded = false;
        render();
    }

    private StaticLayout measure(CharSequence text, int width) {
        return new StaticLayout(text, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
    }

    private CharSequence withSuffix(CharSequence text, String suffix) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text).append(suffix);
        builder.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.colorPrimary)),
                builder.length() - suffix.length(), builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private void render() {
        // initWidth takes priority because getWidth is 0 before layout. The padding is subtracted
        // to get the width the text actually wraps in.
        int width = (initWidth > 0 ? initWidth : getWidth()) - getPaddingLeft() - getPaddingRight();
        // Text that fits in collapsedLines, or a view with no usable width yet, is shown whole
        // with no toggle. Clearing the listener stops a toggle left by an earlier, longer text
        // from acting on this one.
        if (width <= 0 || measure(originText, width).getLineCount() <= collapsedLines) {
            setText(originText);
            setOnClickListener(null);
            setClickable(false);
            return;
        }
        if (expanded) {
            setText(withSuffix(originText, CLOSE_SUFFIX));
        } else {
            int end = measure(originText, width).getLineEnd(collapsedLines - 1);
            CharSequence cut;
            // Drops one character at a time until the cut text plus "..." and " 展开" fits in
            // collapsedLines. For example, if the last allowed line ends at 120 and the suffix
            // wraps onto one more line, 119 is tried, then 118, and so on. The loop also stops
            // when end reaches 0, whether or not the text fits.
            do {
                cut = withSuffix(new SpannableStringBuilder(originText, 0, end).append(ELLIPSIS), OPEN_SUFFIX);
                end--;
            } while (end > 0 && measure(cut, width).getLineCount() > collapsedLines);
            setText(cut);
        }
        setOnClickListener(v -> {
            expanded = !expanded;
            render();
        });
    }
}
