/*
 * A floating, draggable panel that shows live logcat output over an Activity. It colours error and
 * warning lines, filters them by a tag and a search text, and saves the shown text to a file.
 * show() posts what=100 to mTimerHandler, which starts a background thread that runs logcat and
 * posts each line back as what=101. The main thread then filters, stores and appends that line.
 * closeTask() stops the reading by clearing isRuning and destroying the logcat process, and hide()
 * removes the panel from the window.
 */
package cn.lm.sdk.ui.floatView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lm.sdk.util.FileIOUtils;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The panel serves as its own touch and click listener, so dragging and the close, save and search
 * buttons are all handled here.
 */
public class FloatLogView implements View.OnTouchListener, View.OnClickListener {

    private Activity mContext;
    private static FloatLogView instance;

    private WindowManager wm;
    private WindowManager.LayoutParams wlp;
    private View view;

    private float xDownRaw;
    private float yDownRaw;
    private float rawX;
    private float rawY;
    /**
     * Offset of the finger inside the panel at ACTION_DOWN, kept so the panel does not jump under
     * the finger while dragging.
     */
    private float xInView;
    private float yInView;
    private int mTouchSlop;

    private TextView mLogTv;
    private ImageView mCloseIv;
    private TextView mSaveTv;
    /**
     * Every line that passed the filters on arrival, used to replay results for a new search.
     */
    private List<String> mContentList;

    private int screenWidth;
    private int screenHeight;
    private boolean isMoved = false;

    private long currClickTime = 0;

    public String mSearchTag = "";

    private EditText mSearchEt;
    private ImageView mEnterIv;

    private String searchContent = "";

    /**
     * Read by the reader thread between logcat processes, and set from the main thread by show()
     * and closeTask().
     */
    private boolean isRuning = true;

    // the logcat being read and its reader thread; closeTask() ends the process
    private volatile Process mProcess;
    private Thread mReadThread;

    /**
     * In logcat's filter syntax, the trailing *:S silences every tag not named before it.
     */
    private String mCommand = "logcat qinaxi_sdk naf_sdk TeaLog DAQIAN_plugin naf_http bqi_sdk pb_sdk fusion_sdk motitor_sdk *:S";


    @SuppressLint(value = "NewApi")
    public FloatLogView(Activity activity) {
        mContext = activity;
        createWM();
    }

