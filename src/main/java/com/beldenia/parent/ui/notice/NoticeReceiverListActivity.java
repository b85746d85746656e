/*
 * Shows who received a notice. The notice id comes from the launching intent's "noticeId" extra,
 * onCreate wires an initially empty list into the adapter, and loadData fetches the receivers on a
 * background thread. The fetched receivers replace the contents of that same list object on the UI
 * thread, followed by notifyDataSetChanged, so the adapter is never rebuilt. The back button and
 * the back key both just finish the activity.
 */
package com.beldenia.parent.ui.notice;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beldenia.parent.R;
import com.beldenia.parent.ui.BaseActivity;
import com.beldenia.parent.util.ApplicationHelper;
import com.beldenia.parent.util.ServerHelper;
import com.beldenia.parent.util.UIHelper;
import com.beldenia.parent.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NoticeReceiverListActivity extends BaseActivity {
	/**
	 * The adapter holds this same list by reference, so change it only on the UI thread and follow
	 * each change with notifyDataSetChanged.
	 */
	private List<NoticeReceiverElement> elements;
	private ListView listView;
	private NoticeReceiverListAdapter receiverListAdapter;
	private String noticeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_task_listreceiver);
		this.noticeId = getIntent().getStringExtra("noticeId");
		String title = "接收人列表";
		TextView textTitle = (TextView) findViewById(R.id.txt_title);
		textTitle.setText(title);

		this.elements = new ArrayList<NoticeReceiverElement>();
		this.listView = (ListView) findViewById(R.id.lv_receiver);
		this.receiverListAdapter = new NoticeReceiverListAdapter(this,this.elements);
		this.listView.setAdapter(this.receiverListAdapter);
		this.loadData();
	}

	/**
	 * Calls the notice service's getReceivers with the notice id, and a response code of "0" means
	 * success. Any other code, or any exception, sets the same error message. The finally block
	 * always dismisses the loading dialog and then shows the error if one was set.
	 */
	private void loadData() {
		final ProgressDialog pd = UIHelper.showLoadingDialog(NoticeReceiverListActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String error = null;
				try {
					HashMap<String, Object> reqMap = ServerHelper.createArgsMap(app, true);
					reqMap.put("noticeId", noticeId);
					HashMap<String, Object> resMap = ServerHelper.RequestService("notice", "getReceivers", reqMap, app);
					if (resMap.get("code").toString().equals("0")) {
						Object[] dataMap = (Object[]) resMap.get("data");
						Gson gson = Utility.CreateGson();
						// The untyped data array is serialized back to JSON and parsed with a
						// TypeToken, so Gson can build typed NoticeReceiverElement objects from
						// it.
						String dataStr = Utility.CreateGson().toJson(dataMap);
						final ArrayList<NoticeReceiverElement> receivers = gson.fromJson(dataStr,new TypeToken<ArrayList<NoticeReceiverElement>>() {
							}.getType());
						// Posting through the ListView runs the replacement on the UI thread
						// instead of the worker thread that fetched the data.
						listView.post(new Runnable() {
							@Override
							public void run() {
								elements.clear();
								elements.addAll(receivers);
								receiverListAdapter.notifyDataSetChanged();
							}
						});
					} else {
						error = "加载数据失败";
					}
				} catch (Exception e) {
					error = "加载数据失败";
					Utility.DebugError(e);
				} finally {
					UIHelper.dismissLoadingDialog(pd,NoticeReceiverListActivity.this);
					if (error != null)
						ApplicationHelper.toastShort(NoticeReceiverListActivity.this, error);
				}
			}
		}).start();
	}

	public void onToolButtonClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_back) {
			this.goBack();
		}
	}

	@Override
	public void onBackKey() {
		this.goBack();
	}

	private void goBack() {
		this.finish();
	}
}
