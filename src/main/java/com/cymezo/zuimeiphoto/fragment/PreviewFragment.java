/*
 * Shows the result of an uploaded ID photo as a looping, zoom-scrolling carousel of image
 * variants, with a pass/fail banner and buttons that lead to retaking, payment, rules or detection
 * details. The result and spec arrive as serialized arguments in onCreate and must be present
 * before onCreateView, which reads them unguarded to build the carousel and banner. Scrolling
 * keeps currentPosition on the centred variant, and every button reads it to pick which URL goes
 * to the next screen. Each onResume bumps a per-spec counter in PreferenceHelper and, once it
 * reaches 6, shows PreviewTipDialog after a short delay whose subscription onStop cancels.
 */
package com.cymezo.zuimeiphoto.fragment;

import android.app.Activity;
import android.content.Intent;
import androidx.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.util.Log;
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
import com.cymezo.idPhotoVerify.view.activity.PaymentActivity;
import com.cymezo.idPhotoVerify.view.activity.WebPageActivity;
import com.cymezo.zuimeiphoto.databinding.FragmentPreviewBinding;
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
 * 证件照预览界面
 */

public class PreviewFragment extends Fragment {

    /**
     * Upload outcome read from the arguments; its url, size and url_print lists are all indexed by
     * currentPosition.
     */
    private UploadResultBean.Result result;
    private Spec spec;
    private List<String> urls = new ArrayList<>();
    /**
     * Rx subscriptions started in onResume, kept here so onStop can cancel them.
     */
    private io.reactivex.disposables.CompositeDisposable binding;
    private FragmentPreviewBinding viewBinding;
    PrintPreviewAdapter adapter;
    /**
     * Index into urls of the centred carousel item, already reduced modulo urls.size(); stays 0
     * until the first onCentered callback.
     */
    private int currentPosition;
    /**
     * Stores per-spec preview counts and the one-time save-tip flag.
     */
    private PreferenceHelper specCounter;
    /**
     * Set when an off-centre item is tapped; the next onCentered opens the centred item's full
     * preview, and openPreview clears it.
     */
    private boolean pendingPreview;

    /**
     * Packs result and spec as Serializable arguments so they survive fragment recreation;
     * loadArguments reads them back under the same keys. It returns a new fragment and leaves the
     * instance it is called on untouched.
     */
    public PreviewFragment newInstance(UploadResultBean.Result result, Spec spec) {
        PreviewFragment previewFragment = new PreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("result", result);
        bundle.putSerializable("spec", spec);
        previewFragment.setArguments(bundle);
        return previewFragment;
    }

