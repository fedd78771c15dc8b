/*
 * Lists car-factory activity entries in a ListView. The rows are read from the notice database
 * through DBOperation.queryActivity and handed to CarFactoryAdapter. The screen is display only:
 * no click handling is registered here.
 */
package com.galvemex.car_treasure.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.adapter.CarFactoryAdapter;
import com.galvemex.car_treasure.model.TableContent;
import com.galvemex.car_treasure.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.library.util.UIUtil;

import java.util.List;

/**
 * 车厂活动
 */

public class CarFactoryActivity extends BaseActivity{

    private ListView mListView;
    private List<TableContent> contents ;
    private DBOperation operation;
    private CarFactoryAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_factory);
        initView();
    }

    @Override
    public void setupView() {
        mListView = UIUtil.findViewById(this,R.id.car_factory_lv);
    }

    @Override
    public void initData() {
        // Rows are read once from a readable database through queryActivity, then the database is
        // closed. The list is not reloaded on resume.
        NoticeDatabaseHelper helper = new NoticeDatabaseHelper(this);
        operation = new DBOperation(helper.getReadableDatabase());
        contents = operation.queryActivity();
        helper.close();
        // The adapter gets the list queried above, read while the database was still open.
        mAdapter = new CarFactoryAdapter(contents,this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void addListener() {

    }

    /**
     * setupView runs first so mListView exists before initData attaches the adapter; the title is
     * a literal string rather than a resource.
     */
    @Override
    public void initView() {
        setupView();
        initTitleBar("车厂活动");
        initLeftTv(R.string.function);
        initData();
        addListener();
    }

    @Override
    public void viewClick(View v) {

    }
}
