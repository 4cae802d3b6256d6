package com.games.gp.sdks.exit;

import java.util.List;

/**
 * Exit-screen promo data loaded from the server.
 */
public class ExitPushData {
    /**
     * Both lists are null until assigned; check before iterating.
     */
    public List<ExitPushItem> items;
    public List<ExitPushItem> mores;
}
