/*
 * Downloads one URL with a GET request in a single pass into a local file, and is meant to run as
 * a Runnable on a worker thread. Bytes are written as they arrive, the listener receives
 * percentage progress, and then onComplete or onFailure is called. All callbacks fire on the
 * thread that runs run. A non-200 response or any exception reports onFailure.
 */
package cn.lm.sdk.download;

import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载小文件 直接完整下载
 */
public class SmallFileDownLoader implements Runnable {
    private String loadUrl = "";// 下载路径
    private String filePath;            //下载到本地的路径
    /**
     * currPosition counts every byte written and decides completion; currLength counts the same
     * bytes, but only while progress is being reported.
     */
    private int currPosition;            //当前下载长度
    private int currLength = 0;
    private int fileLength = 0;
    private DownLoadListener mDownLoadListener;

    public SmallFileDownLoader(String loadUrl, String filePath, DownLoadListener downLoadListener) {
        this.loadUrl = loadUrl;
        this.filePath = filePath;
        mDownLoadListener = downLoadListener;
    }

    @Override
    public void run() {
        try {
            URL url = new URL(loadUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");           //设置请求方式
            conn.setConnectTimeout(10 * 1000);      //设置连接超时
            conn.setReadTimeout(10 * 1000);         //设置读取超时

            int code = conn.getResponseCode();      //请求响应码

            if (code == 200) {                      //java当中响应码200代表请求成功
                // getContentLength returns -1 when the server sends no length. That turns off
                // progress and lets completion be reported without a size check.
                fileLength = conn.getContentLength();   //获取文件长度
                InputStream in = conn.getInputStream();     //获取服务器返回的数据流
                RandomAccessFile accessFile = new RandomAccessFile(filePath, "rwd"); //打开本地文件,rwd表示内容同步写入存储
                // Truncating first means a shorter download never leaves trailing bytes from an
                // earlier file at the same path.
                accessFile.setLength(0);            //清掉旧文件的内容
                accessFile.seek(0);

                int len = -1;
                byte[] buffer = new byte[1024];
                while ((len = in.read(buffer)) != -1) {
                    accessFile.write(buffer, 0, len);         //把数据写入本地文件
                    if (mDownLoadListener != null && fileLength > 0) {   //长度未知(-1)时不回调进度
                        currLength += len;
                        // Float division gives the percentage, and the int cast truncates it:
                        // 512000 of 1024000 bytes gives 50, and 1000 of 3000 gives 33.
                        float pro = (float) currLength / fileLength * 100;
                        mDownLoadListener.progress((int) (pro));//回调进度
                    }
                    currPosition += len;
                }

                in.close();
                accessFile.close();

                // onComplete is reported only when the length was unknown or when exactly the
                // announced number of bytes arrived.
                if ((fileLength < 0 || currPosition == fileLength) && mDownLoadListener != null) {
                    mDownLoadListener.onComplete();
                }

            } else {       //网络没有问题 ，但，没有返回200，
                if (mDownLoadListener != null) {
                    mDownLoadListener.onFailure();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mDownLoadListener != null) {
                mDownLoadListener.onFailure();
            }
        }
    }

    /**
     * Callbacks run on the download thread, so a listener that updates Android UI must switch to
     * the main thread itself.
     */
    public interface DownLoadListener {
        void progress(int progress);

        void onComplete();

        void onFailure();
    }
}
