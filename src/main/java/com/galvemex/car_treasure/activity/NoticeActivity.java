/*
 * Shows stored notices in a list and opens a tapped notice's page in WebActivity. onCreate calls
 * initView, which runs setupView to open a readable database, load the notice rows once through
 * DBOperation and bind them to an inline adapter, and then sets up the title bar. The database
 * handle stays open for the activity's whole life because the item click listener writes through
 * the same DBOperation, and onDestroy closes it.
 */
package com.galvemex.car_treasure.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galvemex.car_treasure.R;
import com.galvemex.car_treasure.model.TableContent;
import com.galvemex.car_treasure.notice.data.NoticeDatabaseHelper;
import com.galvemex.car_treasure.notice.logic.DBOperation;
import com.galvemex.library.util.UIUtil;

import java.util.List;

@SuppressWarnings("deprecation")
public class NoticeActivity extends BaseActivity {

    /**
     * Opened in setupView and closed in onDestroy; DBOperation is built on this handle, so it has
     * to stay open while list clicks can still arrive.
     */
    private SQLiteDatabase db;
    private DBOperation operation;
    private ListView mNoticeLv;
    /**
     * The list returned by queryNotice in setupView; both the adapter and the click listener index
     * into it by list position.
     */
    private List<TableContent> contents;
    private BaseAdapter mLvAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the notice title string to the base class's statistic on every resume, not only
        // on first creation.
        statistic(R.string.notice);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setupView() {
        mNoticeLv = UIUtil.findViewById(this, R.id.notice_lv);

        NoticeDatabaseHelper helper = new NoticeDatabaseHelper(this);
        db = helper.getReadableDatabase();
        operation = new DBOperation(db);

        // The query runs on the calling thread during onCreate, before the adapter exists, so
        // getCount sees the full list from the first layout pass.
        contents = operation.queryNotice();
        mLvAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return contents.size();
            }

            @Override
            public Object getItem(int position) {
                // getView reads contents by position directly, so no item object or stable id is
                // supplied here.
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                // Recycled rows carry their ViewHolder as the tag, so view lookups happen only
                // when a new row is inflated.
                if (convertView == null) {
                    convertView = View.inflate(NoticeActivity.this, R.layout.item_noitce_list, null);
                    holder = new ViewHolder();
                    holder.icon = UIUtil.findViewById(convertView, R.id.notice_item_iv);
                    holder.title = UIUtil.findViewById(convertView, R.id.notice_item_title);
                    holder.line = UIUtil.findViewById(convertView, R.id.line);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                holder.title.setText(contents.get(position).getTitle());
                // Glide shows the headicon drawable until the picture URL loads, and because the
                // same ImageView is reused across rows, loading into it replaces any earlier
                // request for that view.
                Glide.with(NoticeActivity.this)
                        .load(contents.get(position).getPicurl())
                        .placeholder(R.drawable.headicon)
                        .crossFade()
                        .into(holder.icon);
                return convertView;
            }
        };
        mNoticeLv.setAdapter(mLvAdapter);
        mNoticeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row is marked with true through updateItem before the page is opened; the
                // contents snapshot is not reloaded here.
                operation.updateItem(contents.get(position), true);
                String url = contents.get(position).getHtml();
                Intent intent = new Intent(NoticeActivity.this, WebActivity.class);
                // WebActivity receives the notice's html field as the URL extra, with from set to
                // 1.
                intent.putExtra("URL", url);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void addListener() {

    }

    @Override
    public void initView() {
        // setupView runs first so the list and database exist before the title bar and left label
        // are set.
        setupView();
        initTitleBar(R.string.notice);
        initLeftTv(R.string.main_page);
        addListener();
        initData();
    }

    @Override
    public void viewClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Checked so that the close is skipped when db was never assigned or the handle is already
        // closed.
        if (db != null && db.isOpen()) {
            db.close();
        }
        super.onDestroy();
    }

    // ----------------------------------定义一个ViewHolder---------------------------
    // 目的是为了避免调用findViewById，造成浪费
    static class ViewHolder {
        TextView title;
        TextView line;
        ImageView icon;
    }
}
