/*
 * Runs a phone meeting setup as four server requests and includes a member picker built on a
 * department tree. onCreate wires the views and listeners and then starts step 1, the availability
 * check. The start button either retries that check or, once it has passed, builds the member
 * string and runs step 2. On success the handler chains steps 2, 3 and 4. Picking members reloads
 * colleagues, runs sendReadDeptsTask and lets the REFRESH_DEPTS branch rebuild the tree adapters.
 * The field showwhat (1 for tree or search, 2 for chosen list) and several member lists matched by
 * USER_ID are shared across all listeners. Worker threads only build a Message; every UI change
 * happens in the handler.
 */
package com.melbeno.shidao.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.common.logging.Log;
import com.melbeno.shidao.adapter.CheckMemberListAdapter;
import com.melbeno.shidao.adapter.TreeViewAdapter;
import com.melbeno.shidao.component.MyListView;
import com.melbeno.shidao.db.MyColleagueSqlHelper;
import com.melbeno.shidao.db.MyDeptsSqlHeler;
import com.melbeno.shidao.model.Employee;
import com.melbeno.shidao.model.TreeElement;
import com.melbeno.sociax.api.Api;
import com.melbeno.sociax.exception.ApiException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import net.melbeno.sociax.android.R;
import net.melbeno.sociax.android.Thinksns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMeetingActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private Button bt_add, bt_disadd;
	private LinearLayout add_bt_group, meeting_bt_group;
	private Button phonemeeting_add, phonemeeting_pwd, phonemeeting_star;
	private JSONObject userjson;
	private String meetingpassword = "";
	/**
	 * The token and secret are copied once when the activity is constructed and reused in every
	 * request body. The XML payloads read the user fields from Thinksns.getMy() again at the time
	 * they are built.
	 */
	private String token = Thinksns.getMy().getToken();
	private String token_secret = Thinksns.getMy().getSecretToken();
	private String myVasid = Thinksns.getMy().getVasid();
	private String uum_uname = Thinksns.getMy().getUum_uname();
	/**
	 * Step 4 runs only while this is true, and it is cleared after step 4 succeeds. Nothing in
	 * this class sets it back, so a later start only shows a toast.
	 */
	private boolean canstart = true;

	private MyDeptsSqlHeler myDeptsSqlHelper;
	private TreeViewAdapter treeViewAdapter = null;
	/**
	 * Holds the rows of the department tree that are currently shown, in display order. Expanding
	 * a node inserts its children after it, and collapsing removes the deeper rows that follow it.
	 * List positions map to this list as position - 1.
	 */
	private ArrayList<TreeElement> mPdfOutlinesCount = new ArrayList<TreeElement>();
	/**
	 * The handler's message code for "tree data loaded". It only has to differ from the step codes
	 * 1 to 4 that share the same handler.
	 */
	private static final int REFRESH_DEPTS = 19900616;

	private MyColleagueSqlHelper myColleagueSqlHelper;

	private MyListView phone_member;

	private EditText search_edit;

	private CheckMemberListAdapter check_member_adapter, search_member_adapter,
			notify_member_adapter;

	/**
	 * check_member_list holds the members confirmed for the meeting. transport_member_list holds
	 * every colleague and keeps each tick in Employee.isVisible. search_result_list holds the
	 * current search hits, and phone_member_list holds what was read from the local colleague
	 * table.
	 */
	private List<Employee> check_member_list,//添加组中成员
			transport_member_list,//传输转换数据组
			search_result_list,//搜索结果数据
			phone_member_list;//所有数据

	private RelativeLayout no_selected_layout;

	private LinearLayout search_layout;
	private Handler handler;

	private int delete_position;
	/**
	 * The tree flattened into employee nodes. Its indexes are the keys written into
	 * TreeViewAdapter.isSelected when rows are pre-ticked or ticked from search hits.
	 */
	ArrayList<TreeElement> transportTree = new ArrayList<TreeElement>();// 用于转换checkMember结果

	private int showwhat = 1;// 1代表显示组，2代表显示已选成员列表
	String memberinfo = "";
	String info = "";

	/**
	 * These values are not the address that is contacted. They travel as the url and post query
	 * parameters of every request, and the server is expected to relay the XML to them.
	 */
	private String HOST = "192.168.1.128";
	private String PORT = "9070";

	private TextView infoText;

	/**
	 * Only doneStep1 is read. It decides whether the start button reruns the check or begins
	 * creating the meeting.
	 */
	private boolean doneStep1 = false;
	private boolean doneStep2 = false;
	private boolean doneStep3 = false;
	private boolean doneStep4 = false;
	/**
	 * Set from the step 2 response on a worker thread and placed into the step 3 and step 4 XML,
	 * so step 2 must succeed first.
	 */
	String preId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView. Android throws if a feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.phone_meeting);

		no_selected_layout = (RelativeLayout) findViewById(R.id.noselected_layout);
		back = (ImageView) findViewById(R.id.back_img);
		phone_member = (MyListView) findViewById(R.id.phone_member);
		check_member_list = new ArrayList<Employee>();

		add_bt_group = (LinearLayout) findViewById(R.id.add_group_layout);
		search_layout = (LinearLayout) findViewById(R.id.phone_member_search);
		search_edit = (EditText) findViewById(R.id.edit_searchkuang);

		meeting_bt_group = (LinearLayout) findViewById(R.id.phone_meeting_btgroup);
		bt_add = (Button) findViewById(R.id.bt_add_member);
		bt_disadd = (Button) findViewById(R.id.bt_cancle_add);
		infoText = (TextView) findViewById(R.id.info_textview);

		phonemeeting_add = (Button) findViewById(R.id.phonemeeting_add);
		phonemeeting_pwd = (Button) findViewById(R.id.phonemeeting_pwd);
		phonemeeting_star = (Button) findViewById(R.id.phonemeeting_star);

		infoText.setText("正在检测是否能进行通话...");

		myDeptsSqlHelper = new MyDeptsSqlHeler(this);

		search_result_list = new ArrayList<Employee>();
		transport_member_list = new ArrayList<Employee>();

		// Created once in mode 1. Each search swaps its backing list through setList instead of
		// building a new adapter.
		search_member_adapter = new CheckMemberListAdapter(
				PhoneMeetingActivity.this, search_result_list, 1,
				PhoneMeetingActivity.this, phone_member);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Keeps ticks consistent while the keyword changes. Old hits write their isVisible back
		// into transport_member_list by USER_ID, and then new hits take the tick from it. For
		// example, ticking Alice under "al" and then typing "ali" copies her tick to the full
		// list, so she is ticked again in the new result.
		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every space is removed, not just the outer ones, so "a b" searches for "ab".
				String temp_search_edit = search_edit.getText().toString()
						.replace(" ", "").trim();
				if (!temp_search_edit.equals("")) {
					if (showwhat == 1) {// 在未点击添加按钮显示组的时候起作用
						Log.v("搜索关键词不为空", "\n\n\n");
						// check_member_adapter is first created in the REFRESH_DEPTS branch, which
						// is also where the search box is made visible.
						if (check_member_adapter.searchEmployee(temp_search_edit)
								.size() != 0) {
							Log.v("有搜索到成员,先进行同步", "\n");
							if (search_result_list.size() != 0) {// 如果之前有搜索的结果
								Log.v("之前搜索结果不为空,size为",
										search_result_list.size() + "");
								for (int i = 0; i < search_result_list.size(); i++) {
									for (int j = 0; j < transport_member_list
											.size(); j++) {
										if (transport_member_list.get(j).getUSER_ID()
												.equals(search_result_list
														.get(i).getUSER_ID())&&
														!transport_member_list.get(j).getUSER_ID().equals("001")) {
											transport_member_list.get(j).isVisible =
													search_result_list.get(i).isVisible;
											Log.v("", search_result_list.get(i).getUname()+
													" 在搜索列表中,修改transport.isVisible="+
													transport_member_list.get(j).isVisible
													+" search_result_list.isVisibe="+search_result_list.get(i).isVisible);
										}
									}
								}
							}
							// The old list is cleared and then replaced by a fresh result from
							// searchEmployee. The isVisible copies written above are what carry
							// the ticks over.
							search_result_list.clear();
							Log.v("清理掉search_result_list,", "\n");
							search_result_list = check_member_adapter
									.searchEmployee(temp_search_edit);
							Log.v("重新搜索设置search_result_list,", "\n");
							for (int i = 0; i < transport_member_list.size(); i++) {
								if (transport_member_list.get(i).isVisible) {
									Log.v("transport_list中勾选了:", transport_member_list.get(i).getUname());
									for (int j = 0; j < search_result_list.size(); j++) {
										if (!search_result_list.get(j).getFace().equals("001")&&search_result_list
												.get(j).getUSER_ID()
												.equals(transport_member_list
														.get(i).getUSER_ID())) {
											Log.v("新搜索结果中存在该用户", "");
											search_result_list.get(j).isVisible = true;
										}
									}
								}
							}

							// Switching the list view to the search adapter makes item clicks use
							// the search-hit branch. That branch is chosen because
							// search_result_list is not empty.
							search_member_adapter.setList(search_result_list);
							phone_member.setAdapter(search_member_adapter);
							search_member_adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(PhoneMeetingActivity.this,
											"没有搜索到相关联系人,请同步联系人", Toast.LENGTH_SHORT)
									.show();
							Log.v("没搜索到成员,不做修改", "\n\n\n");
						}
					}

				} else {
					// An empty keyword ends the search. Ticks from the last hits are written back,
					// the hits are cleared, and the view returns to the tree adapter.
					Log.v("搜索关键词为空", "\n\n\n");
					// 调用隐藏输入法的方法
					InputMethodManager imm = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(search_edit.getWindowToken(),
							0); // 强制隐藏键盘

					if (search_result_list.size() != 0) {
						Log.v("之前搜索结果不为空search_result_list.size=,",
								search_result_list.size() + "");
						for (int i = 0; i < search_result_list.size(); i++) {
							for (int j = 0; j < transport_member_list.size(); j++) {
								if (!transport_member_list.get(j).getFace().equals("001")&&
										transport_member_list.get(j).getUSER_ID()
										.equals(search_result_list.get(i)
												.getUSER_ID())) {
									transport_member_list.get(j).isVisible = search_result_list
											.get(i).isVisible;
									Log.v("之前搜索结果中用户名为,",
											search_result_list.get(i).getUname()
													+ ",勾选情况为:"
													+ search_result_list.get(i).isVisible);
								}
							}
						}
					}

					// This must be emptied. Mode-1 item clicks treat rows as tree rows only when
					// search_result_list is empty.
					search_result_list.clear();
					Log.v("清理掉search_result_list,", "\n");
					check_member_adapter.setList(transport_member_list);
					phone_member.setAdapter(treeViewAdapter);
					treeViewAdapter.notifyDataSetChanged();
					check_member_adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Confirms the picked members and switches to mode 2, the chosen-member list.
		bt_add.setOnClickListener(new View.OnClickListener() {// 点击成员处理

					@Override
					public void onClick(View v) {

						switch (showwhat) {
							case 1:
								showwhat = 2;
								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(bt_add
										.getWindowToken(), 0); // 强制隐藏键盘
								search_layout.setVisibility(View.GONE);
								add_bt_group.setVisibility(View.GONE);
								meeting_bt_group.setVisibility(View.VISIBLE);
								infoText.setVisibility(View.VISIBLE);
								// setText fires the text watcher synchronously with an empty
								// keyword. That writes search ticks back into
								// transport_member_list before getCheckMember reads them below.
								search_edit.setText("");
								// 在继续添加中如果有上次选择的，自动把上次选择的添加到已勾选列表中，默认勾选
								if (check_member_adapter.getCheckMember().size() != 0) {
									// The first confirmation adopts the returned list itself.
									// Later confirmations append its entries to the existing
									// chosen list.
									if (check_member_list.size() == 0) {
										check_member_list = check_member_adapter.getCheckMember();
									} else {
										search_result_list = check_member_adapter.getCheckMember();
										for (int i = 0; i < search_result_list.size(); i++) {
											check_member_list.add(search_result_list.get(i));
										}
									}
								}
								search_result_list.clear();
								if (check_member_list.size() == 0) {
									no_selected_layout.setVisibility(View.VISIBLE);
								} else {
									no_selected_layout.setVisibility(View.GONE);
								}
								// Every chosen member starts with isVisible false before being
								// handed to the mode-2 adapter.
								for (int i = 0; i < check_member_list.size(); i++) {
									check_member_list.get(i).isVisible = false;
								}
								notify_member_adapter = new CheckMemberListAdapter(
										PhoneMeetingActivity.this, check_member_list,
										2, PhoneMeetingActivity.this, phone_member);
								phone_member.setAdapter(notify_member_adapter);
								break;

							default:
								break;
						}

					}
				});

		// Cancels adding and returns to the meeting view. An empty selection shows the placeholder
		// layout; otherwise the mode-2 adapter is rebuilt over check_member_list.
		bt_disadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				meeting_bt_group.setVisibility(View.VISIBLE);
				add_bt_group.setVisibility(View.GONE);
				infoText.setVisibility(View.VISIBLE);
				search_layout.setVisibility(View.GONE);

				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(bt_add.getWindowToken(), 0); // 强制隐藏键盘
				if (check_member_list.size() == 0) {
					check_member_adapter.setList(check_member_list);
					phone_member.setAdapter(check_member_adapter);
					check_member_adapter.notifyDataSetChanged();
					no_selected_layout.setVisibility(View.VISIBLE);
				} else {
					notify_member_adapter = new CheckMemberListAdapter(
							PhoneMeetingActivity.this, check_member_list, 2,
							PhoneMeetingActivity.this, phone_member);
					phone_member.setAdapter(notify_member_adapter);
				}

			}
		});

		phonemeeting_pwd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				inputMessageDialog();
			}
		});

		// Rows sit one above their index in the data lists, so every branch reads position - 1.
		phone_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, final View view,
											int position, long id) {
						switch (showwhat) {
							case 1:
								if (search_result_list.size() == 0) {
									// A leaf row toggles its checkbox and records the state three
									// ways: in TreeViewAdapter.isSelected, in the TreeElement, and
									// in each transport_member_list entry with the same USER_ID.
									if (!mPdfOutlinesCount.get(position - 1)
											.isMhasChild()) {

										TreeViewAdapter.DeptsViewHolder holder = (TreeViewAdapter.DeptsViewHolder) view
												.getTag();
										holder.checkbox.toggle();
										TreeViewAdapter.isSelected.put(position - 1,
												holder.checkbox.isChecked());
										mPdfOutlinesCount.get(position - 1)
												.setChecked(holder.checkbox.isChecked());
										// 对全部成员列表再做循环,匹配
										for (int i = 0; i < transport_member_list.size(); i++) {
											if (transport_member_list.get(i).getUSER_ID()
													.equals(mPdfOutlinesCount
															.get(position - 1)
															.getUSER_ID())) {
												transport_member_list.get(i).setVisible(
														holder.checkbox.isChecked());
												Log.v("transport_member_list中被选择人员", transport_member_list.get(i).getUname());
											}
										}
										treeViewAdapter.notifyDataSetChanged();
										// This break leaves the switch, so the shared notify calls
										// at the end of case 1 are skipped for leaf rows.
										break;
									} else {
										// Collapsing removes the rows that follow while their
										// level is deeper. For example, a level-1 parent at index
										// 2 with level-2 rows at 3 and 4 and a level-1 row at 5
										// loses rows 3 and 4.
										if (mPdfOutlinesCount.get(position - 1).isExpanded()) {// 折叠
											mPdfOutlinesCount.get(position - 1).setExpanded(false);
											TreeElement outline = mPdfOutlinesCount.get(position - 1);
											ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
											for (int i = position; i < mPdfOutlinesCount.size();i++) {
												if (outline.getLevel() < mPdfOutlinesCount.get(i).getLevel()) {
													temp.add(mPdfOutlinesCount.get(i));
												} else {
													break;
												}
											}
											mPdfOutlinesCount.removeAll(temp);
											treeViewAdapter.notifyDataSetChanged();
										} else {
											// 展开
											TreeElement obj = mPdfOutlinesCount.get(position - 1);
											obj.setExpanded(true);
											int level = obj.getLevel();
											// 获得obj的儿子元素

											for (int i = obj.getChildList().size(); i > 0; i--) {
												TreeElement del = (TreeElement) obj
														.getChildList().get(i - 1);
												del.setLevel(level + 1);
												del.setExpanded(false);
												mPdfOutlinesCount.add(position, del);

											}
										}
									}
								} else {
									// When a search is active, toggling a hit also ticks the
									// matching transportTree node and the
									// TreeViewAdapter.isSelected slot at that node's index.
									if (search_result_list.size() != 0 && !search_result_list.get(position - 1).getFace().equals("001")){
										CheckMemberListAdapter.CheckViewHolder vHollder = (CheckMemberListAdapter.CheckViewHolder) view
												.getTag();
										vHollder.checkbox.toggle();
										CheckMemberListAdapter.isSelected.put(
												position - 1,
												vHollder.checkbox.isChecked());
										search_result_list.get(position - 1).isVisible = vHollder.checkbox
												.isChecked();
										for (int i = 0; i < transportTree.size(); i++) {
											if (search_result_list.get(position - 1)
													.getUSER_ID()
													.toString()
													.equals(transportTree.get(i).getUSER_ID().toString())) {
												transportTree.get(i).setChecked(
														vHollder.checkbox.isChecked());
												TreeViewAdapter.isSelected.put(
														i, vHollder.checkbox.isChecked());
											}
										}
									}

								}

								check_member_adapter.notifyDataSetChanged();
								search_member_adapter.notifyDataSetChanged();
								treeViewAdapter.notifyDataSetChanged();
								break;
							case 2:
								// In mode 2 the toggle lives only in the static
								// CheckMemberListAdapter.isSelected map, keyed by row index.
								CheckMemberListAdapter.CheckViewHolder mHollder = (CheckMemberListAdapter.CheckViewHolder) view
										.getTag();
								mHollder.checkbox.toggle();
								CheckMemberListAdapter.isSelected.put(position - 1,
										mHollder.checkbox.isChecked());

								notify_member_adapter.notifyDataSetChanged();
								break;
							case 3:
								Log.v("position info=", search_result_list.get(
										position - 1).getUSER_ID());
								CheckMemberListAdapter.CheckViewHolder sHollder = (CheckMemberListAdapter.CheckViewHolder) view
										.getTag();
								sHollder.checkbox.toggle();
								CheckMemberListAdapter.isSelected.put(position - 1,
										sHollder.checkbox.isChecked());
								search_member_adapter.notifyDataSetChanged();
								break;

							default:
								break;
						}

					}
				});

		// Returning true consumes the long press, so the list does not also fire an item click for
		// it.
		phone_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						return true;
					}

				});

		// Goes back to mode 1 and reloads colleagues from the local table. The view changes later,
		// when the task posts REFRESH_DEPTS.
		phonemeeting_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showwhat = 1;
				myColleagueSqlHelper = new MyColleagueSqlHelper(PhoneMeetingActivity.this);
				phone_member_list = new ArrayList<Employee>();

				phone_member_list = myColleagueSqlHelper.getAllMyColleague();
				initTreeData();
			}
		});

		phonemeeting_star.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Controls stay disabled while a request is in flight. The handler re-enables them
				// on failure and after step 1 succeeds, but not after step 4 succeeds.
				setClickble(false);
				if (!doneStep1) {
					infoText.setText("正在检测是否能进行通话...");
					doPhoneMeetingStep(1);
				} else {
					// Creating the meeting needs either chosen members or a password. With only a
					// password and no confirmed members, memberinfo stays empty.
					if (check_member_list.size() != 0 || !meetingpassword.equals("")) {
						String memberinfohere = "";
						if (notify_member_adapter != null) {
							List<Employee> speaklist = notify_member_adapter.getSpeakMember();

							if (speaklist.size() != 0) {
								for (int i = 0; i < notify_member_adapter
										.getSpeakMember().size(); i++) {
									// Each speaker adds "1,mobile,1,vasid;" and each listener adds
									// "1,mobile,0,vasid;". For example, speaker M1/V1 plus
									// listener M2/V2 gives "1,M1,1,V1;1,M2,0,V2;".
									memberinfohere += "1,"
											+ speaklist.get(i).getMobile()
											+ ",1,"
											+ speaklist.get(i).getVAS_USERID()
											+ ";";
								}
							}

							List<Employee> listenlist = notify_member_adapter
									.getNotSpeakMember();

							if (listenlist.size() != 0) {
								for (int i = 0; i < listenlist.size(); i++) {
									memberinfohere += "1,"
											+ listenlist.get(i).getMobile()
											+ ",0,"
											+ listenlist.get(i).getVAS_USERID()
											+ ";";
								}
							}

						}
						memberinfo = memberinfohere;
						Log.v("memberinfo=", memberinfo);
						infoText.setText("正在请求创建会议...");
						doPhoneMeetingStep(2);
					} else {
						Toast.makeText(PhoneMeetingActivity.this, "请添加会议密码",
								Toast.LENGTH_SHORT).show();
						setClickble(true);
					}

				}
			}
		});

		// The handler is created on the main thread in onCreate, so worker results are handled
		// there. arg1 == 1 means success, and msg.obj carries the text to show on failure.
		handler = new Handler() {

			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					if (msg.arg1 == 1) {
						doneStep1 = true;
						setClickble(true);
						infoText.setText("检测成功,添加成员即可快速发起会议");
					} else {
						setClickble(true);
						Toast.makeText(PhoneMeetingActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();
						infoText.setText("检测失败,点击开始重新发送检测");
					}
					break;
				case 2:
					// A successful step 2 or 3 starts the next step directly, so one press of
					// start runs steps 2 to 4 without further input.
					if (msg.arg1 == 1) {
						doneStep2 = true;
						infoText.setText("会议创建成功,正在发送成员信息...");
						doPhoneMeetingStep(3);
					} else {
						setClickble(true);
						infoText.setText("拨号失败,请从新开始");
						Toast.makeText(PhoneMeetingActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();

					}
					break;
				case 3:
					if (msg.arg1 == 1) {
						doneStep3 = true;
						doPhoneMeetingStep(4);
					} else {
						setClickble(true);
						infoText.setText("拨号失败,请从新开始");
						Toast.makeText(PhoneMeetingActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();

					}
					break;

				case 4:
					if (msg.arg1 == 1) {
						infoText.setText("开始会议成功,请等待回拨");
						Toast.makeText(PhoneMeetingActivity.this,
								"开始会议成功,请等待回拨", Toast.LENGTH_SHORT).show();
						doneStep4 = true;
					} else {
						setClickble(true);
						Toast.makeText(PhoneMeetingActivity.this,
								msg.obj.toString(), Toast.LENGTH_SHORT).show();

					}
					break;

				// Rebuilds the tree adapter from mPdfOutlinesCount and flattens it. If members
				// were already chosen, their tree nodes are pre-ticked by USER_ID.
				case REFRESH_DEPTS:
					search_layout.setVisibility(View.VISIBLE);
					treeViewAdapter = new TreeViewAdapter(PhoneMeetingActivity.this, R.layout.outline, mPdfOutlinesCount, 2);
					transportTree = treeViewAdapter.getAllMyChild(mPdfOutlinesCount);// 先把树转换成全employee链表
					if (check_member_list.size() != 0) {
						meeting_bt_group.setVisibility(View.GONE);
						add_bt_group.setVisibility(View.VISIBLE);
						no_selected_layout.setVisibility(View.GONE);
						infoText.setVisibility(View.GONE);
						if (phone_member_list.size() != 0) {
							for (int i = 0; i < transportTree.size(); i++) {
								for (int j = 0; j < check_member_list.size(); j++) {
									Log.v("针对第", transportTree.get(i).getUSER_ID() + "进行比较,checkeduid=" + check_member_list.get(j).toString());
									if (check_member_list.get(j).getUSER_ID().toString().equals(transportTree.get(i).getUSER_ID().toString())) {
										Log.v("已选择人员", check_member_list.get(j).getUname().toString());
										transportTree.get(i).setChecked(true);
										TreeViewAdapter.isSelected.put(i, true);
										Log.v("已选择人员", check_member_list.get(j).getUname() + " 对应的transportTree" + i + transportTree.get(i).getUname() + "对应的mPdfO" + treeViewAdapter.getItem(i).toString());
									}
								}
							}
							phone_member.setAdapter(treeViewAdapter);
						} else {
							Toast.makeText(PhoneMeetingActivity.this, "您的本地通讯录为空,请先同步通讯录",Toast.LENGTH_SHORT).show();
						}

					} else if (phone_member_list.size() != 0) {
						meeting_bt_group.setVisibility(View.GONE);
						add_bt_group.setVisibility(View.VISIBLE);
						no_selected_layout.setVisibility(View.GONE);
						infoText.setVisibility(View.GONE);

						// Both fields now refer to the same list object, so ticks stored in
						// isVisible also change phone_member_list.
						transport_member_list = phone_member_list;
						phone_member.setAdapter(treeViewAdapter);
					} else {
						Toast.makeText(PhoneMeetingActivity.this, "您的本地通讯录为空,请先同步通讯录",Toast.LENGTH_SHORT).show();
					}
					// Rebuilt on every refresh over transport_member_list. Search and
					// getCheckMember both read through this adapter.
					check_member_adapter = new CheckMemberListAdapter(
							PhoneMeetingActivity.this, transport_member_list, 1,
							PhoneMeetingActivity.this, phone_member);
					break;
				default:
					break;
				}
			}
		};
		doPhoneMeetingStep(1);// 在handler赋值之后再发检测,以免回复先到
	}

	public void onClick(View v) {

	}

    // 发送POST请求，返回响应内容
    public static String sendPost(String url, String param) {
        PrintWriter out = null;
        BufferedReader in = null;
        String result = "";
        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            URLConnection conn = realUrl.openConnection();
            // 设置通用的请求属性
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestProperty("user-agent",
                    "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1)");
            // 发送POST请求必须设置如下两行
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // 获取URLConnection对象对应的输出流
            out = new PrintWriter(conn.getOutputStream());

            out.print(param);
            // flush输出流的缓冲
            out.flush();
            // 定义BufferedReader输入流来读取URL的响应
            in = new BufferedReader(
                    new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                result += line;
            }
        } catch (Exception e) {
            System.out.println("发送POST 请求出现异常！" + e);
            return result;
        }
        finally {
            // If closing fails, this return of "" replaces the result that was about to be
            // returned.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                return "";
            }
        }
        return result;
    }

	/**
	 * Asks for a numeric meeting password. Spaces and newlines are stripped and only lengths 3 to
	 * 6 are stored; for example, "12 34" is stored as "1234". Invalid input leaves the previous
	 * password unchanged, and the no-password button only dismisses without clearing a stored
	 * password.
	 */
	private void inputMessageDialog() {
		final EditText inputServer = new EditText(this);
		inputServer.setSingleLine(true);
		if (meetingpassword.equals("")) {
			inputServer.setHint("请输入3~6位电话会议密码");
		} else {
			inputServer.setHint("当前密码设置为:" + meetingpassword);
		}
		inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputServer.setFocusable(true);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("设置电话会议密码");
		builder.setView(inputServer);
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String input = inputServer.getText().toString()
						.replace(" ", "").replace("\n", "");
				if (3 <= input.length() && input.length() <= 6) {
					meetingpassword = input;
				} else {
					Toast.makeText(PhoneMeetingActivity.this,
							"错误:请输入3~6位纯数字会议密码", Toast.LENGTH_SHORT).show();
				}
			}
		});
		builder.setNegativeButton("无密码",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Stores the row in a field so the confirm listener can remove that member from
	 * check_member_list. Emptying the list shows the placeholder layout.
	 */
	private void inputDialog(int position) {
		delete_position = position;

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("确认删除成员"
				+ check_member_list.get(delete_position).getUname() + "?");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				check_member_list.remove(delete_position);
				if (check_member_list.size() == 0) {
					no_selected_layout.setVisibility(View.VISIBLE);
				}
				notify_member_adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Removes from allEmployee every entry whose USER_ID appears in hasCheckedEmployee. It changes
	 * and returns the list passed in rather than a copy.
	 */
	private List<Employee> selectFromDBeExceptChecked(
			List<Employee> hasCheckedEmployee, List<Employee> allEmployee) {
		List<Employee> hasckemp = hasCheckedEmployee;

		List<Employee> alemp = allEmployee;

		for (int i = 0; i < alemp.size(); i++) {
			for (int j = 0; j < hasckemp.size(); j++) {
				if (alemp.get(i).getUSER_ID().equals(hasckemp.get(j).getUSER_ID())) {
					alemp.remove(i);
				}
			}
		}

		return alemp;
	}

	/**
	 * Each step runs on its own thread: it builds an XML request, POSTs it with the oauth token,
	 * parses the JSON reply and sends a Message whose what is the step number. arg1 starts at 0
	 * and becomes 1 only on the expected result.
	 */
	private void doPhoneMeetingStep(int pstep) {
		switch (pstep) {
		case 1://查看是否能开启会议
			new Thread(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							msg.what = 1;
							msg.arg1 = 0;
							// Math.random() * 1e9 / 10 lies in [0, 1e8), so serialid ranges from 0
							// to 99999999.
							int randomnum = (int) (Math.random() * 1000000000 / 10);
							String step1 = "<message><user><serialid>"
									+ randomnum
									+ "</serialid>"
									+ "<mobilecode>95165666</mobilecode>"
									+ "<type>consolandroid</type>"
									+ "<command>XNUCValidateActionReq</command>"
									+ "<business>XN</business></user><body>"
									+ "<queryType>0</queryType>"
									+ "<time></time>"
									+ "<controlType>01</controlType>"
									+ "<queryCode>3002</queryCode>"
									+ "<queryParam>"
									+ Thinksns.getMy().getVasid()
									+ "</queryParam></body></message>";

							String s1 = sendPost(
									"http://203.0.113.10/shidao/"
											+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
											+ "&url=" + HOST + "&post=" + PORT,
									"xml=" + step1 + "&oauth_token=" + token
											+ "&oauth_token_secret="
											+ token_secret);
							System.out.println("s1="
									+ s1
									+ "\n"
									+ " url=http://203.0.113.10/shidao/"
									+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
									+ "&url=" + HOST + "&post=" + PORT + "&"
									+ "xml=" + step1);
							// Step 1 succeeds only when body.result equals "11". A top-level
							// "message" field supplies the reason shown on failure.
							if (!s1.equals("null") && !s1.equals("false")&& !s1.equals("")) {
								try {
									JSONObject stepresult = new JSONObject(s1);
									if (stepresult.has("body")) {
										JSONObject step1body = stepresult
												.getJSONObject("body");
										if (step1body.get("result").toString().equals("11")) {

											msg.arg1 = 1;
										} else {
											msg.obj = "测试:使用发起员工id:000000...\n 测试:发起人号码:13000000000..."
													+ "\n测试:请求工作时间发起会议失败,您将无法开始会议...";
										}
									} else if (stepresult.has("message")) {
										msg.obj = "创建会议第一步失败,原因:"
												+ stepresult.get("message")
														.toString();
									}

								} catch (JSONException e) {
									e.printStackTrace();
									msg.obj = "请求工作时间通讯返回JSON数据解析失败";
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							} else {
								msg.obj = "发送请求失败：连接错误";
							}
							handler.sendMessage(msg);
						}
					}).start();
			break;

		case 2://发起会议
			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					msg.what = 2;
					msg.arg1 = 0;
					// This text is shown only when no outcome replaces it, which happens for
					// exceptions other than JSONException.
					msg.obj = "密码设置为:" + meetingpassword;
					int randomnum = (int) (Math.random() * 1000000000 / 10);
					String step2 = "<message><user><serialid>"
							+ randomnum
							+ "</serialid>"
							+ "<mobilecode>95165666-" + Thinksns.getMy().getUum_uname() + "</mobilecode>"
							+ "<type>consoleandroid</type>"
							+ "<command>XNMTNewPreReq</command>"
							+ "<business>XNMT</business></user><body>"
							+ "<preType>1</preType>"
							+ "<employeeId>" + Thinksns.getMy().getVasid()
							+ "</employeeId>"
							+ "<companyid>"+ Thinksns.getMy().getCOMPANY_ID() +"</companyid>"
							+ "<totalMember>" + (check_member_list.size() + 1)+ "</totalMember>"
							+ "<acceptType>1</acceptType>"
							+ "<meetingPwd>" + meetingpassword + "</meetingPwd>"
							+ "<meetingDesc></meetingDesc>"
							+ "<preTime></preTime>" + "</body></message>";

					String s2 = sendPost("http://203.0.113.10/shidao/"
							+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
							+ "&url=" + HOST + "&post=" + PORT, "xml=" + step2
							+ "&oauth_token=" + token + "&oauth_token_secret="
							+ token_secret);

					System.out.println("http://203.0.113.10/shidao/"
							+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
							+ "&url=" + HOST + "&post=" + PORT + "&" + "xml="
							+ step2);
					if (!s2.equals("null") && !s2.equals("false")&& !s2.equals("")) {
						try {
							Log.v("S2=", s2.toString());
							JSONObject stepresult = new JSONObject(s2);
							if (stepresult.has("body")) {

								JSONObject step2body = stepresult.getJSONObject("body");
								System.out.println("step2bodt=" + step2body.get("result").toString());
								// Success stores preId, which steps 3 and 4 send back.
								if (step2body.get("result").toString().equals("1")) {
									preId = step2body.get("preId").toString();
									msg.arg1 = 1;
									msg.obj = "创建会议请求成功，请选择会议成员";

								} else {
									msg.obj = "创建会议失败：参数错误";
								}
							} else if (stepresult.has("message")) {
								msg.obj = "创建会议第二步失败,原因:" + stepresult.get("message").toString();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							msg.obj = "创建会议返回JSON数据解析失败";
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						msg.obj = "发送创建会议请求连接失败:连接错误";
					}
					handler.sendMessage(msg);
				}
			}).start();
			break;

		case 3://发起者确认成员信息
			new Thread(new Runnable() {
				public void run() {
					Message msg = new Message();
					msg.what = 3;
					msg.arg1 = 0;
					msg.obj = "";
					int randomnum = (int) (Math.random() * 1000000000 / 10);
					String step3 = "<message><user><serialid>" + randomnum
							+ "</serialid>"
							+ "<mobilecode>95165666-" + Thinksns.getMy().getUum_uname() + "</mobilecode>"
							+ "<type>consoleandroid</type>"
							+ "<command>XNMTNewPreMember1Req</command>"
							+ "<business>XNMT</business></user><body>"
							+ "<sNs>0</sNs>"
							+ "<isLast>1</isLast>"
							+ "<pId>"
							+ preId
							+ "</pId>"
							+ "<str>"
							+ memberinfo
							+ "</str>"
							+ "<cId>1</cId>"
							+ "<eId>"
							+ Thinksns.getMy().getVasid()
							+ "</eId>" + "</body></message>";
					String s1 = sendPost("http://203.0.113.10/shidao/"+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"+ "&url=" + HOST + "&post=" + PORT,"xml=" + step3 + "&oauth_token=" + token+ "&oauth_token_secret=" + token_secret);
					Log.v("step3url=","http://203.0.113.10/shidao/"+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"+ "&url=" + HOST + "&post=" + PORT + "&" + "xml=" + step3);
					if (!s1.equals("null") && !s1.equals("false")
							&& !s1.equals("")) {
						try {
							JSONObject stepresult = new JSONObject(s1);
							Log.v("Jsonobject step3=", stepresult.toString());
							// getJSONObject throws JSONException when "body" is missing, so that
							// case reports the parse-failure text.
							if (stepresult.getJSONObject("body").get("result")
									.toString().equals("1")) {
								msg.arg1 = 1;
								msg.obj = "准备完毕，点击测试开始会议...";
							} else {
								msg.obj = "\n请求添加成员失败，无法开始会议...";
							}
						} catch (JSONException e) {
							e.printStackTrace();
							msg.obj = "\n请求添加成员失败，返回JSON数据解析错误...";
						} catch (Exception ex) {
							ex.printStackTrace();
						}

					} else {
						msg.obj = "\n 发送添加成员请求失败...";
					}
					handler.sendMessage(msg);

				}
			}).start();
			break;

		case 4://开始电话会议
			// After one successful start, canstart stays false and this branch only shows a toast.
			if (canstart) {
				new Thread(new Runnable() {
					public void run() {
						Message msg = new Message();
						msg.what = 4;
						msg.arg1 = 0;
						msg.obj = "";
						int randomnum = (int) (Math.random() * 1000000000 / 10);
						String step4 = " <message><user><serialid>" + randomnum
								+ "</serialid>"
								+ "<mobilecode>95165666-" + Thinksns.getMy().getUum_uname() + "</mobilecode>"
								+ "<type>consoleandroid</type>"
								+ "<command>XNMTStartPreMeetingReq</command>"
								+ "<business>XNMT</business></user><body>"
								+ "<employeeId>" + Thinksns.getMy().getVasid()+ "</employeeId>"
								+ "<companyid>"+ Thinksns.getMy().getCOMPANY_ID()+ "</companyid>"
								+ "<preId>" + preId + "</preId>" + "</body></message>";
						String s1 = sendPost("http://203.0.113.10/shidao/"
								+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
								+ "&url=" + HOST + "&post=" + PORT, "xml="
								+ step4 + "&oauth_token=" + token
								+ "&oauth_token_secret=" + token_secret);
						Log.v("step4url=",
								"http://203.0.113.10/shidao/"
										+ "/index.php?app=api&mod=Integrated&act=getInfoBySocket"
										+ "&url=" + HOST + "&post=" + PORT
										+ "&" + "xml=" + step4);
						Log.v("step4 result=", s1.toString());
						if (!s1.equals("null") && !s1.equals("false")
								&& !s1.equals("")) {
							try {
								JSONObject stepresult = new JSONObject(s1);
								Log.v("Jsonobject step3=",
										stepresult.toString());
								if (stepresult.getJSONObject("body")
										.get("result").toString().equals("1")) {
									canstart = false;
									msg.arg1 = 1;
									msg.obj = "\n开始会议,请等待回拨。。。";
								} else {
									msg.obj = "\n请求开始会议失败...";
								}
							} catch (JSONException e) {
								e.printStackTrace();
								msg.obj = "\n请求开始会议失败：返回JSON数据解析错误...";
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						} else {
							msg.obj = "\n 发送开始会议请求失败...";
						}
						handler.sendMessage(msg);

					}
				}).start();
			} else {
				Toast.makeText(PhoneMeetingActivity.this, "您现在还不能开始会议，请重新添加成员",Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Sets clickable on every control together, so one call locks or unlocks the whole screen.
	 */
	void setClickble(boolean clickable) {
		phonemeeting_add.setClickable(clickable);
		phonemeeting_star.setClickable(clickable);
		phonemeeting_pwd.setClickable(clickable);
		bt_add.setClickable(clickable);
		bt_disadd.setClickable(clickable);
		no_selected_layout.setClickable(clickable);
		add_bt_group.setClickable(clickable);
		meeting_bt_group.setClickable(clickable);
		phone_member.setClickable(clickable);
	}

	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * Requests "web" when no departments are stored and "local" otherwise. The task checks the
	 * database again before choosing a source.
	 */
	private void initTreeData() {
		if (myDeptsSqlHelper.getMyDepts() == null) {
			Log.v("PhonMeetingActivity-->initTreeData", "本地数据库为空，从网上获取");
			new sendReadDeptsTask().execute(new String[] { token, token_secret, "web" });
		} else {
			Log.v("PhonMeetingActivity-->initTreeData", "本地数据库不为空，从本地获取");
			new sendReadDeptsTask().execute(new String[] { token, token_secret,"local" });
		}
	}

	/**
	 * A new instance is created per load, so fromwhatdb starts at 0 each time and becomes 1 only
	 * when the data came from Api.readDepts.
	 */
	class sendReadDeptsTask extends
			AsyncTask<String, Void, Object> {// 读取部门数据，完成后发送刷新信号

		int fromwhatdb = 0;

		protected void onPreExecute() {

		}

		protected Object doInBackground(String... params) {
			Object myDepts;
			try {
				// Any mode other than "local", or an empty table, fetches from the server.
				if (myDeptsSqlHelper.getMyDepts() == null
						|| !params[2].equals("local")) {
					fromwhatdb = 1;
					myDepts = Api.readDepts(params[0], params[1]);
				} else {
					myDepts = myDeptsSqlHelper.getMyDepts();
				}

			} catch (ApiException e) {
				e.printStackTrace();
				// On an API failure the result becomes Boolean false, which onPostExecute rejects
				// with its equals(false) check.
				myDepts = false;
			}
			return myDepts;
		}

		/**
		 * Runs on the main thread. It parses the first array element's "child" array into
		 * top-level TreeElement rows and sets issuc only if parsing succeeds.
		 */
		protected void onPostExecute(Object result) {// 注意onPostExecute的result必须和doinBackground返回一致
			super.onPostExecute(result);
			if (result instanceof String) {
				Log.v("PhoneMeetingActivity", result.toString());
			}
			int issuc = 0;
			if (!result.equals("") && !result.equals(null)
					&& !result.equals("false") && !result.equals(false)) {

				mPdfOutlinesCount.clear();
				if (fromwhatdb == 1) {
					// Only server data is written to the local table, so later loads can read it
					// from there.
					myDeptsSqlHelper.addDepts(result.toString());// 将数据加入本地数据库
				}
				try {
					mPdfOutlinesCount.clear();

					JSONArray reslut_all = new JSONArray(result.toString());
					JSONObject reslut_obj_p = new JSONObject(reslut_all.get(0)
							.toString());
					JSONArray reslut_obj = reslut_obj_p.getJSONArray("child");
					for (int i = 0; i < reslut_obj.length(); i++) {
						JSONObject result_jsoni = reslut_obj.getJSONObject(i);
						TreeElement outline = new TreeElement(result_jsoni);
						mPdfOutlinesCount.add(outline);
					}
					issuc=1;
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(PhoneMeetingActivity.this, "数据错误",
						Toast.LENGTH_SHORT).show();
			}
			// REFRESH_DEPTS is sent even when loading failed. The handler then works with whatever
			// mPdfOutlinesCount holds: it is cleared for an accepted result and left as it was for
			// a rejected one.
			Message msg = new Message();
			msg.what = REFRESH_DEPTS;
			msg.arg1 = issuc;
			handler.sendMessage(msg);
		}
	}

}
