/*
 * A binding written by hand over an inflated root: the constructor looks each view up by id once,
 * setHandler wires four clicks to a PreviewFragment.ButtonHandler, and the data binding hooks do
 * nothing, since the binding has no variables or observed fields.
 */
package com.cymezo.zuimeiphoto.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.cymezo.zuimeiphoto.R;
import com.cymezo.zuimeiphoto.fragment.PreviewFragment;

/**
 * Binding of layout/fragment_preview: its views, and the handler's methods on their clicks.
 */
public class FragmentPreviewBinding extends ViewDataBinding {
    public final RecyclerView recyclerView;
    public final TextView checkResultText;
    public final View failNotice;
    public final View failDetail;
    public final View failHint;
    public final TextView actionButton;

    public FragmentPreviewBinding(View root) {
        // No binding component and zero local fields, so there is no observed field whose change
        // could reach onFieldChange.
        super((Object) null, root, 0);
        recyclerView = root.findViewById(R.id.recycler_view);
        checkResultText = root.findViewById(R.id.check_result_text);
        failNotice = root.findViewById(R.id.fail_notice);
        failDetail = root.findViewById(R.id.fail_detail);
        failHint = root.findViewById(R.id.fail_hint);
        actionButton = root.findViewById(R.id.action_button);
    }

    /**
     * Call after the constructor; pay_rule, load_more and payment are looked up from the root
     * again on each call, and a second call replaces all four listeners.
     */
    public void setHandler(final PreviewFragment.ButtonHandler handler) {
        actionButton.setOnClickListener(v -> handler.onPrimaryClick());
        getRoot().findViewById(R.id.pay_rule).setOnClickListener(v -> handler.onPayRuleClick());
        getRoot().findViewById(R.id.load_more).setOnClickListener(v -> handler.loadMore());
        getRoot().findViewById(R.id.payment).setOnClickListener(v -> handler.onPaymentClick());
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object value) {
        // False tells the caller that this binding has no variable with that id.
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
