/*
 * Fires single backend calls for manual testing. Each static method starts a new Thread whose
 * run() makes one request through the account, rank, ad or shell network classes, using fixed
 * sample arguments. Running each call off the caller's thread keeps the network work away from the
 * UI thread. The methods share no state and return nothing, and the threads are neither joined nor
 * watched, so any result shows up only through what the called classes do with it. Calls that pass
 * RALVATIX.getToken() or Global.gameContext need that token or context to be set up beforehand.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.account.AllParamBiz;
import com.games.gp.sdks.account.RALVATIX;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;
import com.games.gp.sdks.account.UserBiz;
import com.games.gp.sdks.account.rank.RankAPI;
import com.games.gp.sdks.ad.models.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.shell.ShellNet;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;

public class ZTest {

    public static void addFcm() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // exp is the moment the thread runs, passed as the message's date argument.
                Date exp = new Date();
                PlaneBiz.getInstance().sendFCMMessage("welcom to games", "play and happy!", exp);
            }
        }).start();
    }

    public static void getCDKey()
    {
        // The token is read when the thread runs, not when getCDKey is called; the same holds for
        // getAllParam, getMailList and updateUser.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the current RALVATIX token with a fixed code "123".
                PlaneBiz.getInstance().getCDKey(RALVATIX.getToken(), "123" );
            }
        }).start();
    }

    public static void getLogInit()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getLogInit();
            }
        }).start();
    }

    public static void getAllParam()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // AllParamBiz is obtained through getInstance with the game context and is then
                // sent the current token.
                AllParamBiz.getInstance(Global.gameContext).getAllParam(RALVATIX.getToken());
            }
        }).start();
    }

    public static void getPacksList()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getPacksList();
            }
        }).start();
    }

    public static void getMailList()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PlaneBiz.getInstance().getMailList( RALVATIX.getToken() );
            }
        }).start();
    }

    public static void fcmUploadToken() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Firebase token is read on this worker thread and handed to a new UserBiz as
                // a token refresh.
                String token = FirebaseInstanceId.getInstance().getToken();
                new UserBiz(Global.gameContext).onFCMTokenRefresh(token);
            }
        }).start();
    }


    public static void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each account method builds a new UserBiz on Global.gameContext instead of
                // reusing one.
                new UserBiz(Global.gameContext).fastLogin();
            }
        }).start();
    }

    public static void quickReg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UserBiz(Global.gameContext).quickReg();
            }
        }).start();
    }

    public static void updateUser() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Sends the sample value "zr", an empty second field and the current token.
                new UserBiz(Global.gameContext).updateUser("zr", "", RALVATIX.getToken());
            }
        }).start();
    }

    /**
     * The rank calls all use the sample key "test", with fixed numbers and empty strings for the
     * remaining arguments.
     */
    public static void getRanks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getRanksT("test", 100, "", "");
            }
        }).start();
    }

    public static void setRanks() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.setRanksT("test", 100.0f, -1.0f, "", "");
            }
        }).start();
    }

    public static void getRank() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpRankT("test", 0, 20, false, "");
            }
        }).start();
    }

    public static void setRank() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.setPvpRankT("test", 100.0f, "");
            }
        }).start();
    }

    public static void getRival() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpRivalT("test", "123", "");
            }
        }).start();
    }

    public static void setArchive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.setPvpArchiveT("", "");
            }
        }).start();
    }

    public static void getArchive() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpArchiveT("");
            }
        }).start();
    }

    public static void getNearUsers() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RankAPI.getPvpNearUsersT("test", 100.0f, "");
            }
        }).start();
    }

    public static void uploadUserInfo()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RALVATIX.uploadUserRankDataT("");
            }
        }).start();
    }

    /**
     * The ad methods go through the ADNet singleton, so they all act on one shared instance.
     */
    public static void getGmginfo()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().GetGMGInfo(false);
            }
        }).start();
    }

    public static void IosAdnew()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().LoadServerAdConfig();
            }
        }).start();
    }

    public static void gmgadissue()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().LoadGMGAd(false);
            }
        }).start();
    }

    public static void gmgADIssue2()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Unlike the ADNet calls, this one creates a new ShellNet each time.
                new ShellNet().LoadShellConfig();
            }
        }).start();
    }

    public static void gmgADIssue3()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet.getInstance().GetExitData();
            }
        }).start();
    }

    public static void addIosLog()
    {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reports a sample ad result with fixed arguments: network "facebook", type
                // PushType.Video, -1 and "1".
                ADNet.getInstance().SendAdResult("facebook", PushType.Video, -1, "1");
            }
        }).start();
    }


}
