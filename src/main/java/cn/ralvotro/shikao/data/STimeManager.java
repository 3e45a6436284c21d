/*
 * Keeps one time value per section in table_sectionTime, using DataUtils for every statement.
 * deleteSTime removes a section's rows. createNewSTime numbers a new row from the current highest
 * sTimeOrder and inserts it. getSTimeByID reads a section's row back into a ChildTestData.
 * createNewSTime does not remove earlier rows for the same section; only deleteSTime does that.
 */
package cn.ralvotro.shikao.data;

import android.app.Activity;
import android.database.Cursor;

import cn.ralvotro.shikao.bean.TestDataBean;
import cn.ralvotro.shikao.utils.StringUtils;

public class STimeManager {
    public static String STime_Insert_SQL = "insert into table_sectionTime(sTimeOrder , sectionId , sectionTime)values(? , ? , ?)";
    public static String STime_Search_SQL = "select * from table_sectionTime where sectionId=?";
    public static String STime_Delete_SQL = "delete from table_sectionTime where sectionId=?";
    public static String STime_MaxOrder_SQL = "select max(sTimeOrder) from table_sectionTime";

    /*
    删除数据库里旧数据

     */
    public static void deleteSTime(Activity activity, TestDataBean.ChildTestData childData) {
        // Every row whose sectionId equals the child's id is removed, not just one.
        Object[] bindArgs = {childData.getId()};
        DataUtils.execSQL(activity, STime_Delete_SQL, bindArgs);
    }

    /*
    创建新的数据
     */
    public static void createNewSTime(Activity activity, TestDataBean.ChildTestData childData) {
        // The order number comes from getNextOrder in this class. It is written into childData
        // before the row is built.
        int orderNo = getNextOrder(activity);
        childData.setmOrder(orderNo);

        // Values are bound in the insert's column order: order, section id, time.
        Object[] bindArgs = {
                childData.getmOrder(),
                childData.getId(),
                childData.getcTime()
        };
        DataUtils.execSQL(activity, STime_Insert_SQL, bindArgs);

    }

    /*
    数据中获取最大Oder
     */
    public static int getNextOrder(Activity activity) {
        int nextOrder = 0;
        // max() over the whole table gives one row. Adding one turns a max of 4 into 5; if no row
        // is read, 0 is returned.
        Cursor cursor = DataUtils.rawQuery(activity, STime_MaxOrder_SQL);
        try {
            while (cursor.moveToNext()) {
                int orderNo = cursor.getInt(0);
                nextOrder = orderNo + 1;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return nextOrder;
    }


    public static TestDataBean.ChildTestData getSTimeByID(Activity activity, String SectionId) {
        // A section id that StringUtils.isEmpty reports empty gives null, with no query run.
        if (StringUtils.isEmpty(SectionId)) {
            return null;
        }
        TestDataBean testDataBean = new TestDataBean();
        TestDataBean.ChildTestData tTimeBean = testDataBean.new ChildTestData();
        Cursor cursor = DataUtils.rawQuery(activity, STime_Search_SQL, SectionId);
        try {
            // Columns are read by position 0 to 2 as order, section id and time. If several rows
            // match, the last row's values win. If none match, an empty bean is returned, not
            // null.
            while (cursor.moveToNext()) {
                tTimeBean.setmOrder(cursor.getInt(0));
                tTimeBean.setId(cursor.getString(1));
                tTimeBean.setcTime(cursor.getString(2));
            }
        } catch (Exception e) {
            // A read error is only printed, and the bean with whatever was filled so far is still
            // returned.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return tTimeBean;

    }
}
