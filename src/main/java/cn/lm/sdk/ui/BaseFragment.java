/*
 * Abstract base for the SDK's fragments: onCreateView runs subclass hooks in a fixed order,
 * inflates the layout chosen by name and can swap in a cached login logo. The subclass's
 * loadViewLayout has to call setContentView(String) so that resId is non-zero before inflation.
 * With resId 0, none of the view hooks run and the parent's view is used. Attaching binds
 * mActivity and the IFragmentInterface callback from the host. The hidden state is written to the
 * saved bundle and reapplied when the fragment is recreated, while click throttling and permission
 * requests come from the superclasses.
 */
package cn.lm.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.lm.sdk.CallbackResultService;
import cn.lm.sdk.ui.fragment.BackHandlerHelper;
import cn.lm.sdk.ui.fragment.FragmentBackHandler;
import cn.lm.sdk.ui.fragment.IFragmentInterface;
import cn.lm.sdk.util.EncoderUtil;
import cn.lm.sdk.util.GetResouesId;
import cn.lm.sdk.util.ResourceUtil;

import fusion.lm.communal.utils.various.LmGameLogger;

import java.io.File;

/**
 * 核心Fragment
 *
 */
public abstract class BaseFragment extends OnClickFragment implements FragmentBackHandler {
    /**
     * Inflated root, set only when resId is non-zero; both findViewById helpers call into it, so
     * they need onCreateView to have inflated a layout first.
     */
    public View mContentView;
    /**
     * Layout resource id; only setContentView(String) assigns it, and 0 means no layout was
     * chosen.
     */
    private int resId = 0;
    protected IFragmentInterface mFragmentCallBack;
    /**
     * Set by casting the host in onAttach, so a host that is not a FragmentActivity fails with
     * ClassCastException.
     */
    protected FragmentActivity mActivity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Hooks run as getExtraParams, then loadViewLayout, then, only once a layout is inflated,
        // findViewById, processLogic and setListener.
        getExtraParams();
        loadViewLayout();
        if (resId != 0) {
            mContentView = inflater.inflate(resId, container, false);
            findViewById();//可以在此之前添加容错判断
            processLogic();
            setListener();
            mContentView.requestFocus();
            mContentView.setFocusableInTouchMode(true);
            if (CallbackResultService.initResult != null) {
                String login_logo = CallbackResultService.initResult.getLogin_logo();
                // The logo swap needs isdisplay equal to "1" and a non-empty login_logo; otherwise
                // img_logo keeps the layout's own image.
                if ("1".equals(CallbackResultService.initResult.isdisplay) && !TextUtils.isEmpty(login_logo)) {
                    ImageView logo = mContentView.findViewById(GetResouesId.getId(getActivity(), "img_logo", "id"));
                    if (null != logo) {
                        // Hidden first, so it stays hidden unless the cached file exists and
                        // decodes; a missing file or a null bitmap leaves no logo at all.
                        logo.setVisibility(View.GONE);
                        // The cache file is imgcache/<MD5 of login_logo>.png under the app cache
                        // dir; this method only reads it and never fetches it.
                        String logo_md5 = EncoderUtil.encodeByMD5(login_logo);
                        final File dir = new File(getActivity().getCacheDir(), "imgcache");
                        File file = new File(dir, logo_md5 + ".png");
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (null != bitmap) {
                                logo.setImageBitmap(bitmap);
                                logo.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }

            }
            return mContentView;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 恢复保存时的显示/隐藏状态
        if (savedInstanceState != null) {
            // Same key that onSaveInstanceState writes; a missing key reads as false, so the
            // fragment is shown.
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            LmGameLogger.d("isSupportHidden:" + isSupportHidden);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            // commit is asynchronous, so the hide or show takes effect when the fragment manager
            // runs the transaction.
            ft.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (FragmentActivity) context;
        if (context instanceof IFragmentInterface) {
            mFragmentCallBack = (IFragmentInterface) context;
        } else {
            // A host without IFragmentInterface fails at attach time rather than at the first
            // callback.
            throw new RuntimeException(context.toString() + " must implement IFragmentInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so code that may run after detach has to null-check
        // mFragmentCallBack.
        mFragmentCallBack = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
        // Both overloads set the same fields; this one only checks the interface below API 23.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (activity instanceof IFragmentInterface) {
                mFragmentCallBack = (IFragmentInterface) activity;
            } else {
                throw new RuntimeException(activity.toString() + " must implement ABC_Listener");
            }
        }
    }

    /**
     * 设置layout，按名称查找资源
     */
    public void setContentView(String layoutName) {
        resId = ResourceUtil.getLayoutId(this.getActivity(), layoutName);
    }

    /**
     * 通过id名称获取view对象
     */
    public View findViewById(String id) {
        return mContentView.findViewById(ResourceUtil.getId(this.getActivity(), id));
    }

    public View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    /**
     * 加载view 布局文件
     */
    protected abstract void loadViewLayout();

    /**
     * 获取view 布局文件
     */
    protected abstract void findViewById();

    /**
     * 设置 监听
     */
    protected abstract void setListener();

    /**
     * 加载数据逻辑 或其余的 逻辑处理
     */
    protected abstract void processLogic();

    /**
     * 获取传递的参数
     */
    protected abstract void getExtraParams();

    /**
     * 统一关关闭fragment界面的方法
     */
    protected void finishFragment() {
        try {
            // Finishes the whole host activity, not just this fragment; if the fragment is
            // detached, getActivity() is null and the exception is only printed.
            this.getActivity().finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return BackHandlerHelper.handleBackPress(this);
    }
}
