/*
 * Picker screen that lists the items passed as the Serializable "models" extra. A tap returns the
 * chosen item as "model" with RESULT_OK and closes the screen.
 */
package com.elvelix.timebaby.activity;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.valmeren.viewlib.adapter.ItemAdapter;
import com.valmeren.viewlib.util.RecyclerViewUtils;
import com.elvelix.timebaby.R;
import com.elvelix.timebaby.adapter.TextListAdapter;

import java.io.Serializable;
import java.util.List;

public class ChooseOrgzActivity extends BaseActivity {
    
    private RecyclerView recyclerView;
    private TextListAdapter adapter;

    @Override
    protected void initView() {
        titleBar.setTitle("请选择机构");
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        RecyclerViewUtils.setVertical(recyclerView);
        adapter = new TextListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setItems((List) getIntent().getSerializableExtra("models"));
        adapter.setOnItemClickListener(new ItemAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object item) {
                // Puts the choice on the launching intent, so the result also carries "models"
                // back. The item must be Serializable.
                getIntent().putExtra("model", (Serializable) item);
                setResult(RESULT_OK, getIntent());
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentWithDefaultTitle(R.layout.act_choose_orgz);
    }
}
