/*
 * Builds pipe-separated summary strings from counters read through SpUtils, and resets those
 * counters to zero. Each generate method has a matching reset, so a caller reads a summary and
 * then clears the counters. Zero counters are left out, and the generate methods for the float
 * view and login logs strip the trailing '|'.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import cn.lm.sdk.CallbackResultService;

import fusion.lm.communal.utils.various.LmGameLogger;

public class LogUtil {
    /**
     * Walks the keys log_0_0 through log_9_1 and labels each nonzero count. Row 0 is labelled 浮标,
     * row 9 is labelled 广告, and rows 1 to 8 are labelled by menu name. For example, log_3_1 = 4
     * with menu_3 stored as "X" gives "X-3-1:4".
     */
    public static String generateFloatViewLog(Boolean needUpdate,Context context){
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                int num = SpUtils.getIntValue(context, "log_"+i+"_"+j);
                if(num != 0){
                    if(i==0){
                        builder.append("浮标-"+i+"-"+j+":"+num+"|");
                    }else if(i==9){
                        builder.append("广告-"+i+"-"+j+":"+num+"|");
                        // After a nonzero count for log_9_0, this break skips log_9_1.
                        break;
                    }else{
                        // When needUpdate is set, a stored menu_i name takes priority over the
                        // current menus. Names are refreshed only after this loop.
                        if(needUpdate){
                            String name = SpUtils.getStringValue(context, "menu_"+i);
                            if(!TextUtils.isEmpty(name)){
                                builder.append(name+"-"+i+"-"+j+":"+num+"|");
                                continue;
                            }
                        }
                        // Row i uses float menu i-1. Without a stored name or initResult menus,
                        // that count is left out of the output.
                        if(CallbackResultService.initResult!=null&&CallbackResultService.initResult.getFloatMenus()!=null){
                            builder.append(CallbackResultService.initResult.getFloatMenus().get(i-1).getName()+"-"+i+"-"+j+":"+num+"|");
                        }
                    }
                }
            }
        }
        //更新menu_i对应的name
        if(needUpdate&&CallbackResultService.initResult!=null&&CallbackResultService.initResult.getFloatMenus()!=null){
            // Runs after the loop, so this call labels entries with the previously stored names
            // and saves the current ones for the next call. menu_1 holds the name of float menu 0.
            for (int i = 1; i < CallbackResultService.initResult.getFloatMenus().size()+1; i++) {
                SpUtils.setStringValue(context,"menu_"+i, CallbackResultService.initResult.getFloatMenus().get(i-1).getName());
            }
        }

        if(builder.length()>0)
            builder.deleteCharAt(builder.length()-1);
        return builder.toString();
    }

    /**
     * Zeroes all twenty log_i_j counters that generateFloatViewLog reads.
     */
    public static void resetFloatViewLog(Context context){
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 2; j++) {
                SpUtils.setIntValue(context, "log_"+i+"_"+j, 0);
            }
        }
    }

    /**
     * Collects the nonzero counters log2_1 to log2_8 as "i:value", for example "2:5|7:1".
     */
    public static String generateLoginRegisterLog(Context context){
        StringBuilder builder = new StringBuilder();
        for (int i = 1; i < 9; i++) {
            int value = SpUtils.getIntValue(context, "log2_"+i);
            if(value != 0){
                builder.append(i+":"+value+"|");
            }
        }
        if(builder.length()>0)
            builder.deleteCharAt(builder.length()-1);
        return builder.toString();
    }

    /**
     * Zeroes the log2_1 to log2_8 counters.
     */
    public static void resetLoginRegisterLog(Context context){
        for (int i = 1; i < 9; i++) {
            SpUtils.setIntValue(context, "log2_"+i, 0);
        }

    }

    /**
     * Labels the four account-menu counters, and only positive values appear. The last entry has
     * no '|' and nothing is stripped, so the output ends in '|' when log_account_my is zero and
     * another counter is positive.
     */
    public static String getMenuLog(Context context){
        StringBuilder builder = new StringBuilder();
        int hot = SpUtils.getIntValue(context, "log_account_hot");
        if(hot>0){
            builder.append("热点:"+hot+"|");
        }
        int gift = SpUtils.getIntValue(context, "log_account_gift");
        if(gift>0){
            builder.append("礼包:"+gift+"|");
        }
        int gonglue = SpUtils.getIntValue(context,"log_account_gonglue");
        if(gonglue>0){
            builder.append("攻略:"+gonglue+"|");
        }
        int my = SpUtils.getIntValue(context,"log_account_my");
        if(my>0){
            builder.append("账号:"+my);
        }
        LmGameLogger.d("getMenuLog:"+builder.toString(),"sendLog");
        return builder.toString();
    }

    /**
     * Zeroes the four counters that getMenuLog reads.
     */
    public static void resetMenulog(Context context){
        SpUtils.setIntValue(context, "log_account_hot", 0);
        SpUtils.setIntValue(context, "log_account_gift", 0);
        SpUtils.setIntValue(context,"log_account_gonglue",0);
        SpUtils.setIntValue(context,"log_account_my",0);
    }
}