    /**
     * Keeps one panel per Activity. When a different Activity is passed, the old panel's logcat is
     * stopped and its view removed before a new panel is built for that Activity.
     */
    public static FloatLogView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatLogView(activity);
        }

        // 换了一个Activity的时候，重新实例化
        if (instance.mContext != activity) {
            instance.closeTask();
            instance.hide();
            instance = new FloatLogView(activity);
        }

        return instance;
    }

    /**
     * The panel starts at the left edge, halfway down the screen. The view is only built while the
     * Activity is not finishing; otherwise view stays null and show() does nothing.
     */
    private void createWM() {
        wm = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(mDisplayMetrics);

        screenWidth = mDisplayMetrics.widthPixels;
        screenHeight = mDisplayMetrics.heightPixels;

        mTouchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();

        wlp = new WindowManager.LayoutParams();
        wlp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        wlp.format = PixelFormat.RGBA_8888;
        wlp.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wlp.gravity = Gravity.LEFT | Gravity.TOP;
        wlp.x = 0;
        wlp.y = screenHeight / 2;
        wlp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        if (mContext != null && !mContext.isFinishing()) {
            initView();
        }
    }

    /**
     * The view is added to the window as soon as it is built, so it appears on construction.
     * Reading only begins once show() is called.
     */
    void initView() {
        view = LayoutInflater.from(mContext).inflate(ResourceUtil.getLayoutId(mContext, "lmsdk_float_view"), null);
        mLogTv = view.findViewById(ResourceUtil.getId(mContext, "pb_float_log_tv"));
        mCloseIv = view.findViewById(ResourceUtil.getId(mContext, "pb_flaot_log_close_iv"));
        mSaveTv = view.findViewById(ResourceUtil.getId(mContext, "pb_float_log_save_tv"));
        mEnterIv = view.findViewById(ResourceUtil.getId(mContext, "pb_search_enter_iv"));
        mSearchEt = view.findViewById(ResourceUtil.getId(mContext, "pb_search_content_et"));
        mCloseIv.setOnClickListener(this);
        mSaveTv.setOnClickListener(this);
        mEnterIv.setOnClickListener(this);
        mLogTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        view.setOnTouchListener(this);
        mContentList = new ArrayList<>();
        try {
            wm.addView(view, wlp);
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    public void show() {
        try {
            if (view == null) {
                return;
            }

            // A view already attached only has its layout refreshed. Adding it a second time would
            // throw.
            if (view.getParent() != null) {
                wm.updateViewLayout(view, wlp);
            } else {
                wm.addView(view, wlp);
            }
            // Reading starts again after closeTask(); a reader still running is kept, not doubled.
            isRuning = true;
            mTimerHandler.sendEmptyMessage(100);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hide() {
        if (view != null && view.getParent() != null && wm != null) {
            wm.removeViewImmediate(view);
        }
    }


    /**
     * A line containing " E " is shown as an error even if it also contains " W ". Plain lines are
     * appended as text, each preceded by a blank line.
     */
    private void append(String log) {
        if (log.contains(" E ")) {
            mLogTv.append("\n\n");
            showError(log);
            return;
        }
        if (log.contains(" W ")) {
            mLogTv.append("\n\n");
            showWarning(log);
            return;
        }
        mLogTv.append("\n\n" + log);
    }

    @SuppressLint(value = "NewApi")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:   //按下
                xInView = event.getX();
                yInView = event.getY();
                rawX = event.getRawX();
                // Raw Y is counted from the top of the screen. Subtracting the status bar height
                // keeps the drag in the same coordinates as wlp.y.
                rawY = event.getRawY() - getStatusBarHeight(); //状态栏高度
                xDownRaw = event.getRawX();
                yDownRaw = event.getRawY() - getStatusBarHeight();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:   //移动
                float disX = xDownRaw - event.getRawX();
                float disY = yDownRaw - (event.getRawY() - getStatusBarHeight());
                if (!isMoved && !isClick(disX, disY)) {//如果不是已经移动，并且这次可判定为移动
                    isMoved = true;
                }

                rawX = event.getRawX();
                rawY = event.getRawY() - getStatusBarHeight();
                // Example: with the finger 30 px into the panel and at raw X 500, the panel's left
                // edge goes to 470.
                wlp.x = (int) (rawX - xInView);
                wlp.y = (int) (rawY - yInView);

                //刷新
                wm.updateViewLayout(view, wlp);
                break;
            case MotionEvent.ACTION_UP:  //松开
                // On release the panel snaps to the left edge when in the left half, otherwise to
                // the right edge.
                if (wlp.x >= screenWidth / 2) {
                    // Example: with a screen width of 1080 and wlp.x of 600, the panel moves to
                    // 1080 minus its width. With wlp.x of 400 it moves to 0.
                    wlp.x = screenWidth - view.getWidth();
                } else if (wlp.x < screenWidth / 2) {
                    wlp.x = 0;
                }
                wm.updateViewLayout(view, wlp);
                break;
            default:
                break;
        }

        // Returning false lets the event also reach the view's own handling.
        return false;
    }

    // 判断是否点击
    private boolean isClick(float disX, float disY) {
        // A movement counts as a click only while it stays within the touch slop on both axes.
        // Example: with a slop of 24, a move of dx 10 and dy 30 is a drag.
        return !(Math.abs(disX) > mTouchSlop || Math.abs(disY) > mTouchSlop);
    }


    // 获取状态栏高度
    private int getStatusBarHeight() {
        // The top of the root view's visible display frame is taken as the status bar height.
        Rect rect = new Rect();
        View top = view.getRootView();
        top.getWindowVisibleDisplayFrame(rect);
        return rect.top;
    }

    private void showWarning(String log) {
        showLine(log, "#ba8a27");
    }

    private void showError(String log) {
        showLine(log, "red");
    }

    private void showLine(String log, String color) {
        if(log.contains("http://")||log.contains("https://")){
            String url = log.substring(log.indexOf("http"));
            String title = log.substring(0, log.indexOf("http"));
            mLogTv.append(Html.fromHtml("<font color='" + color + "'>" + title + "</font>"));
            mLogTv.append(Html.fromHtml("<a href='" + url + "'>" + url + "</a>"));
        }else {
            mLogTv.append(Html.fromHtml("<font color='" + color + "'>" + log + "</font>"));
        }
    }

    /**
     * Clears the panel and replays only the stored lines that contain the text. An empty text
     * matches every stored line. The text is kept so that later lines are filtered the same way.
     * Lines dropped earlier by a filter were never stored, so clearing the search does not bring
     * them back.
     */
    private void searchContent(String content) {
        searchContent = content;
        mLogTv.setText("--------------search info------------\n");
        for (String filterInfo : mContentList) {
            if (filterInfo.contains(content)) {
                append(filterInfo);
            }
        }
    }

    public void closeTask() {
        isRuning = false;
        // The volatile field is read once, so the null check and destroy() act on the same
        // process.
        Process process = mProcess;
        if (process != null) {
            process.destroy();
        }
    }

    private Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // The existing reader is reused while it is still alive. If it has ended, for
                    // example after an exception, a new one is started.
                    if (mReadThread != null && mReadThread.isAlive()) {
                        break;
                    }
                    mReadThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                while (isRuning) {
                                    // Each pass starts a fresh logcat process and reads it until
                                    // its output ends. isRuning is checked between processes, and
                                    // closeTask() ends the current one, so its stream ends too.
                                    // Lines go to the main-thread handler as what=101 because
                                    // mLogTv may only be changed there.
                                    mProcess = Runtime.getRuntime().exec(mCommand);
                                    BufferedReader reader = new BufferedReader(new InputStreamReader(mProcess.getInputStream()));
                                    String line;
                                    while ((line = reader.readLine()) != null) {
                                        Message msg = mTimerHandler.obtainMessage();
                                        msg.what = 101;
                                        msg.obj = line;
                                        mTimerHandler.sendMessage(msg);
                                    }
                                }
                            } catch (Exception e) {
                                // Any failure in exec or reading ends this thread. A later show()
                                // starts a fresh one.
                                e.printStackTrace();
                            }
                        }
                    });
                    mReadThread.start();
                    break;
                case 101:
                    String newContent = (String) msg.obj;
                    // A line is kept only if it contains mSearchTag, when that tag is not empty,
                    // and also contains the search text, when that is not empty. Each kept line is
                    // both stored and shown.
                    if (!TextUtils.isEmpty(mSearchTag)) {
                        if (newContent.contains(mSearchTag)) {
                            if (!TextUtils.isEmpty(searchContent)) {
                                if (newContent.contains(searchContent)) {
                                    mContentList.add(newContent);
                                    append(newContent);
                                }
                            } else {
                                mContentList.add(newContent);
                                append(newContent);
                            }
                        }
                    } else {
                        if (!TextUtils.isEmpty(searchContent)) {
                            if (newContent.contains(searchContent)) {
                                mContentList.add(newContent);
                                append(newContent);
                            }
                        } else {
                            mContentList.add(newContent);
                            append(newContent);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (mCloseIv == v) {
            // Stopping logcat before removing the view ends both the reader and the panel.
            closeTask();
            hide();
        } else if (mSaveTv == v) {
            long curr = System.currentTimeMillis();
            // A save tap within 10 seconds of the previous tap is ignored and also restarts the
            // 10-second window. Repeated taps therefore keep saving blocked until there is a
            // 10-second pause.
            if (curr - currClickTime < 10000) {
                currClickTime = curr;
                return;
            }
            currClickTime = curr;
            try {
                // The directory is the app-specific folder Android/data/<package>/files/log on
                // external storage.
                String dirPath = Environment.getExternalStorageDirectory() +
                        File.separator + "Android" +
                        File.separator + "data" +
                        File.separator + mContext.getPackageName() +
                        File.separator + "files" +
                        File.separator + "log" + "/";

                // Only the text currently in the panel is saved, not the whole stored list. Each
                // file is named by the current time in milliseconds.
                boolean saved = FileIOUtils.writeFileFromString(dirPath + System.currentTimeMillis() + "_log.txt", mLogTv.getText().toString());

                if (saved) {
                    Toast.makeText(mContext, "保存日志成功", Toast.LENGTH_LONG).show();
                }

                LmGameLogger.d("save log is:" + saved);
            } catch (Exception e) {
                LmGameLogger.d("save log err:" + e.getMessage());
            }
        } else if (mEnterIv == v) {
            // Surrounding spaces are trimmed, so a search made of blanks becomes empty and shows
            // every stored line.
            searchContent(mSearchEt.getText().toString().trim());
        }
    }
}
