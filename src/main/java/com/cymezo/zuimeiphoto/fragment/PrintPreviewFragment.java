/*
 * Print-order version of the photo preview. Alongside the looping carousel of image variants, it
 * shows the print layout for the centred variant in a separate image view. The result and spec
 * come in as serialized arguments during onCreate; onCreateView then sets the pass/fail state,
 * builds the carousel, loads the first print image and attaches the button handler. Centring an
 * item updates currentPosition, reloads the print image and may open a pending full preview, and
 * the buttons pass the centred index on to camera, payment, layout or detail screens. Each
 * onResume counts toward a per-spec threshold that shows PreviewTipDialog.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.app.Activity;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.reactivex.Observer;
import io.reactivex.Observable;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.activity.CameraActivity;
import com.cymezo.zuimeiphoto.activity.DetectionInfoActivity;
import com.cymezo.zuimeiphoto.activity.PreviewActivity;
import com.cymezo.zuimeiphoto.activity.PreviewPictureActivity;
import com.cymezo.idPhotoVerify.adapter.PrintPreviewAdapter;
import com.cymezo.idPhotoVerify.view.activity.ComposingWebPageActivity;
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.zuimeiphoto.databinding.FragmentPrintPreviewBinding;
import com.cymezo.zuimeiphoto.domain.Spec;
import com.cymezo.zuimeiphoto.domain.bean.UploadResultBean;
import com.cymezo.idPhotoVerify.view.recycleview.CenterScrollListener;
import com.cymezo.idPhotoVerify.view.recycleview.ScrollZoomLayoutManager;
import com.cymezo.baselibrary.media.DisplayHelper;
import com.cymezo.zuimeiphoto.util.Logger;
import com.cymezo.zuimeiphoto.util.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 打印预览界面
 */

public class PrintPreviewFragment extends Fragment {

    private UploadResultBean.Result result;
    private Spec spec;
    private List<String> urls = new ArrayList<>();
    /**
     * Print-layout paths, read at the same index as urls; must hold an entry for every index urls
     * can produce.
     */
    private List<String> printUrls = new ArrayList<>();
    /**
     * Rx subscriptions for the delayed tip, cleared in onStop.
     */
    private io.reactivex.disposables.CompositeDisposable binding;
    private FragmentPrintPreviewBinding viewBinding;
    PrintPreviewAdapter adapter;
    /**
     * Centred carousel index modulo urls.size(); 0 until the first onCentered callback.
     */
    private int currentPosition;
    private PreferenceHelper specCounter;
    /**
     * Set when an off-centre item is tapped, so the preview opens once the scroll centres an item.
     */
    private boolean pendingPreview;