    /**
     * Lets the host read which variant is centred.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are loaded here, before onCreateView, because the view setup dereferences
        // result without a null check.
        specCounter = new PreferenceHelper(getContext());
        binding = new io.reactivex.disposables.CompositeDisposable();
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        viewBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_preview, container, false);
        viewBinding.setHandler(new ButtonHandler());
        // Both setupRecyclerView and updateCheckView read result, so a fragment created without
        // arguments fails here.
        setupRecyclerView();
        updateCheckView();
        return viewBinding.getRoot();
    }

    @Override
    public void onStop() {
        super.onStop();
        // clear() rather than dispose() keeps the composite reusable, so the next onResume can add
        // a fresh tip subscription; it also cancels a tip still waiting out its 100 ms delay.
        if (binding != null && !binding.isDisposed()) binding.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((PreviewActivity) getActivity()).onPreviewResumed();

        // Every resume counts, including returns from the screens this fragment launches.
        String specId = spec.getSpec_id();
        specCounter.increaseCount(specId);
        Logger.debug("specId: " + specId);

        // Read back after increaseCount so the threshold check includes this resume.
        Integer number = specCounter.getCount(specId);
        Logger.debug("number: " + number);

        // 同一规格预览次数达到6次时弹出提示
        if (number >= 6) {
            // Reset before showing, so the count must climb back to 6 before the tip appears
            // again.
            specCounter.resetCount(specId);
            // delay emits on RxJava's computation scheduler by default, so observeOn(mainThread)
            // is what puts onNext back on the main thread, where fragment transactions must run.
            Observable.just(PreviewTipDialog.newInstance())
                    .delay(100, TimeUnit.MILLISECONDS)
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Observer<PreviewTipDialog>() {
                        @Override
                        public void onSubscribe(io.reactivex.disposables.Disposable d) {
                            // Registered so onStop can cancel the pending emission.
                            binding.add(d);
                        }

                        @Override
                        public void onNext(PreviewTipDialog value) {
                            Logger.debug("onNext");
                            if (value != null && !value.isAdded()) {
                                FragmentManager fragmentManager = getFragmentManager();
                                // getFragmentManager returns null once the fragment is detached;
                                // the tip is then dropped.
                                if (fragmentManager != null) {
                                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                    // Added by tag with no container, as a dialog fragment.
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
        // urls is replaced by the result's list; it must be non-empty, because every position
        // below is reduced modulo its size.
        urls = result.getUrl();

        final DisplayHelper mTool = new DisplayHelper(getActivity());
        // 46dp converted to pixels for the device density and passed to ScrollZoomLayoutManager.
        int size = mTool.dp2px(46.0F);
        final ScrollZoomLayoutManager layoutManager = new ScrollZoomLayoutManager(getActivity(), size, true);
        viewBinding.recyclerView.setLayoutManager(layoutManager);
        adapter = new PrintPreviewAdapter(getActivity(), urls, result.getSize(), viewBinding.recyclerView, 0);
        viewBinding.recyclerView.setAdapter(adapter);
        viewBinding.recyclerView.addOnScrollListener(new CenterScrollListener(new CenterScrollListener.ScrollStateListener() {
            @Override
            public void onCentered(View view, int pos) {
                // 列表循环滚动，取余得到实际位置
                int currentItem = pos % urls.size();
                // Example: with 3 variants, adapter position 7 gives currentItem 1, the second
                // variant.
                currentPosition = currentItem;
                // Redraws every item after the centred one changes.
                adapter.notifyDataSetChanged();

                // A tap on an off-centre item only scrolls; the preview opens here once the scroll
                // settles, showing whatever item ended up centred.
                if (pendingPreview) {
                    openPreview(currentItem);
                } else {
                    // 背景颜色提示，只在第一次的时候
                    if (!specCounter.isSaveTipShown()) {
                        // Set before showing, so later centring events never repeat the tip.
                        specCounter.setSaveTipShown(true);
                        CustomDialog.newInstance("提示", "多个背景色的证件照，一次只可以保存当前选中的背景色", 8).show(getFragmentManager(), "save_tip");
                    }
                }
            }
        }));

        adapter.setOnClickImageListener(new PrintPreviewAdapter.OnHidePrintClickListener() {
            @Override
            public void onImageClick(String url, int itemUrlPosition, int size) {
                Log.d("onclick", "---" + itemUrlPosition + "---" + layoutManager.getCurrentPosition());
                viewBinding.recyclerView.smoothScrollToPosition(itemUrlPosition);
                // Compares raw adapter positions, not modulo indices, to decide whether the tapped
                // item is already centred.
                if (itemUrlPosition != layoutManager.getCurrentPosition()) {
                    pendingPreview = true;
                } else {
                    // Already centred: opens at once, using the listener's third argument as the
                    // index into urls.
                    openPreview(size);
                }
            }

        });
        Logger.debug("position: " + (layoutManager.getCurrentPosition() % urls.size()));
    }

    /**
     * Starts the full-screen picture for urls[size] with the result's size list, which must be an
     * ArrayList for the cast to succeed. Clears pendingPreview so the next centring does not
     * reopen it, and overridePendingTransition(0, 0) turns off the enter and exit animation.
     */
    private void openPreview(int size) {
        PreviewPictureActivity.start(getActivity(), urls.get(size), (ArrayList<Integer>) result.getSize());
        pendingPreview = false;
        getActivity().overridePendingTransition(0, 0);
    }

