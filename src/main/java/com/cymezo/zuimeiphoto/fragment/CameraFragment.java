/*
 * Takes an ID photo with the camera preview or picks one from the album, checks it on the device,
 * then uploads it. Either source gives a byte array that processPhoto decodes, scales and rotates
 * on a single worker thread, saves to a file and passes to detectFaces. With exactly one face,
 * checkEnvironment scores the shot and then either opens EnvironmentVerifyActivity or uploads the
 * saved file and opens PreviewActivity with the server result. Each asynchronous step registers in
 * the shared disposables, and the back key on the progress dialog clears them to abandon the run.
 * The native face handle lives from onCreateView to onDestroyView.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import com.alibaba.fastjson.JSON;
import com.cymezo.baselibrary.StoragePaths;
import com.cymezo.baselibrary.media.BitmapUtils;
import com.cymezo.baselibrary.media.ImageFileUtils;
import com.cymezo.baselibrary.network.HttpProvider;
import com.idphoto.FaceModule;
import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.activity.EnvironmentVerifyActivity;
import com.cymezo.zuimeiphoto.activity.PreviewActivity;
import com.cymezo.zuimeiphoto.domain.Spec;
import com.cymezo.zuimeiphoto.domain.bean.UploadResultBean;
import com.cymezo.zuimeiphoto.net.ApiService;
import com.cymezo.zuimeiphoto.util.Logger;
import com.cymezo.zuimeiphoto.view.CameraSurfacePreview;
import com.cymezo.zuimeiphoto.view.CustomToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CameraFragment extends Fragment implements View.OnClickListener {


    /**
     * Request code that startActivityForResult passes to the album picker and that
     * onActivityResult matches; any other code only closes the progress dialog.
     */
    private static final int PICK_IMAGE_REQUEST = 1030;
    private CameraSurfacePreview surfacePreview;
    private ProgressDialog progressDialog;

    /**
     * Name under which handleBitmap saved the processed bitmap; checkEnvironment reads the file
     * back by this name and passes it to EnvironmentVerifyActivity.
     */
    String photoFileName;
    private Spec spec;
    /**
     * Native handle returned by LQ_Init and passed to every FaceModule call; 0 means setup failed.
     */
    private long faceHandle;
    private FaceModule faceModule;

    /**
     * Collects the subscriptions of the current run and the upload's cancel action, so one clear()
     * stops all of them.
     */
    private io.reactivex.disposables.CompositeDisposable disposables;
    /**
     * Last array returned by LQ_GetEnvironment; openEnvironmentVerify forwards it.
     */
    int[] environmentResults;
    /**
     * A single worker thread, so decoding and face counting run one after another and never
     * overlap on the native handle.
     */
    private Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Saved in onAttach; openPreview checks it before building an Intent.
     */
    private Context context;

    /**
     * The spec goes in the arguments bundle and is read back in onCreate(), so the fragment still has it
     * if the system recreates it.
     */
    public static CameraFragment newInstance(Spec spec) {
        Bundle args = new Bundle();
        args.putSerializable("spec", spec);
        CameraFragment fragment = new CameraFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the bundle set by newInstance; a fragment created without arguments fails here
        // because getArguments() then returns null.
        spec = (Spec) getArguments().getSerializable("spec");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_camera, container, false);
        initProgressDialog();
        initViews(view);
        // Created before any button can start a run, so every later add() has a container.
        disposables = new io.reactivex.disposables.CompositeDisposable();
        // The handle is created here and released in onDestroyView(); processPhoto treats a handle of 0 as
        // failed setup and stops.
        faceModule = FaceModule.getInstance();
        faceHandle = faceModule.LQ_Init(getActivity());
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the camera along with the fragment; the startPreview() calls on the error and
        // cancel paths resume it.
        surfacePreview.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the native face handle together with the view that created it. The handle is
        // created again when the view is rebuilt.
        faceModule.LQ_Uninit(faceHandle);
    }

    private void initViews(View view) {

        ImageView eyeLineIv = (ImageView) view.findViewById(R.id.camera_eye_line);
        ImageView eyeLineNoCircleIv = (ImageView) view.findViewById(R.id.camera_eye_line_without_circle);

        // Height of a 3:4 area as wide as the screen, used to place the eye guides; 4 / 3.0 keeps
        // the division in floating point, since 4 / 3 would be 1. For a 1080-pixel-wide display,
        // sw = 1440.
        int sw = (int) (getActivity().getWindowManager().getDefaultDisplay().getWidth() * (4 / 3.0));
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) eyeLineIv.getLayoutParams();
        // With sw = 1440 the circled eye line sits 835 pixels from the top (1440 * 0.58,
        // truncated).
        layoutParams.setMargins(0, (int) (sw * 0.58), 0, 0);
        eyeLineIv.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) eyeLineNoCircleIv.getLayoutParams();
        // With sw = 1440 the plain eye line sits 460 pixels from the top (1440 * 0.32, truncated).
        layoutParams1.setMargins(0, (int) (sw * 0.32), 0, 0);
        eyeLineNoCircleIv.setLayoutParams(layoutParams1);

        surfacePreview = (CameraSurfacePreview) view.findViewById(R.id.camera_surface_view);
        view.findViewById(R.id.camera_turn_camera).setOnClickListener(this);
        view.findViewById(R.id.camera_take_photo).setOnClickListener(this);
        view.findViewById(R.id.camera_choose_album).setOnClickListener(this);
    }

    private void initProgressDialog() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle(getString(R.string.dialog_title_local));
        progressDialog.setMessage(getString(R.string.camera_activity_line_to_deal));
        progressDialog.setCancelable(false);
        // The dialog is not cancelable, so the back key is caught here: it closes the dialog,
        // stops the pipeline and any upload through disposables.clear(), then restarts the
        // preview.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismissProgress();
                    disposables.clear();
                    try {
                        surfacePreview.startPreview();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the key event unconsumed, so normal key handling still
                // runs after this listener.
                return false;
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Shown first so the user sees progress while the picked file is read; each early return
        // and the default case close it again.
        progressDialog.show();
        if (resultCode != Activity.RESULT_OK) {
            progressDialog.dismiss();
            return;
        }

        if (data == null) {
            progressDialog.dismiss();
            return;
        }

        Uri path;
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                path = data.getData();
                String filePath = ImageFileUtils.INSTANCE.getRealPathFromUri(path, getContext());
                // This path logs the error, hides the dialog and restarts the preview.
                if (TextUtils.isEmpty(filePath)) {
                    Logger.error("\u7167\u7247\u8def\u52b2\u4e0d\u5b58\u5728");
                    progressDialog.dismiss();
                    surfacePreview.startPreview();
                } else {
                    File file = new File(filePath);
                    // Files over 10 * 1024 * 1024 = 10485760 bytes are rejected before being read
                    // into memory.
                    if (file.length() > 10 * 1024 * 1024) {
                        Logger.error(getString(R.string.camera_activity_too_large_photo));
                        progressDialog.dismiss();
                    } else {
                        Logger.debug("\u6587\u4ef6\u5927\u5c0f\uff1a " + file.length());
                        byte[] photoByte = ImageFileUtils.INSTANCE.readFileBytes(file.getAbsolutePath());
                        // Source type 1 tells adjustBitmap not to apply the camera rotation,
                        // because album images are not tied to the preview orientation.
                        processPhoto(photoByte, 1);
                    }

                }
                break;

            default:
                progressDialog.dismiss();
                break;
        }
    }

    private void processPhoto(final byte[] data, final int sourceType) {
        // A 0 handle means LQ_Init failed; in that case, or with no bytes, the preview restarts
        // and nothing is processed.
        if (faceHandle == 0 || data == null) {
            showGenericError();
            return;
        }
        // Decoding and adjusting run on the worker thread; handleBitmap then runs on the main
        // thread, which saves the file and starts face detection.
        Observable.just(data)
                .flatMap(new Function<byte[], ObservableSource<Bitmap>>() {
                    @Override
                    public ObservableSource<Bitmap> apply(byte[] bytes) throws Exception {
                        // The lambda decodes the captured data rather than bytes; both are the
                        // same array. Sampling keeps the decoded image near the 2000 by 2000 bound
                        // before adjustBitmap sets the exact size.
                        return Observable.just(BitmapUtils.INSTANCE.decodeSampledBitmap(data, 2000, 2000));
                    }
                })
                .map(new Function<Bitmap, Bitmap>() {
                    @Override
                    public Bitmap apply(Bitmap bitmap) throws Exception {
                        return adjustBitmap(bitmap, sourceType);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Bitmap>() {
                    @Override
                    public void onNext(Bitmap bitmap) {
                        handleBitmap(bitmap);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        // Registering here lets the back key dispose the run before the bitmap
                        // arrives.
                        disposables.add(d);
                        progressDialog.setMessage("\u6b63\u5728\u901a\u8fc7\u672c\u5730\u73af\u5883\u68c0\u6d4b...");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only logs, so the progress dialog stays up until the user presses back.
                        Logger.error("\u5236\u4f5c\u56fe\u7247\u5931\u8d25");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleBitmap(Bitmap bitmap) {
                        // The bitmap is saved before the null check; photoFileName is the name
                        // that checkEnvironment reads back later.
                        photoFileName = ImageFileUtils.INSTANCE.saveBitmapAndGetName(getContext(), bitmap);
                        if (bitmap != null) {
                            detectFaces(bitmap);
                        }
                    }
                });
    }

    private void detectFaces(final Bitmap photo) {
        Observable.just(photo)
                .map(new Function<Bitmap, Integer>() {
                    @Override
                    public Integer apply(Bitmap bitmap) throws Exception {
                        // Runs on the worker thread, queued behind any other work on the same
                        // handle.
                        return faceModule.LQ_GetFaceNumber(faceHandle, bitmap);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onNext(Integer faceCount) {
                        handleFaceCount(faceCount);
                    }

                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error("\u4eba\u8138\u68c0\u6d4b\u5931\u8d25");
                    }

                    @Override
                    public void onComplete() {

                    }

                    public void handleFaceCount(Integer faceCount) {
                        // The bitmap is recycled right after counting; later steps read the saved
                        // file, not this object.
                        photo.recycle();
                        // Only a count of exactly one continues. Zero faces or several faces
                        // restart the preview and show a retry toast.
                        if (faceCount == 0 || faceCount > 1) {
                            surfacePreview.startPreview();
                            dismissProgress();
                            CustomToast.makeText(getContext(), Html.fromHtml("<font color='#fd9620'>\u6ca1\u6709\u68c0\u6d4b\u5230\u4eba\u8138\u6216\u68c0\u6d4b\u5230\u591a\u5f20\u4eba\u8138</font>"),
                                    "\u8bf7\u91cd\u65b0\u62cd\u7167", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            checkEnvironment();
                        }
                    }
                });
    }

    private void checkEnvironment() {
        // Called at once on the thread that runs this method, here the main thread. The Observable
        // below only carries the finished array through the worker thread and back to the main
        // thread.
        environmentResults = faceModule.LQ_GetEnvironment(faceHandle);
        disposables.add(Observable.just(environmentResults)
                .subscribeOn(io.reactivex.schedulers.Schedulers.from(executor))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<int[]>() {
                    @Override
                    public void accept(int[] environmentResults) throws Exception {
                        // If any value is at or over its limit, the user goes to the verify screen
                        // with the saved file name and the raw results.
                        boolean success = isEnvironmentOk(environmentResults);
                        if (!success) {
                            dismissProgress();
                            openEnvironmentVerify(photoFileName, CameraFragment.this.environmentResults);
                        } else {

                            // Reads back the file that handleBitmap saved, from the picture
                            // directory. A null result restarts the preview and logs a generic
                            // error.
                            byte[] photoBytes = ImageFileUtils.INSTANCE.readFileBytes(StoragePaths.INSTANCE.getPicturePath() + File.separator + photoFileName);
                            if (photoBytes != null) {
                                uploadPhoto(photoBytes);
                            } else {
                                surfacePreview.startPreview();
                                dismissProgress();
                                showGenericError();
                            }
                        }
                    }
                }));

    }

    private void uploadPhoto(final byte[] photoBytes) {
        // Base64.DEFAULT breaks the output into lines of 76 characters, so the encoded string
        // contains newlines.
        String photoString = Base64.encodeToString(photoBytes, Base64.DEFAULT);
        Logger.debug("\u6587\u4ef6\u5927\u5c0f1\uff1a " + photoBytes.length);
        ApiService api = HttpProvider.Companion.getInstance().getRetrofitPrimary(ApiService.class);
        Map<String, String> params = new HashMap<>();
        params.put("spec_id", spec.getSpec_id());
        params.put("file", photoString);
        PackageManager manager = getActivity().getPackageManager();
        // Stays 1 if the package lookup fails, so version_number is always set.
        int versionCode = 1;
        try {
            PackageInfo info = manager.getPackageInfo(getActivity().getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("version_number", "" + versionCode);
        // The request body is a JSON object with three string fields: spec_id, file and
        // version_number.
        String paramsJson = JSON.toJSONString(params);

        final Call<UploadResultBean> call = api.upload(okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), paramsJson));
        // Wrapping call.cancel() in a Disposable lets the back key's disposables.clear() abort the
        // HTTP request too.
        disposables.add(io.reactivex.disposables.Disposables.fromAction(new io.reactivex.functions.Action() {
            @Override
            public void run() throws Exception {
                call.cancel();
            }
        }));
        // On Android, Retrofit runs these callbacks on the main thread, so they can touch the
        // dialog and the preview.
        call.enqueue(new Callback<UploadResultBean>() {
            @Override
            public void onResponse(@NonNull Call<UploadResultBean> call, @NonNull Response<UploadResultBean> response) {
                dismissProgress();
                if (response.body() == null) {
                    surfacePreview.startPreview();
                    showErrorResId(R.string.id_photo_upload_fail);
                } else {
                    openPreview(response.body());
                }
            }

            @Override
            public void onFailure(@NonNull Call<UploadResultBean> call, @NonNull Throwable t) {
                // A cancelled call was already handled by the back key, which closed the dialog
                // and restarted the preview, so nothing more is done.
                if (call.isCanceled()) {
                    return;
                }
                Logger.error("\u670d\u52a1\u5668\u8fde\u63a5\u5931\u8d25");
                surfacePreview.startPreview();
                dismissProgress();
            }
        });
    }

    private void openEnvironmentVerify(String photoFileName, int[] environmentResults) {
        // isAdded() checks that the fragment is still added, so an activity is never started from a
        // detached fragment.
        if (isAdded()) {
            Intent intent = new Intent(getContext(), EnvironmentVerifyActivity.class);
            intent.putExtra("spec", spec);
            intent.putExtra("fileName", photoFileName);
            intent.putExtra("results", environmentResults);
            startActivity(intent);
        }
    }

    private void dismissProgress() {
        // Closes the dialog only while it is showing, so the many exit paths can call this more
        // than once.
        if (progressDialog != null && progressDialog.isShowing())
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
    }

    private void openPreview(UploadResultBean bean) {
        // The upload can finish after the fragment is detached; in that case no activity is
        // started and no view is touched.
        if (context != null && isAdded()) {
            if (bean.getResult() == null) {
                surfacePreview.startPreview();
                dismissProgress();
                showErrorResId(R.string.id_photo_fail_tip);
            } else {
                Intent intent = new Intent(context, PreviewActivity.class);
                intent.putExtra("result", bean.getResult());
                intent.putExtra("spec", spec);
                startActivity(intent);
            }
        }
    }

    private void showErrorResId(int stringRes) {
        // Restarts the preview so the user can try again; the message goes only to the log, not to
        // the screen.
        surfacePreview.startPreview();
        Logger.error(getString(stringRes));

    }

    private void showGenericError() {
        surfacePreview.startPreview();

        Logger.error("\u5f02\u5e38\u9519\u8bef\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
    }

    /**
     * All seven entries must be below their limits, checked in order: 30, 40, 35, 20, 60, 60, 101.
     * The array must have at least seven elements.
     */
    private boolean isEnvironmentOk(int[] methodResults) {
        boolean success = false;
        // every environment check value has to stay below its own threshold
        if (methodResults[0] < 30 && methodResults[1] < 40 && methodResults[2] < 35 && methodResults[3] < 20 && methodResults[4] < 60 && methodResults[5] < 60 && methodResults[6] < 101) {
            success = true;
        }
        return success;
    }


    /**
     * Builds the final bitmap in one createBitmap call with a matrix: camera shots (source 0) are
     * rotated by the preview's degree, and any side over 2000 pixels is scaled down so the longer
     * side is 2000, keeping the aspect ratio. The scale factors come from the unrotated width and
     * height.
     */
    private Bitmap adjustBitmap(Bitmap originalBitmap, int sourceType) {
        Matrix matrixRotate = new Matrix();
        if (sourceType == 0) {
            matrixRotate.postRotate(surfacePreview.getDegree());
        }
        int width = originalBitmap.getWidth();
        int height = originalBitmap.getHeight();
        int OriLineWidth = 2000;
        // Example: 3000 wide by 4000 high. Height is larger, so width = 3000 * 2000 / 4000 = 1500
        // and height = 2000, giving a scale of 0.5 on both axes. An image that is 2000 or less on
        // both sides is not scaled.
        if (width > OriLineWidth || height > OriLineWidth) {
            if (height > width) {
                width = width * OriLineWidth / height;
                height = OriLineWidth;
            } else {
                height = height * OriLineWidth / width;
                width = OriLineWidth;
            }
            matrixRotate.postScale(width / (float) originalBitmap.getWidth(), height / (float) originalBitmap.getHeight());
        }
        // The filter flag (true) turns on bilinear filtering for the rotation and scaling.
        return Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrixRotate, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_take_photo:
                progressDialog.show();
                surfacePreview.takePicture(new CameraSurfacePreview.TakePictureListener() {
                    @Override
                    public void onSuccess(byte[] bytes) {
                        // Source type 0 tells adjustBitmap to apply the preview's rotation to the
                        // captured bytes.
                        if (bytes != null)
                            processPhoto(bytes, 0);
                    }

                    @Override
                    public void onFailed() {
                        // Posted to the main looper because this callback may arrive off the main
                        // thread, and the dialog must be dismissed on the main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                            }
                        });
                    }
                });
                break;
            case R.id.camera_turn_camera:
                surfacePreview.switchCamera();
                break;
            case R.id.camera_choose_album:
                Intent intent;
                // ACTION_PICK on external images lets the user choose one photo; the result comes
                // back in onActivityResult with PICK_IMAGE_REQUEST.
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_IMAGE_REQUEST);
                break;
            default:
                break;
        }
    }
}
