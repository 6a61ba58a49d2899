/*
 * Keeps the remembered accounts in one encrypted JSON file whose path is a static field shared by
 * all callers. read decrypts with AesUtil and write encrypts and overwrites the file. The public
 * methods parse with UserJsonParserUtil, change the list and write it back while locking the path
 * string. getUser also copies the list to USER.DAT in the background. getInstance must be called
 * with the path before any other method.
 */
package cn.lm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.lm.sdk.download.ThreadManager;
import cn.lm.sdk.entry.User;
import cn.lm.sdk.entry.UserInfo;
import cn.lm.sdk.entry.UserInfoList;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

public class UserFileUtil {
	private static UserFileUtil instance = null;

	/**
	 * Because this is static, creating an instance for a new path also changes the file used by
	 * every instance already handed out.
	 */
	private static String fileName = "";

	private UserFileUtil(String path) {
		fileName = path;
	}

	public static UserFileUtil getInstance(String path) {
		try {
			// An instance is replaced only when none exists or the stored path doesn't end with
			// the requested one. For example, stored "/a/user.dat" is reused for "user.dat" but
			// replaced for "/b/user.dat".
			if (instance == null || !fileName.endsWith(path)) {
				synchronized (UserFileUtil.class) {

					instance = new UserFileUtil(path);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}

	public synchronized void saveUser(UserInfo userInfo, Context context) {
		if (userInfo == null)
			return;
		try {
			User user = new User();
			user.setName(userInfo.getUserName());
			user.setPassword(userInfo.getUserPassword());
			SharedPre.setUser(context, user);

			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
				ArrayList<UserInfo> list = new ArrayList<UserInfo>();
				// With no stored accounts, the new one starts at one login and becomes the only
				// entry.
				if (userInfoList == null || userInfoList.getUserInfos().size() == 0) {
					userInfoList = new UserInfoList();
					userInfo.setLoginTimes(1);
					list.add(userInfo);
				} else {
					// Finds the entry with the most logins, keeping the first on ties. If every
					// count is zero, the account being saved takes that place.
					long maxLoginTimes = userInfoList.getUserInfos().get(0).getLoginTimes();
					UserInfo maxInfo = userInfoList.getUserInfos().get(0);
					UserInfo saved = userInfo;
					for (int i = 1; i < userInfoList.getUserInfos().size(); i++) {
						long temp = userInfoList.getUserInfos().get(i).getLoginTimes();
						if (temp > maxLoginTimes) {
							maxInfo = userInfoList.getUserInfos().get(i);
							maxLoginTimes = temp;
						}
					}
					if (maxLoginTimes == 0) {
						maxInfo = saved;
					}
					boolean hasEqualSaved = false;
					// If the saved account is the top entry, its count rises by one and its
					// password is replaced, and it isn't added a second time.
					if (maxInfo.getUserName().equals(saved.getUserName())) {
						maxInfo.setLoginTimes(maxInfo.getLoginTimes() + 1);
						maxInfo.setUserPassword(saved.getUserPassword());
						hasEqualSaved = true;
					}
					// 最多保留 5 个账号
					int count = 1;
					// The top entry goes first, and the saved account second if different. count
					// starts at 1, or 0 when the saved account is the top one, and the loop stops
					// once count passes 3. Both cases end with at most five entries, 1+1+3 or 1+4.
					list.add(maxInfo);
					if (hasEqualSaved == false) {
						list.add(saved);
					} else {
						count = 0;
					}
					for (int i = 0; i < userInfoList.getUserInfos().size(); i++) {
						String userName = userInfoList.getUserInfos().get(i).getUserName();
						if (maxInfo.getUserName().equals(userName)) {
							continue;
						} else {
							UserInfo temp = userInfoList.getUserInfos().get(i);
							// An older copy of the saved account is dropped, and its count plus
							// one moves to the saved object, which is already in the list.
							if (saved.getUserName().equals(userName)) {
								saved.setLoginTimes(temp.getLoginTimes() + 1);
								continue;
							}
							list.add(temp);
							count++;
							if (count > 3)
								break;
						}
					}
				}

				userInfoList.setUserInfos(list);
				write(userInfoList.toJson());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void deleteUser(UserInfo userInfo, Context context) {
		if (userInfo == null)
			return;
		try {
			synchronized (fileName) {
				UserInfoList list = UserJsonParserUtil
						.parserJsonForUserInfoList(read());
				// Entries are matched by user name, and the file is rewritten after each removal.
				// Nothing is written when no name matches.
				if (list != null && list.getUserInfos().size() != 0) {
					for (int i = 0; i < list.getUserInfos().size(); i++) {
						String userName = list.getUserInfos().get(i).getUserName();
						if (userInfo.getUserName().equals(userName)) {
							list.getUserInfos().remove(i);
							write(list.toJson());
						}
					}

				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the first entry, which saveUser keeps as the one with the most logins, and starts
	 * the migration. An empty parsed list makes get(0) throw, and null is returned.
	 */
	public UserInfo getUser(Context context) {
		try {
			synchronized (fileName) {
				String json = read();
				UserInfoList userInfoList = UserJsonParserUtil
						.parserJsonForUserInfoList(json);
				if (userInfoList != null) {
					saveToNewUserInfo(userInfoList, context);
					return userInfoList.getUserInfos().get(0);
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public UserInfo getUserNew(Context context) {
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
				if (userInfoList != null) {
					return userInfoList.getUserInfos().get(0);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 将存储的用户信息转移到新模式下存放
	 *
	 * @param userInfoList
	 *            老模式用户信息
	 * @param mContext
	 */
	private void saveToNewUserInfo(final UserInfoList userInfoList, final Context mContext) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
		// Runs only while the default preference first is false. This method doesn't set it.
		if (pref.getBoolean("first", false) == false) {
			LmGameLogger.d("用户迁移中 公共数据库..");
			ThreadManager.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					// On a ThreadManager thread the list is encrypted and written to USER.DAT
					// under FileUtil.INFO_DIR. The old file at fileName is deleted only if that
					// write didn't throw.
					String json = userInfoList.toJson();
					try {
						File file = new File(FileUtil.INFO_DIR + "USER.DAT");
						String filePath = file.getParentFile().getAbsolutePath();
						File fPath = new File(filePath);
						if (!fPath.exists() || !fPath.isDirectory()) {
							fPath.mkdirs();
						}
						if (!file.exists() || !file.isFile()) {
							file.createNewFile();
						}
						FileWriter fw = new FileWriter(file, false);
						final String encString = new AesUtil().getEncString(json);
						fw.write(encString);
						fw.close();

						/************ 删除老模式生成的文件 ************/
						new File(fileName).delete();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	public ArrayList<UserInfo> getUsers() {
		try {
			synchronized (fileName) {
				UserInfoList userInfoList = UserJsonParserUtil.parserJsonForUserInfoList(read());
				if (userInfoList != null) {
					return userInfoList.getUserInfos();
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Returns an empty string when the file is missing. Lines are joined without separators, so
	 * line breaks are dropped before decryption.
	 */
	private String read() {
		File file = new File(fileName);
		String fileContent = "";
		if (file.exists() && file.isFile()) {
			BufferedReader reader = null;
			try {
				reader = new BufferedReader(new FileReader(file));
				LmGameLogger.d("reader=" + reader);
				String line;

				while ((line = reader.readLine()) != null) {
					fileContent += line;
					LmGameLogger.d("从USER.DAT读取到的content=" + fileContent);
				}
				String desString = new AesUtil().getDesString(fileContent);
				return desString;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// 解密失败时返回已读取的内容
			return fileContent;
		}
		return "";
	}

	private void write(String content) {
		try {
			LmGameLogger.d("write fileName==" + fileName);
			File file = new File(fileName);
			// The folder is everything up to and including the last slash. A path with no slash
			// gives an empty folder path.
			String filePath = fileName.substring(0, fileName.lastIndexOf("/") + 1);
			File fPath = new File(filePath);
			if (!fPath.exists() || !fPath.isDirectory()) {
				fPath.mkdirs();
			}
			if (!file.exists() || !file.isFile()) {
				file.createNewFile();
			}
			FileWriter fw = new FileWriter(file, false);
			final String encString = new AesUtil().getEncString(content);
			fw.write(encString);
			fw.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
