/*
 * Keeps the video parent (category) records in the SQLite table named by
 * CreateDBTable.VideoParent_Table_Name and mirrors them in one static in-memory list.
 * initParentList reloads every row newest-first and replaces that list. createNewCourseParent
 * takes the next parentOrder from the table and adds the bean to both the list and the table.
 * deleteParent removes it from both and deletes its folder. The update methods write only to the
 * table, so the cached beans keep their old values until the list is reloaded.
 */
package cn.ralvotro.shikao.data;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import cn.ralvotro.shikao.bean.CourseParentBean;
import cn.ralvotro.shikao.utils.FileUtils;

import com.wxx.mylibrary.utils.AppUtils;

import java.util.ArrayList;

public class CourseParentDownDataManager {

	/**
	 * Shared by every caller in the process. initParentList replaces it rather than clearing it,
	 * so a reference obtained earlier through getParentList keeps pointing at the old list, and
	 * synchronized blocks lock whichever list object is current when they are entered.
	 */
	private static ArrayList<CourseParentBean> parentList = new ArrayList<CourseParentBean>();

	/**
	 * 得到视频类型下一个索引号
	 *
	 * @param context
	 * @return
	 */
	public static int getParentNextOrder(Context context) {
		// max() always returns exactly one row, so the loop runs once: a highest stored order of 4
		// gives 5; on an empty table that row holds NULL, and the result then depends on how the
		// cursor reads NULL as an int.
		Cursor mCursor = null;
		int order = 0;
		try {
			mCursor = DataUtils.rawQuery(context, "select max(parentOrder) from " + CreateDBTable.VideoParent_Table_Name);
			while (mCursor.moveToNext()) {
				order = mCursor.getInt(0) + 1;
			}
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return order;
	}

	/**
	 * 得到所有父节点
	 *
	 * @param activity
	 * @return
	 */
	public static ArrayList<CourseParentBean> getParentList(Activity activity) {
		// Returns the shared list itself and ignores the argument; deleteParent relies on this to
		// remove beans from the cache.
		return parentList;
	}

	/**
	 * 创建新的视频类型
	 *
	 * @param context
	 * @param mCourseParentBean
	 */
	public static void createNewCourseParent(Context context, CourseParentBean mCourseParentBean) {
		int insert_Order = getParentNextOrder(context);
		mCourseParentBean.setParentOrder(insert_Order);
		// The bean is added to the cache before the insert runs, so if the insert throws, the
		// exception is only printed and the bean stays listed without a stored row; the array
		// below must follow the column order of the insert.
		synchronized (parentList) {
			parentList.add(mCourseParentBean);
			Object[] mObjects = { mCourseParentBean.getParentOrder(), mCourseParentBean.getParentId(), mCourseParentBean.getParentName(),
					mCourseParentBean.getParentPath(), mCourseParentBean.getParentProgress(), mCourseParentBean.getParentSize(),
					mCourseParentBean.getParentDownSize(), mCourseParentBean.getParentState(), mCourseParentBean.getParentSumCount() };
			try {
				DataUtils.execSQL(context, "insert into " + CreateDBTable.VideoParent_Table_Name
						+ "(parentOrder , parentId , parentName ,parentPath , parentProgress , parentSize , parentDownSize , parentState , parentSumCount) values (? , ? , ? , ? , ? , ? , ? , ? , ?)",
						mObjects);
				AppUtils.log("插入数据父类===" + mCourseParentBean.getParentId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化视频类型列表
	 *
	 * @param activity
	 */
	public static ArrayList<CourseParentBean> initParentList(Activity activity) {
		// The returned list and the new cache are separate lists holding the same bean objects, so
		// a field change on a bean shows in both, but adding or removing an element does not.
		ArrayList<CourseParentBean> courseParentList = new ArrayList<>();
		parentList = new ArrayList<CourseParentBean>();
		// select * returns the columns in the order of the table's CREATE statement, which the
		// index-based reads below depend on; descending parentOrder puts the most recently created
		// parent first.
		Cursor mCursor = DataUtils.rawQuery(activity, "select * from " + CreateDBTable.VideoParent_Table_Name + " order by parentOrder desc");

		try {
			while (mCursor.moveToNext()) {
				CourseParentBean mCourseParentBean = new CourseParentBean();
				mCourseParentBean.setParentOrder(mCursor.getInt(0));
				mCourseParentBean.setParentId(mCursor.getString(1));
				mCourseParentBean.setParentName(mCursor.getString(2));
				mCourseParentBean.setParentPath(mCursor.getString(3));
				mCourseParentBean.setParentProgress(mCursor.getInt(4));
				mCourseParentBean.setParentSize(mCursor.getString(5));
				mCourseParentBean.setParentDownSize(mCursor.getString(6));
				mCourseParentBean.setParentState(mCursor.getInt(7));
				mCourseParentBean.setParentSumCount(mCursor.getInt(8));
				courseParentList.add(mCourseParentBean);
				parentList.add(mCourseParentBean);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}

		return courseParentList;
	}

	/**
	 * 删除父节点
	 *
	 * @param activity
	 * @param mCourseParentBean
	 */
	public static void deleteParent(Activity activity, CourseParentBean mCourseParentBean) {
		synchronized (parentList) {
			// The bean's state is set to -1 first, so anyone still holding it sees it as deleted;
			// the SQL removes every row with this parentId, and the folder is deleted only when a
			// path was stored.
			mCourseParentBean.setParentState(-1);
			DataUtils.execSQL(activity, "delete from " + CreateDBTable.VideoParent_Table_Name + " where parentId=?", mCourseParentBean.getParentId());
			getParentList(activity).remove(mCourseParentBean);

			if (!TextUtils.isEmpty(mCourseParentBean.getParentPath())) {
				FileUtils.delFolder(mCourseParentBean.getParentPath());
			}

		}
	}

	/**
	 * 更新类型状态
	 *
	 * @param context
	 * @param parentId
	 * @param parentState
	 */
	public static void upDateParentState(Context context, String parentId, int parentState) {
		// Touches only the table; the cached bean keeps its old state until initParentList runs
		// again.
		DataUtils.execSQL(context, "update " + CreateDBTable.VideoParent_Table_Name + " set parentState=? where parentId=?", parentState, parentId);
	}

	/**
	 * 修改类型总课程数量
	 */
	public static void upDateParentCount(Context context, String parentId, int parentCount) {
		DataUtils.execSQL(context, "update " + CreateDBTable.VideoParent_Table_Name + " set parentSumCount=? where parentId=?", parentCount, parentId);
	}

	/**
	 * 更新父节点进度
	 *
	 * @param activity
	 * @param parentProgress
	 * @param parentId
	 */
	public static void upDateParentDownLoadProgress(Activity activity, String parentId, int parentProgress) {
		DataUtils.execSQL(activity, "update " + CreateDBTable.VideoParent_Table_Name + " set parentProgress=? where parentId=?", parentProgress, parentId);

	}

	/**
	 * 查询父类催体就否存在
	 *
	 * @param context
	 * @param parentName
	 */
	public static boolean getParentExist(Context context, String parentName) {
		AppUtils.log("查询父类是否存在===" + parentName);
		// The argument is matched against the parentId column despite its name; the first row
		// found returns true.
		Cursor mCursor = DataUtils.rawQuery(context, "select * from " + CreateDBTable.VideoParent_Table_Name + " where parentId=?", parentName);
		try {
			while (mCursor.moveToNext()) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mCursor != null) {
				mCursor.close();
			}
		}
		return false;
	}
}
