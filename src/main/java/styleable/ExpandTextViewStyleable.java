/*
 * Holds the ExpandTextView styleable array and the index of each of its attributes as constants. A
 * view passes attrs to obtainStyledAttributes and then reads each value from the returned
 * TypedArray by these indexes.
 */
package styleable;

import common.R;

/**
 * ExpandTextView's attributes (res/values/attrs.xml) and their indexes.
 */
public final class ExpandTextViewStyleable {
    /**
     * The attribute id array. Each index below points into this array and into the TypedArray
     * built from it, so the indexes hold for this array only.
     */
    public static final int[] attrs = R.styleable.ExpandTextView;
    public static final int strokeColor = R.styleable.ExpandTextView_strokeColor;
    public static final int strokeWidth = R.styleable.ExpandTextView_strokeWidth;
    public static final int cornerRadius = R.styleable.ExpandTextView_cornerRadius;
    /**
     * Besides the shared cornerRadius, each corner has its own index for a separate radius.
     */
    public static final int cornerTopLeftRadius = R.styleable.ExpandTextView_cornerTopLeftRadius;
    public static final int cornerTopRightRadius = R.styleable.ExpandTextView_cornerTopRightRadius;
    public static final int cornerBottomLeftRadius = R.styleable.ExpandTextView_cornerBottomLeftRadius;
    public static final int cornerBottomRightRadius = R.styleable.ExpandTextView_cornerBottomRightRadius;
    public static final int normalTextColor = R.styleable.ExpandTextView_normalTextColor;
    public static final int selectedTextColor = R.styleable.ExpandTextView_selectedTextColor;
    public static final int normalColor = R.styleable.ExpandTextView_normalColor;
    public static final int selectedColor = R.styleable.ExpandTextView_selectedColor;
    public static final int needSelectedColor = R.styleable.ExpandTextView_needSelectedColor;
    /**
     * Each side's stroke has its own flag index, so a single side can be read apart from the
     * others.
     */
    public static final int noLeftStroke = R.styleable.ExpandTextView_noLeftStroke;
    public static final int noRightStroke = R.styleable.ExpandTextView_noRightStroke;
    public static final int noTopStroke = R.styleable.ExpandTextView_noTopStroke;
    public static final int noBottomStroke = R.styleable.ExpandTextView_noBottomStroke;
    public static final int textDrawable = R.styleable.ExpandTextView_textDrawable;

    /**
     * A private constructor keeps the class a holder of constants that outside code cannot
     * instantiate.
     */
    private ExpandTextViewStyleable() {
    }
}
