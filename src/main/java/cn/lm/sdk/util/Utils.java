/*
 * Gathers helpers for toasts, pressed-state button drawables, input checks by regular expression,
 * random account strings and copying bundled assets to files. On first class load, the static
 * block creates a cache folder on external storage if it is mounted. installBySelf is the copy
 * step that InstallTask runs before its handler installs the file.
 */
package cn.lm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Environment;
import android.widget.Toast;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Random;

/**
 * 工具类
 * 
 */
public class Utils {
    /** 缓存路径 */
    static {
	if (Environment.MEDIA_MOUNTED.equals(Environment
		.getExternalStorageState())) {
	    File f = new File(Environment.getExternalStorageDirectory(),
		    "/Android/data/lm/cache");
	    if (!f.exists()) {
		f.mkdirs();
	    }
	}
    }

    /**
     * 显示toast
     * 
     * @param context
     *            context对象
     * @param str
     */
    public static void toastInfo(Context context, String str) {
	Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据按钮背景图，生成图片按钮
     * 
     * @param normal
     *            普通状态背景
     * @param press
     *            按下及选中状态背景
     * @return
     */
    public static Drawable getStateListDrawable(Context context,
	    Bitmap normal, Bitmap press) {
	StateListDrawable lst = new StateListDrawable();
	// States are tried in order, so pressed and selected show the press bitmap and other enabled
	// states show normal. A disabled button matches none of them.
	lst.addState(new int[] { android.R.attr.state_pressed },
		BitmapCache.getDrawable(context, press));
	lst.addState(new int[] { android.R.attr.state_selected },
		BitmapCache.getDrawable(context, press));
	lst.addState(new int[] { android.R.attr.state_enabled },
		BitmapCache.getDrawable(context, normal));
	return lst;
    }

    /**
     * 用户名校验 可包含数字、字母、下划綫、5-20位
     * 
     * @param account
     * @return
     */
    public static boolean usernameValidationForLogin(String account) {
	String str = "^[_0-9A-Za-z]{5,20}$";
	// matches needs the whole string to fit: "abc_12" passes, "ab1" is too short, and a null
	// account throws.
	return account.matches(str);
    }

    /**
     * 用户名校验 可包含数字、字母、下划綫、5-20位，不能为纯数字
     * 
     * @param account
     * @return
     */
    public static boolean usernameValidationForRegister(String account) {
	// The lookahead rejects names made only of digits: "12345" fails while "1234a" passes.
	String str = "^(?![0-9]+$)[_0-9A-Za-z]{5,20}$";
	return account.matches(str);
    }

    /**
     * 密码
     * 
     * @param reg
     *            密码 合法性校验
     * @return
     */
    public static boolean passwordValidation(String reg) {
	// Allows only letters and digits, so an underscore fails here even though usernames allow it.
	String str = "^[a-zA-Z0-9]{6,20}$";
	return reg.matches(str);
    }

    /**
     * 手机号码校验
     * 
     * @param phone
     * @return
     */
    public static boolean phoneValidation(String phone) {
	// After an optional prefix of 0, 86 or 17951 come 1, a digit from 3 to 9, then nine more
	// digits: eleven digits in all.
	String regExp = "^(0|86|17951)?(13[0-9]|15[0-9]|16[0-9]|17[0-9]|18[0-9]|14[0-9]|19[0-9])[0-9]{8}$";
	return phone.matches(regExp);
    }

    /**
     * 身份证号校验
     * 
     * @param idcard
     * @return
     */
    public static boolean idNumberValidation(String idcard) {
	// Matches either 18 characters, with a year starting 18, 19, 2 or 3 and a final digit or X, or
	// 15 digits with a two-digit year. Days 01 to 31 pass for any month.
	final String REGEX_ID_CARD = "(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)";
	return idcard.matches(REGEX_ID_CARD);
    }

    /**
     * 获取随机的字符串 （1位字母 + 10位数字 + 1位字母或数字）
     * 
     * @return
     */
    public static String getRandomUserNameOrPassword()
    {
	 try {
	 
	 String allChars = "abcdefghijklmnopqrstuvwxyz";
	 
	 SecureRandom random = new SecureRandom();
	 
	// All values come from SecureRandom. Apart from a caught exception returning null, the result
	// always has 12 characters.
	String lastChar = getCharAndNumr(1);
	 
	 
	char fistChar =
	 allChars.charAt(random.nextInt(allChars.length()));
	 
	 
	 String rand =fistChar+"";

	 
	 for(int i = 0; i < (10); ++i){
	 rand += random.nextInt(10);
	 

	 }
	 rand += lastChar;
	 LmGameLogger.d("account generated");
	 return rand;
	 } catch (Exception e) {
	     e.printStackTrace();
	 }
	 return null;
    }

    private static String getCharAndNumr(int length) {
        try{
            String valCodeStr = "";
            Random random = new SecureRandom();
            for (int i = 0; i < length; i++) {
         	// A coin flip picks either a lowercase letter (97 plus 0 to 25) or a digit for each
         	// character.
         	String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
         	// 输出字母还是数字
         	if ("char".equalsIgnoreCase(charOrNum)) {
         	    // 字符串
         	    valCodeStr += (char) (random.nextInt(26) + 97);
         	} else if ("num".equalsIgnoreCase(charOrNum)) {
         	    // 数字
         	    valCodeStr += String.valueOf(random.nextInt(10));
         	}
            }
            return valCodeStr;
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        
        return null;
    }

    /**
     * 将assets中的文件复制到指定位置
     * 
     * @param context
     * @param file
     */
    static void installBySelf(Activity context, File file) {
	try {
	    // The asset is opened before the existence check, so a missing asset throws even when the
	    // file exists. The exception is caught and logged. An existing file is left alone.
	    InputStream is = context.getAssets().open("lm_res/" + file.getName());
	    if (!file.exists()) {
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
		    fos.write(buffer, 0, len);
		}
		fos.flush();
		fos.close();
		is.close();
		LmGameLogger.d("----------- has been copy to ");
		String command;
		try {
		    // chmod 644 makes the copied file readable by all users. The process is neither
		    // awaited nor checked.
		    command = "chmod 644 " + file.getAbsolutePath();
		    Runtime runtime = Runtime.getRuntime();
		    runtime.exec(command);
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    } else {
		LmGameLogger.d("-----------cunzai ");
	    }
	} catch (Exception e) {
	    LmGameLogger.d(e+"");
	}
    }
}
