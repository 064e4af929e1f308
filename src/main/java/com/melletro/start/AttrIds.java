package com.melletro.start;

/**
 * Attribute sets that the custom views pass to obtainStyledAttributes; they declare no attribute.
 */
public final class AttrIds {
    public static final class AnimationViewStyleable {
        /**
         * Both are empty, so a TypedArray obtained with them holds no entries.
         */
        public static final int[] AnimationView = {};
        public static final int[] DialerSelectView = {};
    }
}
