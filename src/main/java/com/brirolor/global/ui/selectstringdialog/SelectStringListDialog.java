/*
 * Dialog that shows a title and a list of strings. onCreate inflates the layout and binds the
 * items through an ArrayAdapter. A tap dismisses the dialog and then reports the tapped position
 * to the listener.
 */
package com.brirolor.global.ui.selectstringdialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;

import java.util.List;

/**
 * 带标题的字符串列表对话框，点一项即回调并关闭。
 */
public class SelectStringListDialog extends Dialog {

    private final String title;
    private final OnSelectStringListener listener;
    private final List<String> items;

    public SelectStringListDialog(Context context, String title, OnSelectStringListener listener, List<String> items) {
        super(context);
        this.title = title;
        this.listener = listener;
        this.items = items;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_string_list);
        ((TextView) findViewById(R.id.tv_select_title)).setText(title);
        ListView listView = findViewById(R.id.lv_select_string);
        // ArrayAdapter shows each item's toString in item_select_string; since no text view id is
        // given, that layout's root must be a TextView.
        listView.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_select_string, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying. position is the zero-based index into items, e.g.
                // tapping the third row reports 2. A null listener only closes the dialog.
                dismiss();
                if (listener != null) listener.onSelected(position);
            }
        });
    }
}
