package com.games.gp.sdks.ad.inf;

/**
 * Result of one show request, reported to the game; type is PushType.value.
 */
public interface AdResultCallback {
    void OnGMGWallReward(float value);

    void OnSuccess(int type);

    void OnFail(int type);

    /**
     * leftTime is how long the CD still runs before this type can show.
     */
    void OnCD(float leftTime, int type);

    void OnLimit(int type);

    void OnVIPSkip(int type);

    void OnNoData(int type);

    void OnPlaying(int type);
}
