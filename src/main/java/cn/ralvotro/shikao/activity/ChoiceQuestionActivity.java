/*
 * Shows a swipeable set of choice questions in one of several modes picked from the Intent extras:
 * smart practice, wrong-question book, collection, past-year exam, or a plain section, plus two
 * read-only review modes. Questions come either from a list passed in the Intent or from a server
 * JSON response. Each question becomes a QuestionDetailFragment page and is recorded in
 * QDataManager with a mode tag. Fragments report each answer back through ChangeData into
 * tempList. That list is posted and cleared when the user pulls past the last page, opens the
 * answer sheet, or confirms quitting. A Chronometer counts seconds into nowTime, which is saved on
 * pause and passed to the answer sheet, and the collect icon follows the selected page through
 * setSelected and initCollection.
 */
package cn.ralvotro.shikao.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvotro.shikao.R;
import cn.ralvotro.shikao.adapter.KCChildViewPagerAdapter;
import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.bean.TestQuestionBean;
import cn.ralvotro.shikao.constant.Constants;
import cn.ralvotro.shikao.data.QDataManager;
import cn.ralvotro.shikao.data.STimeManager;
import cn.ralvotro.shikao.fragment.QuestionDetailFragment;
import cn.ralvotro.shikao.utils.ActivityManagerApplication;
import cn.ralvotro.shikao.utils.JSONUtils;
import cn.ralvotro.shikao.utils.StringUtils;
import cn.ralvotro.shikao.utils.Utils;
import cn.ralvotro.shikao.utils.VipUserCache;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.wxx.mylibrary.activity.ClickBaseActivity;
import com.wxx.mylibrary.http.OkHttpUtils;
import com.wxx.mylibrary.http.callback.StringCallback;
import com.wxx.mylibrary.utils.AppUtils;
import com.wxx.mylibrary.utils.LoadingDialog;
import com.wxx.mylibrary.views.MyLoadingDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnChangeData so that each question page can push the bean it has just answered into
 * this activity's pending list.
 */
public class ChoiceQuestionActivity extends ClickBaseActivity implements QuestionDetailFragment.OnChangeData {

	private Chronometer chronometerTimer;
	private ViewPager vpChoiceQuestion;
	private KCChildViewPagerAdapter kcChildViewPagerAdapter;
	/**
	 * Starts at -1 so that the first setSelected(0) is not skipped by the equality guard in
	 * setSelected.
	 */
	private int oldPosition = -1;
	/**
	 * One fragment per page, in page order. In wrong-question review it holds only the matched
	 * questions, so its indexes can differ from questionBeanList.
	 */
	private List<Fragment> vpData = new ArrayList<>();
	private Context mContext;
	private Activity mActivity;
	/**
	 * Receives every loaded question through addAll, whether or not the question got a page.
	 */
	private List<TestQuestionBean> questionBeanList = new ArrayList<>();
	private String menuId, knowId, questionId, questionTitle,  questionNum, userId;
	/**
	 * Seconds counted by the chronometer tick listener. It is saved in onPause and sent to the
	 * answer sheet as nowTime - 2.
	 */
	private long nowTime;
	private String nowUrl;

