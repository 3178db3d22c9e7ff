/*
 * Lets the user adjust the ability values of a player or team on a net chart and a list, with a
 * count of points still free to spend. The caller passes the names, current values, optional
 * averages and free points in the intent. The adapter works on a copy of the values and tracks the
 * points. On confirm, the adapter's values and remaining points go back as RESULT_OK extras, under
 * the same keys they arrived with.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.ui.adapter.AbilitySettingAdapter;
import com.zendezo.ui.widget.view.NetChartView;

import java.util.ArrayList;

/**
 * 个人，球队能力值设置页面：拖动各项能力值分配剩余点数，确定后把能力值和剩余点数返回给调用方
 */
public class AbilitySettingActivity extends TitleBarActivity {
    public static final String EXTRA_NAME_LIST = "name_list";
    public static final String EXTRA_AVG_DATA_LIST = "avg_data_list";
    public static final String EXTRA_DATA_LIST = "data_list";
    public static final String EXTRA_ADD_POINT = "add_point";
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_INDIVEDUAL = 0;
    public static final int TYPE_TEAM = 1;

    ArrayList<String> nameList;
    NetChartView chartView;
    TextView pointCountView;
    private AbilitySettingAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ability_setting);
        // A missing type falls back to the individual view; only the title depends on it.
        int type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_INDIVEDUAL);
        nameList = getIntent().getStringArrayListExtra(EXTRA_NAME_LIST);
        ArrayList<Integer> values = getIntent().getIntegerArrayListExtra(EXTRA_DATA_LIST);
        // Free points default to 0 when the caller passes none.
        int addPoint = getIntent().getIntExtra(EXTRA_ADD_POINT, 0);
        //平均值以double[]传入，图表需要列表
        ArrayList<Double> avgList = null;
        double[] avgs = getIntent().getDoubleArrayExtra(EXTRA_AVG_DATA_LIST);
        // Averages are optional; without them the chart receives a null average list.
        if (avgs != null) {
            avgList = new ArrayList<Double>();
            for (double avg : avgs) {
                avgList.add(avg);
            }
        }
        //调整在副本上进行，取消时调用方的数据不变
        values = values == null ? new ArrayList<Integer>() : new ArrayList<Integer>(values);

        showBackButton();
        setTitle(type == TYPE_TEAM ? "球队能力值" : "个人能力值");
        showRightLabel(R.string.sure);

        chartView = (NetChartView) findViewById(R.id.ability_setting_chart);
        // The chart and the adapter are given the same values list object.
        chartView.setData(nameList, avgList, values);
        pointCountView = (TextView) findViewById(R.id.ability_setting_point_tv);
        pointCountView.setText("" + addPoint);
        ListView listView = (ListView) findViewById(R.id.ability_setting_listview);
        adapter = new AbilitySettingAdapter(this, nameList, values, addPoint);
        // The listener is built from the activity, and chartView and pointCountView are
        // package-private fields it can reach.
        adapter.setListener(new AbilitySettingListener(this));
        listView.setAdapter(adapter);
    }

    //确定按钮，返回设置后的能力值和剩余点数
    @Override
    protected void onRightViewClick() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_DATA_LIST, adapter.getValues());
        // The adapter's offset is returned as the points left over, under the same key the
        // starting count came in with.
        intent.putExtra(EXTRA_ADD_POINT, adapter.getOffset());
        setResult(RESULT_OK, intent);
        finish();
    }
}
