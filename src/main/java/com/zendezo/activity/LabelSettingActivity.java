/*
 * Lets the user pick tags for a player profile or a team in two grids, whose captions show the
 * selected count out of 1 and out of 3. onCreate reads the tag type and the already selected ids
 * from the intent and loads cached tags through PlayerTags.loadTags. handleBack builds both grids
 * and fills them through refreshLabels. loadData then requests fresh tags from ZendezoApi, with
 * LabelLoadCallback receiving the response. The title-bar confirm button returns the selected ids
 * and names of both grids as one result.
 */
package com.zendezo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendezo.R;
import com.zendezo.api.ZendezoApi;
import com.zendezo.model.PlayerTags;
import com.zendezo.ui.adapter.LabelGridAdapter;
import com.zendezo.ui.widget.LoadingDialog;
import com.zendezo.ui.widget.WrapContentGridView;

import java.util.ArrayList;

/**
 * 个人，球队标签设置页面
 */

public class LabelSettingActivity extends TitleBarActivity {
    private WrapContentGridView levelGrid;
    private LabelGridAdapter levelAdapter;
    private WrapContentGridView technologyGrid;
    private LabelGridAdapter technologyAdapter;
    /**
     * Cached tags, possibly null. While it is null, refreshLabels changes nothing,
     * onRightViewClick sets no result and loadData shows the loading dialog.
     */
    PlayerTags labelData;
    LoadingDialog loadingDialog;
    TextView levelTitle;
    TextView technologyTitle;
    /**
     * Ids passed in by the caller; refreshLabels marks every tag in either grid whose value
     * appears in this list.
     */
    private ArrayList<Integer> selectedLabelIds;
    /**
     * Values of the type extra; every check compares against TYPE_TEAM, so any other value is
     * handled as individual.
     */
    public static final int TYPE_INDIVEDUAL = 0;
    public static final int TYPE_TEAM = 1;
    int labelType = TYPE_INDIVEDUAL;
    /**
     * Handed to the adapters in handleBack; refreshLabels clears and refills these same lists in
     * place before calling notifyDataSetChanged.
     */
    private ArrayList<PlayerTags.Tag> levelLabels = new ArrayList<PlayerTags.Tag>();
    private ArrayList<PlayerTags.Tag> technologyLabels = new ArrayList<PlayerTags.Tag>();

    /**
     * Sets the title and confirm label, then builds the grids: the first adapter is given 1 and
     * the second 3, matching the /1 and /3 shown in the captions. It ends with refreshLabels,
     * which replaces a grid's tags only when the source list for the current type is non-null. It
     * then selects preselected values in grid order: with preselected [5, 12] and first-grid
     * values 3, 5, 7, only 5 is selected. Each caption becomes the category name plus " (n/1)" or
     * " (n/3)".
     */
    private void handleBack() {
        //显示返回按钮
        showBackButton();
        //设置标题栏名字，根据标签类型判断
        if (labelType == TYPE_TEAM) {
            setTitle("球队标签");
        } else {
            setTitle("个人标签");
        }
        //设置标题栏右边标签，“确定”按钮。
        showRightLabel(R.string.sure);
        //球员级别筛选的文字
        levelTitle = (TextView) findViewById(R.id.lebal_level_title);
        //技术风格风格筛选的文字
        technologyTitle = (TextView) findViewById(R.id.lebal_technology_title);
        //球员级别网络宫格控件
        levelGrid = (WrapContentGridView) findViewById(R.id.lebal_level_gridview);
        //技术风格化网络宫格宫格控件
        technologyGrid = (WrapContentGridView) findViewById(R.id.lebal_technology_gridview);
        //实例化球员级别宫格数据适配器
        levelAdapter = new LabelGridAdapter(this,
                levelLabels, 1);
        //为球员级别宫格添加数据适配器
        levelGrid.setAdapter(levelAdapter);
        //为球员级别宫格添加筛选事件监听器
        levelAdapter.setListener(new LabelOneCountListener(this));
        //实例化技术风格化宫格数据适配器
        technologyAdapter = new LabelGridAdapter(this, technologyLabels, 3);
        //为技术风格实华宫格添加数据适配器
        technologyGrid.setAdapter(technologyAdapter);
        //为技术风格实华宫格添加筛选事件监听器
        technologyAdapter.setListener(new LabelThreeCountListener(this));
        //刷新标签
        refreshLabels();
    }

