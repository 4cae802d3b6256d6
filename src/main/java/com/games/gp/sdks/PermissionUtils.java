/*
 * Checks and requests Android runtime permissions for an Activity. getRequestPermissions builds
 * the candidate list from the permissions the app's package declares, falling back to a fixed list
 * if that lookup throws. requestMultiPermissions asks for the missing ones under
 * CODE_MULTI_PERMISSION. The Activity must pass the system's answer to requestPermissionsResult,
 * which reports to a PermissionGrant with a success code or -1.
 */
package com.games.gp.sdks;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionUtils {

    //多权限申请
    public static final int CODE_MULTI_PERMISSION = 100;
    //读取手机状态码
    public static final int CODE_READ_PHONE_STATE = 1;
    //读取手机内存
    public static final int CODE_WRITE_EXTERNAL_STORAGE = 2;

    //所需要申请的权限数组
    private static final String[] defaultPermissions = new String[]{
            android.Manifest.permission.INTERNET,//网络
            android.Manifest.permission.ACCESS_NETWORK_STATE,//获取网络状态
            android.Manifest.permission.READ_PHONE_STATE,//读取手机状态
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,//读取手机存储
            android.Manifest.permission.ACCESS_WIFI_STATE,//获取wifi状态
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.VIBRATE,
            android.Manifest.permission.GET_TASKS,
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.GET_ACCOUNTS,
    };

    /**
     * Receives the request code on success, or -1 when permissions were denied or could not be
     * checked.
     */
    interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * 是否具备存储权限
     */
    public static boolean hasStoragePermission(Activity activity) {
        // Also false when the check throws, since isPermissionGet swallows the exception.
        return isPermissionGet(activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 获取没有授权的权限
     *
     * @return 没有授权的权限列表
     */
    public static ArrayList<String> getNoGrantedPermission(Activity activity, boolean isRequest) {
        //没有授予的权限
        ArrayList<String> noGrantedPermissionList = new ArrayList<String>();
        // isRequest picks which denied permissions are returned: true keeps those for which
        // shouldShowRequestPermissionRationale is true, false keeps the rest; granted ones are
        // never listed. Example: A granted, B with rationale, C without gives [B] for true and [C]
        // for false.
        boolean isGrant = false;
        ArrayList<String> allRequestPermissionList = getRequestPermissions(activity);
        for (int i = 0; i < allRequestPermissionList.size(); i++) {
            String permName = allRequestPermissionList.get(i);
            int permissionCheck;
            try {
                permissionCheck = ActivityCompat.checkSelfPermission(activity, permName);
            }catch (RuntimeException e)
            {
                // One failing check abandons the whole scan; callers treat null as failure.
                return null;
            }
            if (PackageManager.PERMISSION_GRANTED != permissionCheck) {
                isGrant = false;
            } else {
                isGrant = true;
            }
            if (isGrant == false) {
                boolean shouldShow = ActivityCompat.shouldShowRequestPermissionRationale(activity, permName);
                //如果需要申请的话
                if (shouldShow) {
                    if (isRequest) {
                        noGrantedPermissionList.add(permName);
                    }
                } else {
                    if (!isRequest) {
                        noGrantedPermissionList.add(permName);
                    }
                }
            }
        }
        return noGrantedPermissionList;
    }


    /**
     * Returns false, not an exception, when checkSelfPermission throws.
     */
    public static boolean isPermissionGet(Activity activity, String permission) {
        boolean isgot = false;
        try {
            int permissionCheck = ActivityCompat.checkSelfPermission(activity,
                    permission);
            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                isgot = true;

            }
        } catch (Exception e) {

        }
        return isgot;
    }

    /**
     * 申请多权限
     *
     * @param activity
     * @param grant
     */
    public static void requestMultiPermissions(final Activity activity, final PermissionGrant grant) {
        //没有被授权的权限列表
        Logger.e("requestMultiPermissions");
        // Both lists are built before either is used. The rationale-free list is requested first;
        // the rationale list is requested only when the first is empty. Example: B with rationale
        // and C without means only [C] is asked for on this call.
        List<String> noGrantedPermissionList = getNoGrantedPermission(activity, false);
        List<String> requestPermissionList = getNoGrantedPermission(activity, true);
        // A null list means a permission check threw, so failure (-1) is reported without showing
        // any dialog.
        if (noGrantedPermissionList == null || requestPermissionList == null) {
            if (grant != null) {
                grant.onPermissionGranted(-1);
            }
        } else {
            if (noGrantedPermissionList.size() > 0) {
                ActivityCompat.requestPermissions(activity, noGrantedPermissionList.toArray
                        (new String[noGrantedPermissionList.size()]), CODE_MULTI_PERMISSION);
                Logger.d("showMessageOKCancel requestPermissions");
            } else if (requestPermissionList.size() > 0) {

                ActivityCompat.requestPermissions(activity, requestPermissionList.toArray
                        (new String[requestPermissionList.size()]), CODE_MULTI_PERMISSION);

            } else
            {
                // Nothing is missing, so success is reported at once and no system dialog appears.
                if (grant != null) {
                    grant.onPermissionGranted(CODE_MULTI_PERMISSION);
                }
            }
        }
    }

    /**
     * 请求权限结果，对应于 onRequestPermissionsResult() 方法
     *
     * @param requestCode  请求码
     * @param permissions  权限数组
     * @param grantResults 授予权限结果数组
     */
    public static void requestPermissionsResult(final Activity activity, int requestCode, @NonNull String[] permissions,
                                                @NonNull int[] grantResults, final PermissionGrant grant) {
        if (activity == null) {
            return;
        }
        // CODE_MULTI_PERMISSION (100) is tested first and goes to requestMultiResult. Other codes
        // outside 0 to list size minus 1 are ignored. The rest succeed only with exactly one
        // granted result: code 1 with [GRANTED] reports 1, while two results report -1.
        if (requestCode == CODE_MULTI_PERMISSION) {
            requestMultiResult(activity,permissions, grantResults,grant);
        } else if (requestCode < 0 || requestCode >= getRequestPermissions(activity).size()) {
        } else {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                grant.onPermissionGranted(requestCode);
            }else
            {
                grant.onPermissionGranted(-1);
            }
        }
    }

    private static void requestMultiResult(final Activity activity, String[] permissions, int[] grantResults, final PermissionGrant grant)
    {
        if (activity == null) {
            return;
        }
        Logger.d("onRequestPermissionsResult permissions length:" + permissions.length);
        Map<String, Integer> perms = new HashMap<String, Integer>();
        ArrayList<String> noGrantedPermission = new ArrayList<>();
        // grantResults is indexed by the permissions index, so the two arrays must have the same
        // length, as the system supplies them.
        for (int i = 0; i < permissions.length; i++) {
            Logger.d("permissions: [i]:" + i + ", permissions[i]" + permissions[i] + ",grantResults[i]:" + grantResults[i]);
            perms.put(permissions[i], grantResults[i]);
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                noGrantedPermission.add(permissions[i]);
            }
        }
        // Success only when every result was granted. An empty result, such as an interrupted
        // dialog, counts as not granted.
        if (noGrantedPermission.size() == 0 && grantResults.length > 0) {
            //权限皆允许
            grant.onPermissionGranted(CODE_MULTI_PERMISSION);

        } else {
            // Reports -1 when any result was denied or the result arrays were empty.
            grant.onPermissionGranted(-1);
        }
    }


    /**
     * 获取当前应用的权限列表
     *
     * @param activity
     */
    private static ArrayList<String> getRequestPermissions(Activity activity) {
        ArrayList<String> result = new ArrayList<String>();
        try {
            // For a package that declares no permissions requestedPermissions is null, so
            // permissions.length throws and the fallback list below is used.
            String[] permissions = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            for (int index = 0; index < permissions.length; index++) {
                String permName = permissions[index];
                try {
                    // Keeps a permission only if its last dotted segment, e.g. "CAMERA" from
                    // "android.permission.CAMERA", is a public field of
                    // android.Manifest.permission; otherwise getField throws and the name is
                    // logged and skipped.
                    android.Manifest.permission.class.getField(permName.substring(permName.lastIndexOf(".") + 1));
                    result.add(permName);
                    Logger.e("需要申请权限:" + permName);
                } catch (Exception e) {
                    Logger.e("没有该权限:" + permName);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Partial results from the failed scan are dropped so that only the fallback list is
            // returned.
            result.clear();
            Logger.e("动态获取权限失败，使用默认的权限列表");
            result.add(android.Manifest.permission.INTERNET);
            result.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
            result.add(android.Manifest.permission.READ_PHONE_STATE);
            result.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result.add(android.Manifest.permission.ACCESS_WIFI_STATE);
            result.add(android.Manifest.permission.ACCESS_WIFI_STATE);
            result.add(android.Manifest.permission.WAKE_LOCK);
            result.add(android.Manifest.permission.VIBRATE);
            // The last four permissions are added to the fallback only when DataCenter.hasMiPay()
            // is true.
            if(DataCenter.hasMiPay())
            {
                result.add(android.Manifest.permission.GET_TASKS);
                result.add(android.Manifest.permission.ACCESS_COARSE_LOCATION);
                result.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
                result.add(android.Manifest.permission.GET_ACCOUNTS);

            }
        }
        return result;
    }





}
