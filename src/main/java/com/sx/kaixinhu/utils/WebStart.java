/*
 * Opens app web pages in NativeWebActivity. startAppWebByUrlParams turns a query-style string into
 * a page value and extra parameters. startAppWeb prefixes the page with the H5 server address and
 * adds app, device, login and current-student fields. Caller parameters are merged last.
 */
package com.sx.kaixinhu.utils;

import android.content.Context;
import android.widget.Toast;

import com.lorbera.framework.FrameworkLibManager;
import com.lorbera.framework.ui.activity.NativeWebActivity;
import com.lorbera.framework.utils.AppUtil;
import com.lorbera.framework.utils.DeviceUtils;
import com.lorbera.user.UserPreferences;
import com.lorbera.user.model.StudentModel;
import com.lorbera.user.model.UserModel;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class WebStart {


    /**
     * For example, "page=p1&a=1&b" opens page p1 with {a: 1}; the item "b" is skipped because it
     * has no '='.
     */
    public static void startAppWebByUrlParams(Context context,String params){
        if(params==null || params.length()==0){
            Toast.makeText(context,"参数为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String pageUrl = null;
        String[] paramsArray = params.split("&");
        Map<String,String>paramMap = new HashMap<>();
        for(String item:paramsArray){
            // Splits on the first '=', so "x=a=b" yields key x with value "a=b".
            int indexEqualChar = item.indexOf("=");
            if(indexEqualChar!=-1){
                String key = item.substring(0,indexEqualChar);
                String vaule = item.substring(indexEqualChar+1);
                // If "page" appears more than once, the last value is used.
                if(key.equals("page")){
                    pageUrl = vaule;
                }else{
                    paramMap.put(key,vaule);
                }
            }
        }
        if(pageUrl!=null){
            startAppWeb(context,pageUrl,paramMap);
        }else{
            Toast.makeText(context,"未配置页面参数",Toast.LENGTH_SHORT).show();
        }
    }


    public static void startAppWeb(Context context, String url){
        startAppWeb(context,url,null);
    }
    public static void startAppWeb(Context context, String url, Map<String,String> params){
        // The page value is appended as given, without URL encoding.
        String address = FrameworkLibManager.getLibListener().getH5ServerAddr() + "?page=" + url;
        Map map = new HashMap();

        final String versionName = AppUtil.getAppVersionName(context); //就是版本号
        map.put("version", versionName);
        map.put("platform", "android");
        map.put("appPackage", "com.sx.kaixinhu");
        map.put("deviceNo", "");
        map.put("deviceName", DeviceUtils.getDeviceModel());
        UserModel user = UserPreferences.getUserInfo();
        StudentModel student = UserPreferences.getCurrentStudent();

        // User fields are added only when someone is logged in, and student fields only when a
        // student is selected.
        if(user!=null){
            map.put("userId", user.getRealUserId());
            map.put("token", user.getToken());
            map.put("appType", String.valueOf(2));
        }
        if(student!=null){
            map.put("studentId",""+student.getStudentId());
            map.put("clazzId",""+student.getClazzId());
            map.put("clazzName",student.getClazzName());
            map.put("schoolId",""+student.getSchoolId());
            map.put("gradeId",""+student.getGradeId());
        }
        // Caller parameters are applied last, so a key such as "platform" overrides the default
        // value.
        if(params!=null){
            Set<String> keys =  params.keySet();
            for(String key:keys){
                map.put(key,params.get(key));
            }
        }
        NativeWebActivity.actionStart(context,address,map);
    }
}
