/*
 * A data holder for an account, with public fields for identity, login state, token and profile,
 * plus type codes and keys for update parameters. compareTo orders users online first, then by the
 * latest lastLoginTime, then by nickname, for sorting user lists.
 */
package com.games.gp.sdks.account;

import android.util.SparseArray;

import java.util.ArrayList;

public class User implements Comparable<User> {
    public static final int TYPE_GUEST = 0;
    public static final int TYPE_OTHER = 1;

    public static final String UPDATE_PARAM_USERNAME = "username";
    public static final String UPDATE_PARAM_NICKNAME = "nickname";
    public static final String UPDATE_PARAM_AVATAR = "avatar";
    /**
     * The province value is sent under the key "city".
     */
    public static final String UPDATE_PARAM_PROVINCE = "city";
    public int uid;

    public String username;

    public String password;

    public long regTime;

    public long lastLoginTime;

    public int score;

    public int systemAvatar = 0;

    public int gender = -1;

    public int type;

    public Token token;

    public int province;

    public String email;

    public String avatar;

    public boolean isOnline;

    public String nickname;

    public boolean isUpdateUsername = false;

    public String appName;

    public boolean isRememberPwd = true;

    public boolean isAutoLogin = true;

    public long loginTime;

    public boolean isGameboxOnline;

    public int userType;

    public long joyCoin;

    public String signature;

    public ArrayList<String> hasSelectInfos;

    public SparseArray<String> playedAppNames;

    /**
     * Trace: online A against offline B gives -1, so A sorts first; of two offline users with
     * lastLoginTime 200 and 100, the one with 200 gets -1. On equal times nickname.compareTo is
     * called, so nickname must be non-null then.
     */
    @Override
    public int compareTo(User another) {
        if (isOnline && !another.isOnline) {
            return -1;
        }

        if (isOnline && another.isOnline) {
            if (lastLoginTime > another.lastLoginTime) {
                return -1;
            } else if (lastLoginTime == another.lastLoginTime) {
                return nickname.compareTo(another.nickname);
            } else {
                return 1;
            }
        }

        if (!isOnline && another.isOnline) {
            return 1;
        }

        if (lastLoginTime > another.lastLoginTime) {
            return -1;
        } else if (lastLoginTime == another.lastLoginTime) {
            return nickname.compareTo(another.nickname);
        } else {
            return 1;
        }
    }
}
