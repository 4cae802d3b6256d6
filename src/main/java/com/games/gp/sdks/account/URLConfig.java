/*
 * Holds the server endpoint URLs as string constants, each built from one root, an optional shared
 * path segment for a group of actions, and an action name. getFlag() derives a short label from
 * the host part of the root. Every URL here is a compile-time constant expression, so Java copies
 * its value into the classes that use it. A change to the root therefore reaches those classes
 * only when they are recompiled as well.
 */
package com.games.gp.sdks.account;

public class URLConfig {
    //角色档案控制共享脚本
    private static final String COMMON_RANK_SCRIPT = "ranks/";
    //角色档案控制共享脚本
    private static final String COMMON_PVP_RANK_SCRIPT = "commonpvp/";
    //账户控制共享脚本
    private static final String ACCOUNT_CONTROL = "user/";
    //大熊的数据收集共享脚本
    private static final String BIG_BEAR_CONTROL = "bigbear/";

    /**
     * 服务器地址
     */
    public static final String SERVER_ROOT = "http://api.gameservice.example/";

    /**
     * 快速注册
     */
    public static final String URL_QUICK_REG = SERVER_ROOT + ACCOUNT_CONTROL + "quickReg";

    /**
     * 登录
     */
    public static final String URL_USER_LOGIN = SERVER_ROOT + ACCOUNT_CONTROL + "login";

    /**
     * 统一修改用户接口
     */
    public static final String URL_UPDATE_USER = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";

    /**
     * 上传排行榜信息
     */
    public static final String URL_COMMON_RANK_setRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";

    /**
     * 获取排行榜信息
     */
    public static final String URL_COMMON_RANK_getRanks = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";

    /**
     * Same string as URL_COMMON_RANK_getRanks.
     */
    public static final String URL_GET_RANK_DATA = SERVER_ROOT + COMMON_RANK_SCRIPT + "getRanks";

    /**
     * Same string as URL_COMMON_RANK_setRanks.
     */
    public static final String URL_UPLOAD_RANK_SCORE = SERVER_ROOT + COMMON_RANK_SCRIPT + "setRanks";

    /**
     * Built under the shared rank segment like the two rank URLs above.
     */
    public static final String URL_UPLOAD_USER_RANK_INFO = SERVER_ROOT + COMMON_RANK_SCRIPT + "uploadUserInfo";

    /**
     * 共享脚本 -  上传档案
     */
    public static final String URL_COMMON_PVP_RANK_setArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setArchive";

    /**
     * 共享脚本 - 获取档案
     */
    public static final String URL_COMMON_PVP_RANK_getArchive = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getArchive";

    /**
     * 共享脚本 -  获取对手
     */
    public static final String URL_COMMON_PVP_RANK_getPvpRival = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRival";

    /**
     * 共享脚本 - 设置档案评分
     */
    public static final String URL_COMMON_PVP_RANK_setRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "setRank";

    /**
     * 共享脚本 - 获取档案评分
     */
    public static final String URL_COMMON_PVP_RANK_getRank = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getRank";

    /**
     * 共享脚本 -  获取邻近用户
     */
    public static final String URL_COMMON_PVP_RANK_getNearUsers = SERVER_ROOT + COMMON_PVP_RANK_SCRIPT + "getNearUsers";

    /**
     * 获取礼包初始信息(保留)
     */
    public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit";

    /**
     * 礼包领取(保留)
     */
    public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList";

    /**
     * 邮件日志
     */
    public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/getMailList";

    /**
     * 用户中心CDKEY
     */
    public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey";

    /**
     * 游戏启动接口
     */
    public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/getAllParam";

    /**
     * 移动充值接口(已保留)
     */
    public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog";
    /**
     * 支付接口
     */
    public static final String URL_PAY_LOG = SERVER_ROOT + "log/sdkPaylog";
    /**
     * 实时数据接口
     */
    public static final String URL_SHELL_DATA = SERVER_ROOT + "apporder/gmgADIssue2";
    /**
     * 退出获取数据接口
     */
    public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/gmgADIssue3";
    /**
     * 新实时数据接口
     */
    public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue";
    /**
     * 游戏广告配置
     */
    public static final String URL_PUSH_DATA = SERVER_ROOT + "Adapi/getGpAdConfig";
    /**
     * 当前最新日志接口
     */
    public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog";
    /**
     * 获取大盘游戏信息
     */
    public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo";
    /**
     * fcm上传token
     */
    public static final String URL_UPLOAD_FCM_TOKEN = SERVER_ROOT + "push/fcmUploadToken";
    /**
     * fcm
     */
    public static final String URL_FCM_PUSH = SERVER_ROOT + "push/addFcm";
    /**
     * del fcm
     */
    public static final String URL_DEL_PUSH = SERVER_ROOT + "push/rmFcm";


    public static final String getFlag() {
        return SERVER_ROOT.substring(SERVER_ROOT.indexOf("//") + "//".length(), SERVER_ROOT.indexOf(".") + 1);
    }

}
