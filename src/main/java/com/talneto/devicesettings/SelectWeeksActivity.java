/*
 * Multi-choice version of the week picker. Every name in the weeks array becomes a
 * MultipleSelectBean whose int value is its index, and clicking a row's child view toggles that
 * bean's check flag. The confirm button collects the checked beans and returns them under
 * "SelectWeeks". With none checked it shows a toast and stays open. Back finishes without setting
 * a result.
 */
package com.talneto.devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talneto.entity.MultipleSelectBean;
import com.renlavel.main.entity.ToastUtils;
import com.renlavel.main.list.Hzts323MultipleSelectAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.xvrview.R;

import java.util.ArrayList;
import java.util.List;

public class SelectWeeksActivity extends Activity{
    private Hzts323MultipleSelectAdapter adapter;

    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, SelectWeeksActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_weeks);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.menu_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<MultipleSelectBean> list = new ArrayList<>();
                // Walks the adapter's data in order, so the result follows the weeks-array order,
                // not the order the user ticked the days.
                for(MultipleSelectBean bean: adapter.getData()){
                    if(bean.isCheck()){
                        list.add(bean);
                    }
                }
                // An empty selection is refused here, so a caller receiving RESULT_OK always gets
                // at least one bean.
                if(list.size() == 0){
                    ToastUtils.showToast(SelectWeeksActivity.this, R.string.no_date_selected);
                }else {
                    Intent intent = new Intent();
                    // The cast matches putParcelableArrayListExtra's ArrayList<? extends
                    // Parcelable> parameter; list is the ArrayList built just above.
                    intent.putParcelableArrayListExtra("SelectWeeks", (ArrayList<? extends Parcelable>) list);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        RecyclerView recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Hzts323MultipleSelectAdapter(R.layout.item_multiple_select);
        adapter.bindToRecyclerView(recycler);
        // Child-view clicks drive the toggle, not whole-row clicks, so which views count depends
        // on the adapter and the item layout.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the bean's flag is flipped; no adapter notify call is made here.
                SelectWeeksActivity.this.adapter.getData().get(position).setCheck(!SelectWeeksActivity.this.adapter.getData().get(position).isCheck());
            }
        });

        String[] weekNames = getResources().getStringArray(R.array.weeks);
        List<MultipleSelectBean> list = new ArrayList<>();
        for(int i=0; i<weekNames.length; i++){
            MultipleSelectBean bean = new MultipleSelectBean();
            // The index becomes the value a caller reads back, e.g. the third name in weeks yields
            // 2.
            bean.setIntValue(i);
            bean.setText(weekNames[i]);
            list.add(bean);
        }

        adapter.replaceData(list);
    }
}
