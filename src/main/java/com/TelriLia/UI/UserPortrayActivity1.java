/*
 * Lets the user pick tags from a two-level list and submit them for a task. initView fetches the
 * top-level categories, then initData requests the children of each one, and each answer adds one
 * expanded group through initDataBy. Submitting goes through a confirmation dialog, then
 * SubmitTask, then UserdesAddPost, and on success SetChangeOnePost. That last call marks the task
 * done and closes the screen. The task id in key travels through every step, and
 * addressProvincesList holds the choices the adapter shows.
 */
package com.TelriLia.UI;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import com.TelriLia.Base.BaseActivity;
import com.TelriLia.ExpandableListView.AddressProvincesEntity;
import com.TelriLia.ExpandableListView.GoodsAddressAdapter;
import com.TelriLia.ExpandableListView.GoodsAddressEntity;
import com.TelriLia.engine.HttpEngine;
import com.TelriLia.engine.ICommonCallback;
import com.TelriLia.model.Packet;
import com.TelriLia.util.CommonUtil;
import com.TelriLia.util.PromptManager;
import com.bellevo.telrilia.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class UserPortrayActivity1 extends BaseActivity implements View.OnClickListener {
	private LinearLayout mGoBackLay;
	private Button mSubmitBtn;
	private GoodsAddressAdapter goodsAddressAdapter;
	/** Empty until the first list answers, so an early submit sends no tags. */
	private ArrayList<AddressProvincesEntity> addressProvincesList = new ArrayList<AddressProvincesEntity>();
	private ExpandableListView mLvAddress;
	/**
	 * Rebuilt from scratch on every submit, so ticks removed since the last attempt are not sent.
	 */
	private String selectedAddresses;
	private ProgressDialog m_ProgressDialog = null;
	/**
	 * Task id taken from the intent; it is sent with the chosen tags and again when the task state
	 * changes.
	 */
	String key;
	String task_belong;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_portray1;
	}

	@Override
	public void initView() {
		key = this.getIntent().getStringExtra("key");
		task_belong = this.getIntent().getStringExtra("task_belong");
		mGoBackLay = (LinearLayout) findViewById(R.id.goback);
		mGoBackLay.setOnClickListener(this);
		mSubmitBtn = (Button) findViewById(R.id.submit_btn);
		mSubmitBtn.setOnClickListener(this);
		initViews();
		initEvents();
		// Runs after initViews, so mLvAddress is already set when the answers start building
		// groups.
		UserdesDistFirstPost();
	}

	/**
	 * Starts a new list and sends one child request per top-level row, using that row's title and
	 * id. For example, three rows give three requests and, if all succeed, three groups. Each row
	 * must carry both keys, or toString throws.
	 */
	private void initData(List<Map<String, Object>> mlist) {

		// Groups are added only in initDataBy as each child answer arrives, so right after this
		// the list is empty.
		addressProvincesList = new ArrayList<AddressProvincesEntity>();
		for (int i = 0; i < mlist.size(); i++) {
			UserdesListByFatherPost(mlist.get(i).get("title").toString(), mlist
					.get(i).get("id").toString());
		}

	}

	/**
	 * Builds one group named title from a child answer and appends it to the shared list. Groups
	 * therefore appear in the order the answers arrive.
	 */
	private void initDataBy(String title, String father,
			List<Map<String, Object>> mlist) {
		AddressProvincesEntity entity = new AddressProvincesEntity();
		entity.setProvinces(title);
		ArrayList<GoodsAddressEntity> addressList = new ArrayList<GoodsAddressEntity>();
		for (int j = 0; j < mlist.size(); j++) {
			GoodsAddressEntity addressEntity = new GoodsAddressEntity();
			addressEntity.setAddress(mlist.get(j).get("title").toString());
			// Every child starts unticked; only entries whose flag is true at submit time are
			// sent.
			addressEntity.setType(false);
			addressList.add(addressEntity);
		}
		entity.setAddressEntity(addressList);
		addressProvincesList.add(entity);
		// A new adapter is created on each answer so the list shows every group received so far.
		// With three groups, the third answer's adapter holds all three.
		goodsAddressAdapter = new GoodsAddressAdapter(this, addressProvincesList);
		mLvAddress.setAdapter(goodsAddressAdapter);

		// Setting a new adapter collapses the list, so every group is expanded again.
		for (int i = 0; i < goodsAddressAdapter.getGroupCount(); i++) {
			mLvAddress.expandGroup(i);
		}
	}

	private void initViews() {

		mLvAddress = (ExpandableListView) findViewById(R.id.elv_goods_address);
		// 不显示Indicator的方法
		mLvAddress.setGroupIndicator(null);
	}

	private void initEvents() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goback:
			this.finish();
			break;
		case R.id.submit_btn:
			 dialog1();
			break;
		}
	}

	/**
	 * Walks every group and child and joins the addresses of ticked entries with commas, then
	 * posts them under key.
	 */
	private void SubmitTask() {
		this.selectedAddresses = "";
		for (int i = 0; i < addressProvincesList.size(); i++) {
			for (int j = 0; j < addressProvincesList.get(i).addressEntity
					.size(); j++) {
				if (addressProvincesList.get(i).addressEntity.get(j)
						.isType()) {
					// The first match is added bare and later ones get a comma first. Ticks on "a"
					// and "c" across two groups give "a,c", not ",a,c".
					if ("".equals(this.selectedAddresses)) {
						this.selectedAddresses += addressProvincesList.get(i)
								.addressEntity.get(j).getAddress();
					} else {
						this.selectedAddresses += ","
								+ addressProvincesList.get(i).addressEntity
										.get(j).getAddress();
					}
				}
			}
		}
		// Sent even when nothing is ticked, in which case the string is empty.
		UserdesAddPost(selectedAddresses, key);
	}

	/**
	 * Asks for confirmation. Only the positive button starts SubmitTask; the negative one just
	 * closes the dialog.
	 */
	private void dialog1() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("恭喜您完成任务！");
		builder.setMessage("请问是否现在提交?");
		builder.setIcon(R.drawable.logo);

		builder.setPositiveButton("现在提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				SubmitTask();
			}
		});

		builder.setNegativeButton("再等一下",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		builder.create().show();
	}

	/**
	 * Posts state for the task in key. On success it shows a message and finishes the activity;
	 * otherwise it shows the server's error and the screen stays open.
	 */
	public void SetChangeOnePost(String key, int state) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_set_change_one(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								PromptManager.showCheckError("恭喜您，任务完成！");
								finish();
							} else {
								PromptManager.showReturnError(pack);
							}
						}
					}, key, state);
		}
	}

	/**
	 * Requests the top-level categories. Without a network it only shows a toast, and the list
	 * stays empty.
	 */
	private void UserdesDistFirstPost() {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_userdes_list_first(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list();
									initData(mList);
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								// A parse failure is only logged, so no child requests are sent
								// and no groups appear.
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Requests the children of father and hands the title through to initDataBy, so the group
	 * keeps its parent's name.
	 */
	private void UserdesListByFatherPost(final String title, final String father) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			HttpEngine.getInstance().F_userdes_list_by_father(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							try {
								Packet pack = (Packet) object;
								if (pack.isIsok()) {
									List<Map<String, Object>> mList = pack
											.to_list();
									initDataBy(title, father, mList);
								} else {
									PromptManager.showReturnError(pack);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}, father);
		}
	}

	/**
	 * Saves the chosen tags for the task. Only a successful save goes on to change the task state.
	 */
	private void UserdesAddPost(final String Choose, final String Belongtask) {
		if (!CommonUtil.isNetworkConnected(this)) {
			PromptManager.showToastNetError(this);
		} else {
			PromptManager.showSystemProgressDialog(this);
			HttpEngine.getInstance().F_userdes_add(
					new ICommonCallback() {
						@Override
						public void onGetDataByServer(Object object) {
							Packet pack = (Packet) object;
							if (pack.isIsok()) {
								// State 4 is passed as is to SetChangeOnePost, which finishes the
								// screen on success.
								SetChangeOnePost(key, 4);
							} else {
								PromptManager.showReturnError(pack);
							}
						}
					}, Choose, Belongtask);
		}
	}
}
