package com.games.gp.sdks.ad.models;

/**
 * Result of picking the next item of a type: whether the type has items at all, whether they are
 * all used up today, and the chosen item (null when none is ready).
 */
public class PushSelectResult {
    public boolean hasData;
    public boolean isLimit;
    /**
     * Check for null before use; the two flags say why nothing was chosen.
     */
    public PushItem mPushItem;
}
