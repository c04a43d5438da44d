/*
 * A binding written by hand over an inflated root: the constructor keeps seven views found by id,
 * setHandler routes six clicks to a PrintPreviewFragment.ButtonHandler, and the data binding hooks
 * do nothing, as the binding has no variables or observed fields.
 */
package com.cymezo.zuimeiphoto.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.fragment.PrintPreviewFragment;

/**
 * Binding of layout/fragment_print_preview: its views, and the handler's methods on their clicks.
 */
public class FragmentPrintPreviewBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final ImageView printImage;
    public final TextView checkResultText;
    public final View failNotice;
    public final View passNotice;
    public final View failAction;
    public final View passAction;

    public FragmentPrintPreviewBinding(View root) {
        // Zero local fields: nothing is observed, so onFieldChange has nothing to handle.
        super((Object) null, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        printImage = root.findViewById(R.id.print_image);
        checkResultText = root.findViewById(R.id.check_result_text);
        failNotice = root.findViewById(R.id.fail_notice);
        passNotice = root.findViewById(R.id.pass_notice);
        failAction = root.findViewById(R.id.fail_action);
        passAction = root.findViewById(R.id.pass_action);
    }

    public void setHandler(final PrintPreviewFragment.ButtonHandler handler) {
        // Camera and pay are searched only inside failAction, and payment and composing only
        // inside passAction, so each is the button of that container; both containers must have
        // been found by the constructor, or this throws a NullPointerException.
        failAction.findViewById(R.id.camera).setOnClickListener(v -> handler.onCameraClick());
        failAction.findViewById(R.id.pay).setOnClickListener(v -> handler.onPayClick());
        passAction.findViewById(R.id.payment).setOnClickListener(v -> handler.onPaymentClick());
        passAction.findViewById(R.id.composing).setOnClickListener(v -> handler.onComposingClick());
        // pay_rule and load_more come from the whole root and are looked up again on each call; a
        // second call replaces every listener.
        getRoot().findViewById(R.id.pay_rule).setOnClickListener(v -> handler.onPayRuleClick());
        getRoot().findViewById(R.id.load_more).setOnClickListener(v -> handler.loadMore());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }
}
