/*
 * Lets a caller pick one image from the system gallery and get it back through a callback, either
 * as the bitmap alone or with the server's response after an upload. pickImage stores the
 * activity, config and callback in the shared singleton and starts the picker. The host must
 * forward its onActivityResult here; that method decodes the chosen image and passes it to
 * dispatchBitmap. When a URL is wanted, a pool thread writes the bitmap to a cache JPEG and
 * uploads it with signed user and app fields, and the temp file is deleted whatever the outcome.
 * Both success and failure are posted to the callback through AccountRepository.runOnMainThread.
 * Because config and callback are single fields, a second pickImage before the first result
 * replaces the first caller's settings.
 */
package com.ew.intl.logic.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.ew.intl.api.EwApiRequests;
import com.ew.intl.data.DataManager;
import com.ew.intl.logic.AccountRepository;
import com.ew.intl.open.Callback;
import com.ew.intl.open.EwImageData;
import com.ew.intl.open.EwSelectImageConfig;
import com.ew.intl.open.ExError;
import com.ew.intl.ui.view.LoadingManager;
import com.ew.intl.util.FileUtil;
import com.ew.intl.util.LogUtil;
import com.ew.intl.util.ThreadPool;
import com.ew.intl.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * @Description: 图片选择帮助类
 */
public class ImageHelper extends BaseHelper {

    private static final String TAG = LogUtil.createTag("ImageHelper");

    // 单例
    private static volatile ImageHelper instance;

    private ImageHelper() {

    }

    /**
     * Double-checked locking: the volatile field lets later callers skip the lock once the single
     * instance is published.
     */
    public static ImageHelper getInstance() {
        if (instance == null) {
            synchronized (ImageHelper.class) {
                if (instance == null) {
                    instance = new ImageHelper();
                }
            }
        }
        return instance;
    }

    // ### 启动图片选择器界面（pickImage） ###

    // 图片选择界面请求码
    private static final int REQUEST_CODE_PICK = 1290;

    // 弱引用触发启动图片选择界面背景Activity
    private WeakReference<Activity> activityRef;

    /**
     * 打开系统相册选择图片
     *
     * @param activity 图片选择触发界面Activity
     */
    public void pickImage(Activity activity, EwSelectImageConfig config, Callback<EwImageData> callback) {
        // 赋值类变量
        this.activityRef = new WeakReference<>(activity);
        // onActivityResult and the upload thread both read these fields, so they must be set
        // before the picker starts.
        this.config = config;

        this.callback = callback;
        // 系统相册选择
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        // 跳转相册界面
        AccountRepository.startActivityForResult(activity, pickIntent, REQUEST_CODE_PICK);
    }

    // ### Activity被调起回调处理（onActivityResult） ###

    // 外部设置好的Config配置
    private EwSelectImageConfig config;
    // 外部设置好的结果回调
    private Callback<EwImageData> callback;

