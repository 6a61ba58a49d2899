/*
 * Turns the user list into JSON, encrypts it with AesUtil and writes it to
 * lm_user_info.properties. That file sits in a folder named after the package on external storage
 * and is replaced on each run.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.os.Environment;

import cn.lm.sdk.entry.UserInfoList;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 将用户数据存储到外部
 */
class ExternalUserInfoSaveTask implements Runnable {
    UserInfoList userInfoList;

    Context context;

    public void run() {
	String json = userInfoList.toJson();
	File file = new File(Environment.getExternalStorageDirectory()
		+ File.separator + context.getPackageName() + File.separator
		+ "lm_user_info.properties");
	String filePath = file.getParentFile().getAbsolutePath();
	File fPath = new File(filePath);
	// The package folder is created first, because createNewFile fails when the parent directory
	// is missing.
	if (!fPath.exists() || !fPath.isDirectory()) {
	    fPath.mkdirs();
	}
	FileWriter fw = null;
	try {
	    if (!file.exists() || !file.isFile()) {
		file.createNewFile();
	    }
	    fw = new FileWriter(file, false);
            final String encString = new AesUtil().getEncString(json);
	    fw.write(encString);

	} catch (Exception e) {
	    e.printStackTrace();
	} finally {
	    // fw stays null if creating or opening the file threw, so only a writer that was opened
	    // gets closed.
	    if (fw != null) {
		try {
		    fw.close();
		} catch (IOException e1) {
		    e1.printStackTrace();
		}
	    }
	}

    }
}
