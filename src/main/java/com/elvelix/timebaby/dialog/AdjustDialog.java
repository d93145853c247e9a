/*
 * Shows a vertical list of items through AdjustDialogAdapter in a custom-themed dialog, with a
 * bottom text that closes it. The adapter is built in the constructor, so setItems and
 * setItemClickListener can be called before the dialog is first shown. onCreate only attaches that
 * adapter to the RecyclerView.
 */
package com.elvelix.timebaby.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.AdjustDialogAdapter;

import java.util.List;

public class AdjustDialog extends Dialog {
    private RecyclerView recyclerView;
    private AdjustDialogAdapter adapter;

    public AdjustDialog(Context context) {
        super(context, R.style.Theme_CustomDialog);
        adapter = new AdjustDialogAdapter(context);
    }

    public void setItemClickListener(ItemAdapter.OnItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setItems(List items) {
        adapter.setItems(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_adjust);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        // Buttons are laid out in a vertical list.
        RecyclerViewUtils.setVertical(recyclerView);
        recyclerView.setAdapter(adapter);
        findViewById(R.id.bottomTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bottom text only dismisses and sends no item callback.
                dismiss();
            }
        });
    }
}