    /**
     * The dialog is created once and can be cancelled, and it is shown only when nothing is
     * cached. The request is sent either way, so cached tags stay visible until LabelLoadCallback
     * handles the response.
     */
    private void loadData() {
        //如果标签数据为空，显示缓冲。
        if (labelData == null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.setMessage("数据加载中");
            loadingDialog.setCancelable(true);
            loadingDialog.showLoading();
        }
        //请求标签数据
        ZendezoApi.getLabels(new LabelLoadCallback(this));
    }

    /**
     * 刷新标签
     */
    final void refreshLabels() {
        //如果标签数据不为空
        if (labelData != null) {
            //如果标签类型是球队标签
            if (labelType == TYPE_TEAM) {
                //如果标签数据中球队标签的球员级别标签数据不为空
                if (labelData.teamTagsFirst != null) {
                    //清空球员级别数据
                    levelLabels.clear();
                    //添加球队类标签数据
                    levelLabels.addAll(labelData.teamTagsFirst);
                }
            } else if (labelData.playerTagsFirst != null) {//如果标签类型不是球员球队标签，如果是个人标签
                //清空球员级别标签
                levelLabels.clear();
                //添加个人标签数据
                levelLabels.addAll(labelData.playerTagsFirst);
            }
            //如果外部传递的已选择的标签id数据不为空
            if (selectedLabelIds != null) {
                //创建球员级别已选中的球员标签id数据
                ArrayList<Integer> ids = new ArrayList<Integer>();
                //创建球员级别已选中的标标签名字
                ArrayList<String> names = new ArrayList<String>();
                //遍历
                for (PlayerTags.Tag tag : levelLabels) {
                    //如果外部传递的已选择的标签数据包含当前遍历的标签id
                    if (selectedLabelIds.contains(tag.value)) {
                        //将其添加到球员级别已选中的 id数据
                        ids.add(tag.value);
                        //将其添加到球员级别已选中的名字数据
                        names.add(tag.name);
                    }
                }
                //为球员级别宫格设置选中数据
                levelAdapter.setSelection(ids, names);
            }
            //刷新球员级别宫格。
            levelAdapter.notifyDataSetChanged();
            //如果标签类型是球队标签
            if (labelType == TYPE_TEAM) {
                //如果标签数据中技术风格化标签的球员级别标签数据不为空
                if (labelData.teamTagsSecond != null) {
                    //清空技术风格化级别数据
                    technologyLabels.clear();
                    //添加球队类标签标签数据
                    technologyLabels.addAll(labelData.teamTagsSecond);
                }
            } else if (labelData.playerTagsSecond != null) {//如果标签类型不是球员球队标签，如果是个人标签
                //清空技术风格化标签
                technologyLabels.clear();
                //添加个人标签技术风格化标签数据
                technologyLabels.addAll(labelData.playerTagsSecond);
            }
            //如果外部传递的已选择的标签id数据不为空
            if (selectedLabelIds != null) {
                ////创建技术风格化已选中的球员标签id数据
                ArrayList<Integer> ids = new ArrayList<Integer>();
                //创建技术风格化已选中的标标签名字
                ArrayList<String> names = new ArrayList<String>();
                //遍历
                for (PlayerTags.Tag tag : technologyLabels) {
                    //如果外部传递的已选择的标签数据包含当前遍历的标签id
                    if (selectedLabelIds.contains(tag.value)) {
                        //将其添加到技术风格已选中的 id数据
                        ids.add(tag.value);
                        //将其添加到技术风格已选中的名字数据
                        names.add(tag.name);
                    }
                }
                //为技术风格宫格设置选中数据
                technologyAdapter.setSelection(ids, names);
            }
            //刷新技术风格化宫格
            technologyAdapter.notifyDataSetChanged();

            //如果标签类型是球队标签
            if (labelType == TYPE_TEAM) {
                //如果标签数据的球队标签类型
                if (labelData.teamTypeFirst != null) {
                    //将球队标签类型第一项标签名字显示
                    levelTitle.setText(labelData.teamTypeFirst + " (" + levelAdapter.getSelectedCount() + "/1)");
                }
                //如果标签数据的球队标签类型
                if (labelData.teamTypeSecond != null) {
                    //将球队标签第二类标签名字显示
                    technologyTitle.setText(labelData.teamTypeSecond + " (" + technologyAdapter.getSelectedCount() + "/3)");
                }
            } else {//标签类型不是球队标签，是个人标签
                //如果标签数据的个人标签类型
                if (labelData.playerTypeFirst != null) {
                    //将个人标签类型第一项标签名字显示
                    levelTitle.setText(labelData.playerTypeFirst + " (" + levelAdapter.getSelectedCount() + "/1)");
                }
                //如果标签数据的个人标签类型
                if (labelData.playerTypeSecond != null) {
                    //将个人标签类型第二项标签名字显示
                    technologyTitle.setText(labelData.playerTypeSecond + " (" + technologyAdapter.getSelectedCount() + "/3)");
                }
            }
        }
    }

