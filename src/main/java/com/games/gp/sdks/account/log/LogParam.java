package com.games.gp.sdks.account.log;

/**
 * Marks a game log record (see BaseLog).
 */
public interface LogParam {
}
