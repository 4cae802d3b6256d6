/*
 * Sends Firebase events for login and ad-config outcomes, each named with a _Success or _Fail
 * suffix and an empty value. Every method returns at once when useModule is false.
 */
package com.games.gp.sdks;

import com.games.gp.sdks.analysis.FirebaseAnalystics;

public class NetChecker {

    private static boolean useModule = true;

    public static void SendRegResult(final boolean result)
    {
        if(useModule == false)return ;
    }

    public static void SendLoginResult(final boolean result)
    {
        if(useModule == false)return ;

        if(result)
            FirebaseAnalystics.Send("Login_Success", "");
        else
            FirebaseAnalystics.Send("Login_Fail", "");

    }

    public static void SendAdConfigResult(final boolean result)
    {
        if(useModule == false)return ;

        if(result)
            FirebaseAnalystics.Send("AdConfig_Success", "");
        else
            FirebaseAnalystics.Send("AdConfig_Fail", "");
    }

}