    //确定按钮，返回已选中的标签
    @Override
    protected void onRightViewClick() {
        //如果标签数据不为空
        if (labelData != null) {
            // Ids and names are appended first grid, then second grid: a first-grid selection [5]
            // and second-grid selection [9, 12] return ids [5, 9, 12]. Without tag data no result
            // is set, and the activity still finishes, leaving the caller the default cancelled
            // result.
            Intent intent = new Intent();
            ArrayList<Integer> ids = new ArrayList<Integer>();
            ArrayList<String> names = new ArrayList<String>();
            //将标签标签第一项已选筛选条件加入。
            ids.addAll(levelAdapter.getSelectedIds());
            names.addAll(levelAdapter.getSelectedNames());
            //将标签标签第二项已选筛选条件加入。
            ids.addAll(technologyAdapter.getSelectedIds());
            names.addAll(technologyAdapter.getSelectedNames());
            //将筛选结果传递回
            intent.putExtra(SELESTED_LABEL_VALUE, ids);
            intent.putExtra(SELESTED_LEVEL_LABEL_NAME, names);
            setResult(android.app.Activity.RESULT_OK, intent);
        }
        finish();
    }

    /**
     * Intent keys: TYPE selects team or individual, SELESTED_LABEL_VALUE carries ids both into
     * this screen and back out, and SELESTED_LEVEL_LABEL_NAME carries the returned names.
     */
    public static final String TYPE = "type";
    public static final String SELESTED_LABEL_VALUE = "label_value";
    public static final String SELESTED_LEVEL_LABEL_NAME = "level_label_name";

    /**
     * The type, preselected ids and cached tags are all read before handleBack, because its title
     * and its first refreshLabels call depend on them; the network load starts only after the
     * grids exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //调用父类oncreate函数
        super.onCreate(savedInstanceState);
        //显示内容界面。
        setContentView(R.layout.activity_label_setting);
        //获取标签类型
        labelType = getIntent().getIntExtra(TYPE, TYPE_INDIVEDUAL);
        //获取已选中的标签id数据
        selectedLabelIds = getIntent().getIntegerArrayListExtra(SELESTED_LABEL_VALUE);
        //标签数据
        labelData = PlayerTags.loadTags();
        //初始化界面
        handleBack();
        //加载标签数据
        loadData();
    }
}
