package com.games.gp.sdks.ad.models;

/**
 * How the next item of an ad type is chosen: weighted random (概率) or by priority (顺序).
 */
public enum PopType {
    /**
     * AdController picks 概率 only when pop_type gives 1 for the type.
     */
    概率,
    顺序
}