	private ImageView imgQuestionCollect;
	/**
	 * canJumpPage latches to false after the first pull past the last page, so the pager opens the
	 * answer sheet at most once per activity instance.
	 */
	private boolean isLastPage = false, isDragPage = false, canJumpPage = true;
	private boolean nowCollection = false;
	/**
	 * Answers reported since the last flush. Every flush path clears it right after posting.
	 */
	private List<TestQuestionBean> tempList = new ArrayList<>();
	private List<TestQuestionBean> singleAnswerList = new ArrayList<>();
	private String wrongQuestion ,allAnalysis;
	/**
	 * When non-null, the activity is reviewing the given questions: there is no timer, and the
	 * pager flush and sheet-button paths skip posting and the answer sheet.
	 */
	private List<TestQuestionBean> wrongQuestionList ;
	private View emptyView;
	private MyLoadingDialog loadingDialog;
	private String csMenuId;
	/**
	 * Set in each onResume and read in onPause, so a pause that follows no resume uploads no study
	 * time.
	 */
	private long startTime;
	private String yearExamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_choice_questuin_layout);
		mContext = this;
		mActivity = this;
		userId = VipUserCache.getUserId(this);
		loadingDialog = new MyLoadingDialog(mContext);
		ActivityManagerApplication.addDestoryActivity(mActivity, "ChoiceQuestionActivity");
		Intent intent = getIntent();
		menuId = intent.getStringExtra("menuId");
		knowId = intent.getStringExtra("knowId");
		questionId = intent.getStringExtra("questionId");
		questionTitle = intent.getStringExtra("questionTitle");
		questionNum = intent.getStringExtra("questionNum");
		String csType = intent.getStringExtra("csType");
		csMenuId = intent.getStringExtra("csMenuId");
		wrongQuestion = intent.getStringExtra("wrongQuestion");
		String collection = intent.getStringExtra("collection");
		yearExamId = intent.getStringExtra("yearExamId");
		// Unchecked cast of a Serializable extra; it stays null when the extra is absent.
		wrongQuestionList = (List<TestQuestionBean>) intent.getSerializableExtra("wrongQuestionList");
		allAnalysis = intent.getStringExtra("allAnalysis");
		// Both review modes force csType to "1", so when csMenuId is also present they take the
		// smart-practice branch below.
		if (! StringUtils.isEmpty(allAnalysis) ||  wrongQuestionList!= null) {
			csType = "1";
		}
		List<TestQuestionBean> answerList = (List<TestQuestionBean>) intent.getSerializableExtra("answerList");

		// Must run before loadZhiAnswerList, which uses emptyView and the pager that initView
		// looks up.
		initView();
		// The order of the branches sets precedence: smart practice, then wrong questions, then
		// collection, then past-year exam, then the default section detail.
		if (! StringUtils.isEmpty(csType) && ! StringUtils.isEmpty(csMenuId)) {
			questionTitle = "智能练习";
			questionNum = "15";
			menuId = csMenuId;
			// A passed answerList builds pages at once with no request, and nowUrl stays null, so
			// the fetch below is skipped.
			if (answerList != null) {
				loadZhiAnswerList(answerList);
			} else {
				nowUrl = String.format(Constants.IntelligentExercise_URL, csMenuId);
			}
		} else if (! StringUtils.isEmpty(wrongQuestion)) {
			nowUrl = String.format(Constants.WrongQuestionsDetail_URL, userId, questionId);
		} else if (! StringUtils.isEmpty(collection)) {
			nowUrl = String.format(Constants.CollectionDetail_URL, questionId, userId);
		} else if (! StringUtils.isEmpty(yearExamId)) {
			// questionId takes the exam id, so the fragments' sectionId, the saved time record and
			// the answer sheet all key to the exam.
			questionId = yearExamId;
			questionTitle = "";
			nowUrl = String.format(Constants.PastYearQuestionList_URL, yearExamId);
		} else {
			nowUrl = String.format(Constants.Question_Detail_URL, questionId, userId);
		}
		if (! StringUtils.isEmpty(nowUrl)) {
			initQuestionList(nowUrl);
		}
		// The timer runs only in answering modes; both review modes leave it stopped.
		if (wrongQuestionList == null && StringUtils.isEmpty(allAnalysis)) {
			chronometerTimer.start();
			chronometerTimer.setBase(SystemClock.elapsedRealtime());
		}
	}

	@Override
	protected void setStatusBar() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		startTime = System.currentTimeMillis();
		// The timer resumes only when a saved time record exists for questionId.
		// setBase(getBase()) leaves the base as it was.
		if (wrongQuestionList == null && StringUtils.isEmpty(allAnalysis) && STimeManager.getSTimeByID(mActivity, questionId) != null) {
			chronometerTimer.start();
			chronometerTimer.setBase(chronometerTimer.getBase());
		}
		// Constants.SELECT_PAGE is a shared static value. It moves the pager only when it is
		// positive and below the number of loaded questions.
		int selectPage = Constants.SELECT_PAGE;
		if (selectPage > 0 && questionBeanList != null && questionBeanList.size() > selectPage) {
			setSelected(selectPage);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Saves the elapsed seconds under questionId. For example, nowTime 62 is stored as "60".
		TestDataBean testDataBean = new TestDataBean();
		TestDataBean.ChildTestData childTestData = testDataBean.new ChildTestData();
		childTestData.setId(questionId);
		childTestData.setcTime(String.valueOf(nowTime - 2));
		STimeManager.createNewSTime(mActivity, childTestData);
		if (startTime > 0) {
			Utils.upLoadStudyTime(userId, startTime);
		}
		chronometerTimer.stop();
	}

	private void initView() {
		emptyView = findViewById(R.id.root_empty_layout);
		emptyView.setVisibility(View.GONE);
		findViewById(R.id.img_choiceQ_back).setOnClickListener(this);
		chronometerTimer = (Chronometer) findViewById(R.id.chronometer_timer);
		findViewById(R.id.img_questionSheet).setOnClickListener(this);
		imgQuestionCollect = (ImageView) findViewById(R.id.img_questionCollect);
		imgQuestionCollect.setOnClickListener(this);

		vpChoiceQuestion = (ViewPager) findViewById(R.id.vp_choice_question);
		vpChoiceQuestion.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// Compares against questionBeanList, not vpData, to decide whether this is the
				// last page.
				isLastPage = position == questionBeanList.size() - 1;
				// Fires when the user is still dragging on the last page with no offset, which
				// means pulling beyond the end rather than settling on it.
				if (isLastPage && isDragPage && positionOffsetPixels == 0) {
					// 滑到最后一页
					if (canJumpPage) {
						canJumpPage = false;
						if (wrongQuestionList == null && StringUtils.isEmpty(allAnalysis)) {
							if (tempList != null && tempList.size() > 0) {
								// Past-year answers go one request each, so each carries its own
								// version id. Other modes send one batch.
								if (! StringUtils.isEmpty(yearExamId)) {
									for (int i = 0; i < tempList.size(); i++) {
										postAnserList(tempList.get(i));
									}
								} else {
									postAnserList();
								}
								// Reports how many answers were just flushed, before the list is
								// cleared.
								Utils.upDateUserIntegral(mContext, userId, 0, 0, "" + tempList.size());
								tempList.clear();
							}
							Intent intent = new Intent(mContext, AnswerSheetActivity.class);
							intent.putExtra("sectionId", questionId);
							intent.putExtra("answerTime", String.valueOf(nowTime - 2));
							// These are the same mode extras that the sheet button in onClick
							// sends.
							if ("智能练习".equals(questionTitle) ) {
								intent.putExtra("zhineng", "zhineng");
								intent.putExtra("csMenuId", csMenuId);
								intent.putExtra("answerList", (Serializable) questionBeanList);
							} else if (! StringUtils.isEmpty(wrongQuestion)) {
								intent.putExtra("zhineng", "wrong");
							} else if (! StringUtils.isEmpty(yearExamId)) {
								intent.putExtra("zhenti", (Serializable) questionBeanList);
							}
							startActivity(intent);
						}
					}
				}
			}

			@Override
			public void onPageSelected(int position) {
				isLastPage = position == questionBeanList.size() - 1;
				setSelected(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Only a finger drag sets this flag. Settling, idle and programmatic page changes
				// clear it, so they never trigger the end-of-pager jump.
				isDragPage = state == ViewPager.SCROLL_STATE_DRAGGING; // 拖动状态
			}
		});
		chronometerTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Runs once per chronometer tick, about once per second while the timer is
				// running.
				nowTime ++;
			}
		});
	}

	private void initCollection() {
		// oldPosition must be a valid page index; setSelected sets it before calling here.
		String id = pageQuestionId();
		// Asks the server whether the current page's question is collected, then updates
		// nowCollection and the icon. On an error or an empty response, the previous state stays.
		OkHttpUtils.get().url(String.format(Constants.HasCollection_URL, userId, id)).build().execute(new StringCallback() {
			@Override
			public void onResponse(String response, int id) {
				if (! StringUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// optBoolean yields false when "status" is missing, which shows the
						// question as not collected.
						boolean status = jsonObject.optBoolean("status");
						nowCollection = status;
						if (status) {
							imgQuestionCollect.setImageResource(R.drawable.icon_rb_filled_b);
						} else {
							imgQuestionCollect.setImageResource(R.drawable.icon_question_collect);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onError(Call call, Exception e, int id) {
			}
		});

	}

	/**
	 * Builds the pages from a list passed in the Intent. It mirrors the server path in
	 * initQuestionList but has no past-year branch and no stored-answer lookup.
	 */
	private void loadZhiAnswerList(  List<TestQuestionBean> list) {
		if (list != null && list.size() > 0) {
			questionBeanList.addAll(list);
			vpData.clear();
			loadingDialog.isLoading();
			int size = questionBeanList.size();
			for (int i = 0; i < size; i++) {
				// In wrong-question review, only questions equal to an entry in wrongQuestionList
				// get a page, numbered by that list. For example, 10 questions with 3 listed give
				// 3 pages marked 1 to 3 of 3. A question listed twice gets two pages.
				if (wrongQuestionList != null) {
					for (int j = 0; j < wrongQuestionList.size(); j++) {
						if (questionBeanList.get(i).equals(wrongQuestionList.get(j))) {
							QuestionDetailFragment questionDetailFragment = new QuestionDetailFragment();
							Bundle bundle = new Bundle();
							bundle.putSerializable("questionBean", questionBeanList.get(i));
							bundle.putString("menuId", menuId);
							bundle.putString("knowId", knowId);
							bundle.putString("sectionId", questionId);
							bundle.putString("questionNum", "" + wrongQuestionList.size());
							bundle.putString("questionTitle", questionTitle);
							bundle.putString("nowPosition", "" + (j + 1));
							questionDetailFragment.setArguments(bundle);
							vpData.add(questionDetailFragment);
							questionBeanList.get(i).setParentSectionId(questionId);
							if (!QDataManager.getQuestionIsExist(mActivity, questionBeanList.get(i).getId())) {
								QDataManager.createNewQuestion(mActivity, questionBeanList.get(i));
							}
						}
					}
				} else {
					QuestionDetailFragment questionDetailFragment = new QuestionDetailFragment();
					Bundle bundle = new Bundle();
					if (! StringUtils.isEmpty(allAnalysis)) {
						bundle.putString("allAnalysis", "allAnalysis");
						// The literal "解析" is stored as the answer in full-analysis review, in
						// place of the user's answer.
						questionBeanList.get(i).setMyAnswer("解析");
						bundle.putString("questionNum", "" +  questionBeanList.size());
					} else {
						bundle.putString("questionNum", questionNum);
					}
					bundle.putSerializable("questionBean", questionBeanList.get(i));
					bundle.putString("menuId", menuId);
					bundle.putString("knowId", knowId);
					bundle.putString("sectionId", questionId);
					bundle.putString("questionTitle", questionTitle);
					bundle.putString("nowPosition", String.valueOf(i + 1));
					questionDetailFragment.setArguments(bundle);
					vpData.add(questionDetailFragment);
					questionBeanList.get(i).setParentSectionId(questionId);
					boolean questionIsExist = QDataManager.getQuestionIsExist(mActivity, questionBeanList.get(i).getId());
					if ("智能练习".equals(questionTitle)) {
						questionBeanList.get(i).setIsZhiNeng("zhineng");
						// In smart practice a new record is always created, even if one already
						// exists.
						questionIsExist = false;
					} else if (! StringUtils.isEmpty(wrongQuestion)) {
						// 从错题本进来
						questionBeanList.get(i).setIsZhiNeng("wrong");
						// Coming from the wrong-question book, an existing record is re-tagged
						// "wrong" instead of being created again.
						if (questionIsExist) {
							QDataManager.upDateWrong(mActivity, questionBeanList.get(i), "wrong");
						}
					}
					if (!questionIsExist) {
						QDataManager.createNewQuestion(mActivity, questionBeanList.get(i));
					}
				}
			}
			// With no matching pages, the empty view replaces the pager; this is the only place
			// that shows it.
			if (vpData.isEmpty()) {
				emptyView.setVisibility(View.VISIBLE);
				vpChoiceQuestion.setVisibility(View.GONE);
			} else {
				vpChoiceQuestion.setVisibility(View.VISIBLE);
				kcChildViewPagerAdapter = new KCChildViewPagerAdapter(getSupportFragmentManager(), vpData);
				vpChoiceQuestion.setAdapter(kcChildViewPagerAdapter);
				// Selecting page 0 also starts the collection lookup for the first question.
				setSelected(0);
			}
			loadingDialog.finishLoading();
		}
	}

	/**
	 * Expects a JSON object whose "data" array is parsed into TestQuestionBean objects with
	 * fastjson, then builds the pages the same way as loadZhiAnswerList.
	 */
	private void initQuestionList(String questionUrl) {
		Log.i("info", "questionUrl========" +questionUrl);
		OkHttpUtils.get().url(questionUrl).build().execute(new StringCallback() {
			@Override
			public void onBefore(Request request, int id) {
				super.onBefore(request, id);
				// Shows the loading dialog that the error, success and JSONException paths each
				// close.
				LoadingDialog.isLoading(mContext);
			}

			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("info", "eee=" + e.toString());
				LoadingDialog.finishLoading();
			}

			@Override
			public void onResponse(String response, int id) {
				if (! StringUtils.isEmpty(response)) {
					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(response);
						// A missing "data" array throws JSONException, which leads to the
						// toast-and-finish branch below.
						JSONArray questionListObject = jsonObject.getJSONArray("data");
						List<TestQuestionBean> list = JSON.parseArray(questionListObject.toString(), TestQuestionBean.class);
						// Earlier records tagged "zhineng" are deleted before this smart-practice
						// batch is recorded again.
						if ("智能练习".equals(questionTitle)) {
							QDataManager.deleteZNQuestion(mActivity, "zhineng");
						}
						if (list != null && list.size() > 0) {
							questionBeanList.addAll(list);
							vpData.clear();
							int size = questionBeanList.size();
							for (int i = 0; i < size; i++) {
								if (wrongQuestionList != null) {
									int wrongListSize = wrongQuestionList.size();
									for (int j = 0; j < wrongListSize; j++) {
										if (questionBeanList.get(i).equals(wrongQuestionList.get(j))) {
											QuestionDetailFragment questionDetailFragment = new QuestionDetailFragment();
											Bundle bundle = new Bundle();
											bundle.putSerializable("questionBean", questionBeanList.get(i));
											bundle.putString("menuId", menuId);
											bundle.putString("knowId", knowId);
											bundle.putString("sectionId", questionId);
											bundle.putString("questionNum", String.valueOf(wrongQuestionList.size()));
											bundle.putString("questionTitle", questionTitle);
											bundle.putString("nowPosition", String.valueOf(j + 1));
											questionDetailFragment.setArguments(bundle);
											vpData.add(questionDetailFragment);
											questionBeanList.get(i).setParentSectionId(questionId);
											if (!QDataManager.getQuestionIsExist(mActivity, questionBeanList.get(i).getId())) {
												QDataManager.createNewQuestion(mActivity, questionBeanList.get(i));
											}
										}
									}
								} else {
									QuestionDetailFragment questionDetailFragment = new QuestionDetailFragment();
									Bundle bundle = new Bundle();
									if (! StringUtils.isEmpty(allAnalysis)) {
										bundle.putString("allAnalysis", "allAnalysis");
										// Full-analysis review shows the answer stored locally for
										// each question, or "未答" when there is none.
										String answerByID = QDataManager.getAnswerByID((Activity) mContext, questionBeanList.get(i).getId());
										if (TextUtils.isEmpty(answerByID )) {
											answerByID = "未答";
										}
										questionBeanList.get(i).setMyAnswer(answerByID);
										bundle.putString("questionNum", String.valueOf(questionBeanList.size()));
									} else {
										bundle.putString("questionNum", questionNum);
									}
									bundle.putSerializable("questionBean", questionBeanList.get(i));
									bundle.putString("menuId", menuId);
									bundle.putString("knowId", knowId);
									bundle.putString("sectionId", questionId);
									bundle.putString("questionTitle", questionTitle);
									bundle.putString("nowPosition", String.valueOf(i + 1));
									// Only past-year pages receive the exam id in their arguments.
									if (!StringUtils.isEmpty(yearExamId)) {
										bundle.putString("yearExamId", yearExamId);
									}
									questionDetailFragment.setArguments(bundle);
									vpData.add(questionDetailFragment);
									questionBeanList.get(i).setParentSectionId(questionId);
									boolean questionIsExist = QDataManager.getQuestionIsExist(mActivity, questionBeanList.get(i).getId());
									// Each mode tags the bean. An existing record gets the same
									// tag through upDateWrong, and a missing one is created below.
									if ("智能练习".equals(questionTitle)) {
										questionBeanList.get(i).setIsZhiNeng("zhineng");
										questionIsExist = false;
									} else if (! StringUtils.isEmpty(wrongQuestion)) {
										// 从错题本进来
										questionBeanList.get(i).setIsZhiNeng("wrong");
										if (questionIsExist) {
											QDataManager.upDateWrong(mActivity, questionBeanList.get(i), "wrong");
										}
									} else if (! StringUtils.isEmpty(yearExamId)) {
										questionBeanList.get(i).setIsZhiNeng("zhenti");
										if (questionIsExist) {
											QDataManager.upDateWrong(mActivity, questionBeanList.get(i), "zhenti");
										}
									} else {
										questionBeanList.get(i).setIsZhiNeng("");
										if (questionIsExist) {
											QDataManager.upDateWrong(mActivity, questionBeanList.get(i), "");
										}
									}
									if (!questionIsExist) {
										QDataManager.createNewQuestion(mActivity, questionBeanList.get(i));
									}
								}
							}
							// If the data array is empty, this block is skipped: no adapter is set
							// and the empty view stays hidden.
							kcChildViewPagerAdapter = new KCChildViewPagerAdapter(getSupportFragmentManager(), vpData);
							vpChoiceQuestion.setAdapter(kcChildViewPagerAdapter);
							int lastDonePosition = SPUtils.getInstance(questionTitle + "lastDonePosition").getInt("lastDonePosition", 0);
							// The resume position is stored per questionTitle as a 1-based index,
							// and 0 means none. For example, a stored 5 opens page index 4. The same
							// title in another mode may hold fewer pages: then it starts at the first.
							if (lastDonePosition == 0 || lastDonePosition > questionBeanList.size()) {
								setSelected(0);
							} else {
								setSelected(lastDonePosition - 1);
							}
						}
						LoadingDialog.finishLoading();
					} catch (JSONException e) {
						e.printStackTrace();
						AppUtils.showToast(mContext, "数据错误");
						chronometerTimer.stop();
						LoadingDialog.finishLoading();
						// Parse failures close the screen after stopping the timer and the loading
						// dialog.
						finish();
					}
				}
			}
		});
	}

	/** The id of the question on page oldPosition: wrong-question review pages only part of the list. */
	private String pageQuestionId() {
		return ((TestQuestionBean) vpData.get(oldPosition).getArguments().getSerializable("questionBean")).getId();
	}

	/**
	 * oldPosition is set before setCurrentItem. The onPageSelected callback that follows re-enters
	 * here with the same position and returns at once, so only one collection query is made per
	 * page change.
	 */
	private void setSelected(int position) {
		if (oldPosition == position) {
			return;
		}
		oldPosition = position;
		vpChoiceQuestion.setCurrentItem(position);
		initCollection();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_choiceQ_back:
				showQuitDialog();
				break;

			case R.id.img_questionCollect:
				// Collecting needs a logged-in user id; without one, only a toast is shown.
				if (TextUtils.isEmpty(userId) ) {
					AppUtils.showToast(mContext, "请先登录");
					return;
				}
				// nowCollection comes from the last server reply, so the button either removes or
				// adds the current page's question.
				if (nowCollection) {
					delCollection();
				} else {
					addCollection();
				}
				break;

			case R.id.img_questionSheet:
				// Same flush and answer-sheet launch as the end-of-pager path, but canJumpPage
				// does not gate it, so the sheet can be opened again from here.
				if (wrongQuestionList == null && StringUtils.isEmpty(allAnalysis)) {
					if (tempList != null && tempList.size() > 0) {
						if (!StringUtils.isEmpty(yearExamId)) {
							for (int i = 0; i < tempList.size(); i++) {
								postAnserList(tempList.get(i));
							}
						} else {
							postAnserList();
						}
						Utils.upDateUserIntegral(mContext, userId, 0, 0, "" + tempList.size());
						tempList.clear();
					}
					Intent intent = new Intent(mContext, AnswerSheetActivity.class);
					intent.putExtra("sectionId", questionId);
					intent.putExtra("answerTime", "" + (nowTime - 2));
					if ("智能练习".equals(questionTitle)) {
						intent.putExtra("zhineng", "zhineng");
						intent.putExtra("csMenuId", csMenuId);
						intent.putExtra("answerList", (Serializable) questionBeanList);
					} else if (!StringUtils.isEmpty(wrongQuestion)) {
						intent.putExtra("zhineng", "wrong");
					} else if (!StringUtils.isEmpty(yearExamId)) {
						intent.putExtra("zhenti", (Serializable) questionBeanList);
					}
					startActivity(intent);
				}
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key opens the quit dialog instead of closing the screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			showQuitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void showQuitDialog() {
		final Dialog dialog = new Dialog(mContext, R.style.Translucent_Dialog);
		View inflate = LayoutInflater.from(mContext).inflate(R.layout.dialog_quit_layout, null);
		dialog.setContentView(inflate);
		dialog.show();
		TextView tvCancel = (TextView) inflate.findViewById(R.id.tv_quit_cancel);
		TextView tvSure = (TextView) inflate.findViewById(R.id.tv_quit_sure);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tvSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming flushes pending answers with no mode check, unlike the pager and
				// sheet-button paths.
				if (tempList != null && tempList.size() > 0) {
					if (! StringUtils.isEmpty(yearExamId)) {
						for (int i = 0; i < tempList.size(); i++) {
							postAnserList(tempList.get(i));
						}
					} else {
						postAnserList();
					}
					Utils.upDateUserIntegral(mContext, userId, 0, 0, "" + tempList.size());
					tempList.clear();
				}
				dialog.dismiss();
				// Finishes only after the dialog is dismissed, so the dialog does not outlive its
				// activity.
				finish();
			}
		});
	}

	/**
	 * 添加收藏
	 */
	private void addCollection() {
		String id = pageQuestionId();
		// The icon and nowCollection change only when the server reports status true.
		OkHttpUtils.get().url(String.format(Constants.AddCollection_URL, userId, id)).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("info", "eee=" + e.toString());
			}

			@Override
			public void onResponse(String response, int id) {
				if (! StringUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						// getBoolean throws when "status" is missing; the catch then only logs,
						// with no toast.
						boolean status = jsonObject.getBoolean("status");
						if (status) {
							nowCollection = true;
							AppUtils.showToast(mContext, "收藏成功");
							imgQuestionCollect.setImageResource(R.drawable.icon_rb_filled_b);
						} else {
							AppUtils.showToast(mContext, "收藏失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void delCollection() {
		String id = pageQuestionId();
		// This is the reverse of addCollection: on status true the icon goes back to the
		// uncollected one.
		OkHttpUtils.get().url(String.format(Constants.DelCollection_URL, userId, id)).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				Log.i("info", "eee=" + e.toString());
			}

			@Override
			public void onResponse(String response, int id) {
				if (! StringUtils.isEmpty(response)) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						boolean status = jsonObject.getBoolean("status");
						if (status) {
							nowCollection = false;
							AppUtils.showToast(mContext, "取消成功");
							imgQuestionCollect.setImageResource(R.drawable.icon_question_collect);
						} else {
							AppUtils.showToast(mContext, "取消失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	public void ChangeData(TestQuestionBean bean) {
		// Every report appends, so a bean reported twice is posted twice in the next flush.
		tempList.add(bean);
	}

	/**
	 * 批量创建答题记录
	 */
	private void postAnserList() {
		// Builds the JSON for all of tempList at once, under the activity's menuId. The callers
		// clear tempList right after this call returns, without waiting for the server response.
		String jsonStr = JSONUtils.getUserAnswerJson(userId, menuId,  knowId, questionId, tempList);
		Log.i("info", "jsonStr===" + jsonStr);
		OkHttpUtils.postString().url(Constants.Add_UserAnswer_URL).content(jsonStr).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
			}

			@Override
			public void onResponse(String response, int id) {
			}
		});
	}

	/**
	 * 单个创建答题记录
	 */
	private void postAnserList(TestQuestionBean bean) {
		if (bean != null) {
			// singleAnswerList is a shared one-item list, cleared and refilled on each call. The JSON string
			// is built before the next call reuses it.
			singleAnswerList.clear();
			singleAnswerList.add(bean);
			// Uses the bean's own true version id where the batch form uses menuId.
			String jsonStr = JSONUtils.getUserAnswerJson(userId, bean.getTrueVersionId(), knowId,
					questionId, singleAnswerList);
			OkHttpUtils.postString().url(Constants.Add_UserAnswer_URL).content(jsonStr).build().execute(new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int id) {
					Log.i("info", "eee1111111=" + e.toString());
				}

				@Override
				public void onResponse(String response, int id) {
					Log.i("info", "Add_UserAnswer_URL111111==" + response);
				}
			});
		}
	}
}