    /**
     * Creates a new fragment carrying result and spec as Serializable arguments, under the keys
     * loadArguments reads.
     */
    public PrintPreviewFragment newInstance(UploadResultBean.Result result, Spec spec) {
        PrintPreviewFragment previewFragment = new PrintPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        bundle.putSerializable("spec", spec);
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be loaded before onCreateView, which uses result unguarded.
        specCounter = new PreferenceHelper(getContext());
        binding = new io.reactivex.disposables.CompositeDisposable();
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_print_preview, container, false);
        // Runs before setupRecyclerView, so the pass/fail visibility is set before the first print
        // image loads; the handler is attached last.
        updateCheckView();
        setupRecyclerView();
        viewBinding.setHandler(new ButtonHandler());
        return viewBinding.getRoot();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() keeps the composite usable for the next onResume and cancels a tip still inside
        // its 100 ms delay.
        if (binding != null) binding.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreviewActivity) getActivity()).onPreviewResumed();

        // Each resume, including returns from screens opened here, adds one to this spec's count.
        String specId = spec.getSpec_id();
        specCounter.increaseCount(specId);
        Logger.debug("specId: " + specId);

        Integer number = specCounter.getCount(specId);
        Logger.debug("number: " + number);

        // 同一规格预览次数达到6次时弹出提示
        if (number >= 6) {
            // Reset first, so the tip shows once each time the count reaches 6.
            specCounter.resetCount(specId);
            // delay emits on the computation scheduler, so observeOn(mainThread) brings onNext
            // back to the thread where fragment transactions must run.
            Observable.just(PreviewTipDialog.newInstance())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PreviewTipDialog>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Tracked so onStop can cancel it.
                            binding.add(d);
                        }

                        @Override
                        public void onNext(PreviewTipDialog value) {
                            Logger.debug("onNext");
                            if (value != null && !value.isAdded()) {
                                // Null once the fragment is detached; the tip is then skipped.
                                FragmentManager fragmentManager = getFragmentManager();
                                if (fragmentManager != null) {
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    fragmentTransaction.add(value, "tip");
                                    fragmentTransaction.commit();
                                    fragmentTransaction.show(value);
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            Logger.error(e.getMessage());
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void setupRecyclerView() {
        // All three lists come from the result. urls must be non-empty for the modulo arithmetic,
        // and printUrls must be non-null with entries at those indices.
        urls = result.getUrl();
        List<Integer> size = result.getSize();
        printUrls = result.getUrl_print();

        final DisplayHelper mTool = new DisplayHelper(getActivity());
        // 46dp in pixels for this density, handed to ScrollZoomLayoutManager.
        int contentWidth = mTool.dp2px(46.0F);
        final ScrollZoomLayoutManager layoutManager = new ScrollZoomLayoutManager(getActivity(), contentWidth, true);
        viewBinding.recyclerView.setLayoutManager(layoutManager);
        adapter = new PrintPreviewAdapter(getActivity(), urls, size, viewBinding.recyclerView, 0);
        viewBinding.recyclerView.setAdapter(adapter);

        adapter.setOnClickImageListener(new PrintPreviewAdapter.OnHidePrintClickListener() {
            @Override
            public void onImageClick(String url, int p, int size) {
                Logger.debug("onclick---"+p+"---"+layoutManager.getCurrentPosition());
                viewBinding.recyclerView.smoothScrollToPosition(p);
                // Adapter positions are compared directly; a different one only scrolls and leaves
                // the preview to onCentered.
                if (p != layoutManager.getCurrentPosition()) {
                    pendingPreview = true;
                } else {
                    // Already centred: opens immediately, using the listener's third argument as
                    // the url index.
                    openPreview(size);
                }
            }

        });

        viewBinding.recyclerView.addOnScrollListener(new CenterScrollListener(new CenterScrollListener.ScrollStateListener() {
            @Override
            public void onCentered(View view, int pos) {
                // 列表循环滚动，取余得到实际位置
                int currentItem = pos % urls.size();
                adapter.notifyDataSetChanged();
                // Example: with 4 variants, adapter position 9 gives currentItem 1, whose print
                // layout loads next.
                currentPosition = currentItem;
                loadImage("http://images.example/" + printUrls.get(currentItem));

                // 判断是否需要预览
                if (pendingPreview) {
                    openPreview(currentItem);
                } else {
                    // 背景颜色提示，只在第一次的时候
                    if (!specCounter.isSaveTipShown()) {
                        // Set before showing, so no later centring repeats it.
                        specCounter.setSaveTipShown(true);
                        CustomDialog.newInstance("提示", "多个背景色的证件照，一次只可以保存当前选中的背景色", 8).show(getFragmentManager(), "save_tip");
                    }
                }
            }
        }));
        // Loads the print image for the item centred at setup, before any centring callback has
        // run.
        int position = layoutManager.getCurrentPosition() % urls.size();
        Logger.debug("position: " + position);
        loadImage("http://images.example/" + printUrls.get(position));
    }

    /**
     * Opens the full preview of urls[size]; result.getSize() must be an ArrayList for the cast.
     * Clears pendingPreview and turns off the transition animation.
     */
    private void openPreview(int size) {
        PreviewPictureActivity.start(getActivity(), urls.get(size), (ArrayList<Integer>) result.getSize());
        pendingPreview = false;
        getActivity().overridePendingTransition(0, 0);
    }

    private void loadImage(String url) {
        // The Universal Image Loader singleton must be initialised before this is called; the
        // image is fetched and shown in printImage asynchronously.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, viewBinding.printImage);
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        // Without arguments, result and spec stay null.
        if (arguments != null) {
            result = (UploadResultBean.Result) (arguments.getSerializable("result"));
            spec = (Spec) (arguments.getSerializable("spec"));
        }
    }

    private void updateCheckView() {
        // A check of 0 is a failure: printImage, passNotice and passAction are hidden and
        // failAction is shown. Any other value shows printImage, passNotice and passAction
        // instead.
        if (result.getCheck() == 0) {
            viewBinding.checkResultText.setText("未通过合规性检测");
            viewBinding.checkResultText.setTextColor(Color.parseColor("#ff4e72"));
            viewBinding.failNotice.setVisibility(View.VISIBLE);
            viewBinding.printImage.setVisibility(View.GONE);
            viewBinding.passNotice.setVisibility(View.GONE);

            viewBinding.failAction.setVisibility(View.VISIBLE);
            viewBinding.passAction.setVisibility(View.GONE);
        } else {
            viewBinding.checkResultText.setText("已通过合规性检测，不合格全额退款");
            viewBinding.checkResultText.setTextColor(Color.parseColor("#222222"));

            viewBinding.printImage.setVisibility(View.VISIBLE);
            viewBinding.passNotice.setVisibility(View.VISIBLE);
            viewBinding.passAction.setVisibility(View.VISIBLE);
            viewBinding.failAction.setVisibility(View.GONE);
        }
    }

    /**
     * Layout-bound handler; every method reads currentPosition at click time.
     */
    public class ButtonHandler {

        /**
         * Opens the camera with the same spec; the host is not finished, so Back returns here.
         */
        public void onCameraClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, CameraActivity.class);
            intent.putExtra("spec", spec);
            startActivity(intent);
        }

        /**
         * Unlike PreviewFragment's handler, composingUrl has no empty fallback, so url_print must
         * hold an entry at currentPosition.
         */
        public void onPaymentClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("fee", result.getFee());
            intent.putExtra("order_id", result.getOrder_id());
            intent.putExtra("serial_number", result.getSerial_number());
            intent.putExtra("back_number", currentPosition);
            intent.putExtra("spec_id", String.valueOf(spec.getSpec_id()));
            intent.putExtra("url", urls.get(currentPosition));
            intent.putExtra("is_print", result.getIs_print());

            intent.putExtra("spec_name",spec.getName());
            intent.putExtra("order_id_print", result.getOrder_id_print());
            intent.putExtra("composingUrl", result.getUrl_print().get(currentPosition));
            startActivity(intent);
        }

        /**
         * Hands the order ids, serial number, the centred print layout and its index to
         * ComposingWebPageActivity.
         */
        public void onComposingClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, ComposingWebPageActivity.class);
            intent.putExtra("order_id_print", result.getOrder_id_print());
            intent.putExtra("serial_number", result.getSerial_number());
            intent.putExtra("composingUrl", result.getUrl_print().get(currentPosition));
            intent.putExtra("order_id", result.getOrder_id());
            intent.putExtra("back_number", currentPosition);

            intent.putExtra("spec_name",spec.getName());
            startActivity(intent);
        }

        public void onPayRuleClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, WebPageActivity.class);
            startActivity(intent);
        }

        /**
         * Builds the detail URI from the fixed image host and the centred variant's path.
         */
        public void loadMore() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, DetectionInfoActivity.class);
            intent.putExtra("result", result.getCheck_result());
            intent.putExtra("spec", spec);
            intent.putExtra("uri", Uri.parse("http://images.example/" + result.getUrl().get(currentPosition)));
            startActivity(intent);
        }

        /**
         * Same as onPaymentClick, plus isChecked.
         */
        public void onPayClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, PaymentActivity.class);
            intent.putExtra("fee", result.getFee());
            intent.putExtra("order_id", result.getOrder_id());
            intent.putExtra("serial_number", result.getSerial_number());
            intent.putExtra("spec_id", String.valueOf(spec.getSpec_id()));
            intent.putExtra("isChecked", result.getCheck());
            intent.putExtra("back_number", currentPosition);
            intent.putExtra("url", urls.get(currentPosition));
            intent.putExtra("is_print", result.getIs_print());
            intent.putExtra("spec_name", spec.getName());
            intent.putExtra("order_id_print", result.getOrder_id_print());
            intent.putExtra("composingUrl", result.getUrl_print().get(currentPosition));
            startActivity(intent);
        }
    }
}