    /**
     * Leaves result and spec null when no arguments were set.
     */
    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            result = (UploadResultBean.Result) (arguments.getSerializable("result"));
            spec = (Spec) (arguments.getSerializable("spec"));
        }
    }

    private void updateCheckView() {
        // A check value of 0 means the photo failed, and any other value counts as a pass. Failure
        // shows the three fail views and relabels the action button; a pass leaves those views as
        // the layout defines them.
        if (result.getCheck() == 0) {
            viewBinding.checkResultText.setText(getString(R.string.id_photo_check_fail));
            viewBinding.checkResultText.setTextColor(getResources().getColor(R.color.text_red));
            viewBinding.failNotice.setVisibility(View.VISIBLE);
            viewBinding.failDetail.setVisibility(View.VISIBLE);
            viewBinding.failHint.setVisibility(View.VISIBLE);
            viewBinding.actionButton.setText("重新拍照");
        } else {
            viewBinding.checkResultText.setText(getString(R.string.id_photo_check_pass));
            viewBinding.checkResultText.setTextColor(getResources().getColor(R.color.text_black));
            viewBinding.actionButton.setText("保存电子照");
        }
    }

    /**
     * Bound through setHandler so the layout can call these methods; each reads currentPosition at
     * click time to choose the variant.
     */
    public class ButtonHandler {

        public void onPrimaryClick() {
            Logger.debug("currentSelectPosition: " + currentPosition);
            // Uses the same test as updateCheckView. A failed check returns to the camera with the
            // same spec and finishes the host so Back does not come here; a pass goes to payment
            // for the centred variant.
            if (result.getCheck() == 0) {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, CameraActivity.class);
                intent.putExtra("spec", spec);
                startActivity(intent);
                PreviewFragment.this.getActivity().finish();
            } else {
                Activity activity = getActivity();
                Intent intent = new Intent(activity, PaymentActivity.class);
                intent.putExtra("fee", result.getFee());
                intent.putExtra("order_id", result.getOrder_id());
                intent.putExtra("serial_number", result.getSerial_number());
                intent.putExtra("back_number", currentPosition);
                intent.putExtra("spec_id", spec.getSpec_id());
                intent.putExtra("url", urls.get(currentPosition));
                intent.putExtra("is_print", result.getIs_print());

                intent.putExtra("spec_name",spec.getName());
                intent.putExtra("order_id_print", result.getOrder_id_print());
                // composingUrl falls back to an empty string when there are no print URLs; a
                // non-empty list must hold an entry at currentPosition.
                if(result.getUrl_print()!=null&&result.getUrl_print().size()>0){
                    intent.putExtra("composingUrl", result.getUrl_print().get(currentPosition));
                }else{
                    intent.putExtra("composingUrl", "");
                }
                startActivity(intent);
            }
        }

        public void onPayRuleClick() {
            Activity activity = getActivity();
            Intent intent = new Intent(activity, WebPageActivity.class);
            startActivity(intent);
        }

        /**
         * Sends the check details, the spec and a URI built by prefixing the fixed image host to
         * the centred variant's path.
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
         * Same payment hand-off as a passed onPrimaryClick, plus isChecked, with spec_id passed
         * through String.valueOf.
         */
        public void onPaymentClick() {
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

            intent.putExtra("spec_name",spec.getName());
            intent.putExtra("order_id_print", result.getOrder_id_print());
            if(result.getUrl_print()!=null&&result.getUrl_print().size()>0){
                intent.putExtra("composingUrl", result.getUrl_print().get(currentPosition));
            }else{
                intent.putExtra("composingUrl", "");
            }
            startActivity(intent);
        }
    }
}
