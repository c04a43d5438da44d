// Stand-in for Android-PickerView (not served): the options wheel shown as a single-choice AlertDialog.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ListView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {
    private final OptionsPickerBuilder options;
    private final List<T> items = new ArrayList<>();
    private int selected;

    public OptionsPickerView(OptionsPickerBuilder options) {
        this.options = options;
        this.selected = options.selectOption;
    }

    public void setPicker(List<? extends T> optionsItems) {
        items.clear();
        items.addAll(optionsItems);
    }

    public void show() {
        CharSequence[] labels = new CharSequence[items.size()];
        for (int i = 0; i < labels.length; i++) labels[i] = String.valueOf(items.get(i));
        if (selected < 0 || selected >= labels.length) selected = 0;
        AlertDialog dialog = new AlertDialog.Builder(options.context)
                .setTitle(options.titleText)
                .setSingleChoiceItems(labels, selected, (d, which) -> selected = which)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (selected < items.size()) {
                        ListView list = ((AlertDialog) d).getListView();
                        // The second and third indexes are always 0 here because this stub shows
                        // one flat list, unlike the library's picker, which can have up to three
                        // linked wheels.
                        options.listener.onOptionsSelect(selected, 0, 0, list);
                    }
                })
                .create();
        dialog.show();
        color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), options.cancelColor);
        color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), options.submitColor);
    }

    private static void color(Button button, int color) {
        if (button != null && color != 0) button.setTextColor(color);
    }
}
