/*
 * Names four SQLite tables and their CREATE statements and creates any table that is missing; the
 * database version is then raised to 7. Existing tables are never altered, so a column change here
 * affects only installs where that table is created fresh.
 */
package cn.ralvotro.shikao.data;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

public class CreateDBTable {

    /**
     * sectionTime表
     */
    public static final String STime_Table_Name = "table_sectionTime";
    public static final String STime_Tab_Create_SQL = "create table " + STime_Table_Name
            + "(sTimeOrder INTEGER,sectionId TEXT , sectionTime TEXT)";

    /**
     * 类型表
     */
    public static final String VideoParent_Table_Name = "table_video_parent";
    /**
     * The column order here fixes the index each reader uses after select *; a new column appended
     * at the end keeps those indexes valid.
     */
    public static final String VideoParent_Tab_Create_SQL = "create table " + VideoParent_Table_Name + "(parentOrder INTEGER ,parentId TEXT , parentName TEXT , parentPath TEXT , parentProgress INTEGER , parentSize TEXT , parentDownSize TEXT , parentState INTEGER , parentSumCount INTEGER)";

    /**
     * 视频表
     */
    public static final String Video_Table_Name = "table_video";
    public static final String Video_Tab_Create_SQL = "create table " + Video_Table_Name + "(mOrder INTEGER , courseId TEXT , parentId TEXT ," +
            "courseType TEXT , courseName TEXT , videoFileSize TEXT , videoDownSize TEXT , videoPath TEXT ," +
            "videoUrl TEXT , videoStatus TEXT , radioFileSize TEXT , radioDownSize TEXT , radioPath TEXT ," +
            " radioUrl TEXT ,radioStatus TEXT , videoDownProgress Text , radioDownProgress Text)";



    /**
     * questionsCount表
     */
    public static final String Q_Table_Name = "table_question";
    public static final String Q_Tab_Create_SQL = "create table " + Q_Table_Name
            + "(questionOrder INTEGER,qId TEXT , answer0 TEXT, isAnswer TEXT , myAnswer TEXT , answerStatus TEXT , quesType TEXT , sectionId TEXT , isZhiNeng TEXT)";


    /**
     * 数据库初始化
     *
     * @param activity
     */
    public static void initDataBase(Activity activity) {
        detectAndCreateBookTable(activity);
        SQLiteDatabase db = DataUtils.moueeDb;
        // The version is only raised, never lowered, and the step is skipped when
        // DataUtils.moueeDb is still null after the table checks.
        if (db != null && db.getVersion() < 7) {
            db.setVersion(7);
        }
    }

    /**
     * The method is synchronized so that two callers cannot both find a table missing and both try
     * to create it; each creation has its own try, so one failure does not stop the remaining
     * tables.
     */
    public static synchronized void detectAndCreateBookTable(Activity activity) {
        if (!DataUtils.checkTableExists(activity, Q_Table_Name)) {
            try {
                DataUtils.execSQL(activity, Q_Tab_Create_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!DataUtils.checkTableExists(activity, STime_Table_Name)) {
            try {
                DataUtils.execSQL(activity, STime_Tab_Create_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!DataUtils.checkTableExists(activity, VideoParent_Table_Name)) {
            try {
                DataUtils.execSQL(activity, VideoParent_Tab_Create_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!DataUtils.checkTableExists(activity, Video_Table_Name)) {
            try {
                DataUtils.execSQL(activity, Video_Tab_Create_SQL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