    /**
     * 处理图片选择界面返回的结果，请求码不匹配时返回false
     */
    public boolean onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // Results for other request codes are left for other handlers, so the host can try several
        // helpers in turn; true means this call consumed the result.
        if (requestCode != REQUEST_CODE_PICK) {
            return false;
        }
        // bitmap stays null on cancel (any resultCode other than -1, which is Activity.RESULT_OK)
        // or when decoding fails, and dispatchBitmap turns null into the "No image selected"
        // error.
        Bitmap bitmap = null;
        // 从data中获取图片bitmap对象
        if (resultCode == -1) {
            Uri uri = data.getData();
            try {
                // Decodes the full image from the content URI through the app's ContentResolver;
                // any exception is logged and not rethrown.
                bitmap = MediaStore.Images.Media.getBitmap(AccountRepository.getContext().getContentResolver(), uri);
            } catch (Exception e) {
                LogUtil.logError(TAG, "onActivityResult: err: ", e);
            }
        }
        // 处理图片选择结果
        dispatchBitmap(bitmap);
        return true;
    }

    /**
     * 处理选择好的图片
     */
    private void dispatchBitmap(final Bitmap bitmap) {

        // config is the object stored by the last pickImage call and is dereferenced here, so
        // pickImage must have run first.
        if (bitmap == null) {
            // 选择图片失败
            deliverError(new ExError(-1, "No image selected"));
        } else if (config.isWithUrl()) {
            // 选择图片成功，且需要回调bitmap + url串
            onBitmapSelected(bitmap);
        } else {
            // 选择图片成功，回调仅包含bitmap
            deliverSuccess(new EwImageData(bitmap, ""));
        }
    }

    /**
     * 在后台线程上传选择好的图片
     */
    private void onBitmapSelected(final Bitmap bitmap) {
        // The file write and network request in uploadBitmap run on the pool rather than the
        // calling thread; deliverSuccess or deliverError switch the result back.
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                uploadBitmap(bitmap);
            }
        });
    }

    /**
     * 回调成功
     */
    private void deliverSuccess(final EwImageData data) {
        LogUtil.d(TAG, "callbackSuccess: data: " + data);
        // 切换到主线程来回调
        if (callback != null) {
            // With no callback the result is only logged.
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifySuccess(data);
                }
            });
        }
    }

    /**
     * 回调失败
     */
    private void deliverError(final ExError error) {
        LogUtil.e(TAG, "callbackError: error: " + error);
        // 切换到主线程来回调
        if (callback != null) {
            AccountRepository.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    notifyError(error);
                }
            });
        }
    }

    /**
     * 主线程回调 - 成功
     */
    private void notifySuccess(EwImageData data) {
        callback.onSuccess(data);
    }

    /**
     * 主线程回调 - 失败
     */
    private void notifyError(ExError error) {
        callback.onError(error);
    }

    // ### 图片及URL解析结果处理（uploadBitmap） ###

    /**
     * 图片上传并获取url，回调给用户
     */
    private void uploadBitmap(final Bitmap bitmap) {
        // ts is the epoch time in milliseconds as a decimal string, so a clock reading of 1234
        // gives "1234".
        String ts = System.currentTimeMillis() + "";
        // TreeMap keeps keys sorted, so the map iterates as appId, openId, ts, userId whatever the
        // insertion order.
        Map<String, Object> params = new TreeMap<>();
        params.put("openId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getOpenId());
        params.put("userId", DataManager.getInstance().getUserInfo(AccountRepository.getContext()).getUserId());
        params.put("appId", DataManager.getInstance().getAppConfig().getAppId());
        params.put("ts", ts);
        // The signature is computed before file is added, so it covers only the four user, app and
        // time fields.
        params.put("sign", signParams(params));
        //保存到本地
        final File file = saveBitmapToFile(bitmap);
        // If saving failed, no request is sent and no loading dialog appears.
        if (file == null) {
            deliverError(new ExError(-1, "Failed to save image"));
            return;
        }
        //上传到服务器
        params.put("file", file);
        // 显示loading
        if (config.isShowLoading() && activityRef.get() != null) {
            // The loading dialog needs a live activity; if the weak reference was cleared, the
            // upload still proceeds without one.
            LoadingManager.getInstance().showLoading(activityRef.get());
        }
        EwApiRequests.sendRawRequest(params, new Callback<String>() {
            @Override
            public void onError(ExError error) {
                // 关闭loading
                if (config.isShowLoading()) {
                    LoadingManager.getInstance().dismissDialog();
                }

                // The temp file is removed on both outcomes, so cache files only build up if the
                // process dies mid-request.
                FileUtil.deleteFile(file.getAbsolutePath());

                // A message containing "413" gets code -413 and a size toast; other failures show
                // their own message. The error object is changed in place before it is passed on.
                if (error.getMsg().contains("413")) {
                    error.setCode(-413);

                    ToastUtil.showToast("Image size too large");
                } else {
                    ToastUtil.showToast(error.getMsg());
                }

                deliverError(error);
            }

            @Override
            public void onSuccess(String result) {
                // 关闭loading
                if (config.isShowLoading()) {
                    LoadingManager.getInstance().dismissDialog();
                }
                FileUtil.deleteFile(file.getAbsolutePath());
                // 回调用户
                deliverSuccess(new EwImageData(bitmap, result));
            }
        });
    }

    private File saveBitmapToFile(Bitmap bitmap) {
        // 创建文件
        File dir = new File(AccountRepository.getContext().getCacheDir(), "upload");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A random UUID name keeps concurrent uploads from sharing one file.
        File file = new File(dir, UUID.randomUUID().toString() + ".jpg");
        // bitmap写入文件
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // config.getQuality() is the JPEG quality handed to compress; a false return deletes
            // the partial file and returns null.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, config.getQuality(), fos)) {
                FileUtil.deleteFile(file.getAbsolutePath());
                return null;
            }

        } catch (Exception e) {
            LogUtil.logError(TAG, "bitmapToFile: err: ", e);
            FileUtil.deleteFile(file.getAbsolutePath());
            return null;
        } finally {
            // The stream is closed on every path; a close failure is only logged, and the file is
            // still returned after a successful compress.
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "bitmapToFile: close stream err: ", e);
            }
        }
        return file;
    }


    @Override
    protected String getLogTag() {
        return TAG;
    }
}
