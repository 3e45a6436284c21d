/*
 * Holds the app's shared settings as static fields: a local storage folder, a temporary image
 * path, intent-extra and message keys, and the server endpoints. Most endpoints are built by
 * appending a path to BASE_URL. Those with %s placeholders are String.format templates, and their
 * arguments go in the order named in each field's comment. Only the final fields with literal
 * values are compile-time constants. Everything else is computed once when the class is
 * initialized, so later changes to BASE_URL or to its system property never reach the derived
 * URLs.
 */
package cn.ralvotro.shikao.constant;

import android.os.Environment;

/**
 * Static fields are initialized top to bottom on first use of the class, so BASE_URL must stay
 * declared above every field that appends to it; a plain forward reference to it is rejected by
 * the compiler.
 */
public class Constants {

    /**
     * Resolved once from the external storage root at class initialization, this points to
     * iconTemp.jpg inside the same slzn folder that LOCAL_BASE_PATH names; the two expressions are
     * separate, so renaming the folder means editing both, and nothing here creates the folder.
     */
    public static String picture_temp = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "slzn" + "/iconTemp.jpg";
    /**
     * The folder path has no trailing slash, so a file name appended to it needs its own
     * separator.
     */
    public static String LOCAL_BASE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/slzn";

    /**
     * The key text is CourseID, not the field name, so the sender and the reader of an extra must
     * both use this constant for the lookup to match; being final with a literal value it is
     * inlined into callers, so changing it needs them recompiled.
     */
    public static final String EXTRA_BOOK_ID = "CourseID";
    public static final String EXTRA_TYPE = "type";
    public static final String EXTRA_PLAY_TYPE = "playType";

    /**
     * Final int codes inlined at compile time; when they are compared, only their distinctness
     * matters, and the five values below are all different.
     */
    public static final int MSG_PROGRESS = 100001;
    public static final int MSG_DOWN_OVER = 100002;
    public static final int MSG_BOOK_PAUSE = 100003;
    public static final int MSG_BOOK_START = 100004;
    public static final int MSG_BOOK_ERROR = 10005;

    /**
     * 当前被选的页面
     */
    public static int SELECT_PAGE = 0;
    /**
     * 允许4G播放或者下载
     */
    public static String ALLOW_4G = "allow_4g";

    /**
     * Read from the JVM system property shikao.base.url when the class initializes, falling back
     * to the built-in host; the property must be set before anything touches Constants, because
     * every derived field copies the value at that moment.
     */
    public static String BASE_URL = System.getProperty("shikao.base.url", "https://www.exam-school.example");
    /**
     * Ends with a slash so a stored relative file name can be appended directly: the name a.jpg
     * gives BASE_URL followed by /uploadFile/a.jpg.
     */
    public static String BASE_RES_URL = BASE_URL + "/uploadFile/";

    /**
     * String.format inserts the arguments of a %s template verbatim: String.format(Course_List,
     * "12", "u1") ends in getCourseById?courseId=12&userId=u1, so values containing &, = or spaces
     * must be URL-encoded first; fixed query values such as treelevel=2 or score=5 are part of the
     * template and cannot vary per call.
     */
    public static String Course_All_URL = BASE_URL + "/web/course/all";

    /**
     * String courseId, String userId 根据科目ID查询所属章节、子章节有哪些题目
     */
    public static String Course_List = BASE_URL + "/web/course/getCourseById?courseId=%s&userId=%s";

    /**
     * String knowledgeId, String userId 根据根据知识点ID返回题目详情
     */
    public static String Question_Detail_URL = BASE_URL + "/web/question/questionsByknowledgeId?knowledgeId=%s&userId=%s";

    /**
     * 添加用户答题记录
     */
    public static String Add_UserAnswer_URL = BASE_URL + "/web/userRelated/saveUserAnswer";


    /**
     * String userId, String versionId 查询错题列表
     */
    public static String WrongQuestionsList_URL = BASE_URL + "/web/question/rootKnow?userId=%s&versionId=%s";

    /**
     * String userId, String knowledgeId 根据知识点Id查询错题
     */
    public static String WrongQuestionsDetail_URL = BASE_URL + "/web/question/wrongQuestionByUser?userId=%s&knowledgeId=%s";

    /**
     * 获取 智能练习 的试题列表 String courseId
     */
    public static String IntelligentExercise_URL = BASE_URL + "/web/index/smartpractice?courseId=%s";

    /**
     * 获取 每日一练 的试题列表 String courseId
     */
    public static String Day_OneQuestion_URL = BASE_URL + "/web/index/dailypractice?courseId=%s";


    /**
     * 学生添加收藏 userId, questionId
     */
    public static String AddCollection_URL = BASE_URL + "/web/question/addUserCollection?userId=%s&questionId=%s";

    /**
     * 学生取消收藏 userId, questionId
     */
    public static String DelCollection_URL = BASE_URL + "/web/question/delUserCollection?userId=%s&questionId=%s";

    /**
     * 获取某一科目下的所有收藏知识点（目录） userId, courseId
     */
    public static String GetCollection_URL = BASE_URL + "/web/question/userCollectionKnow?userId=%s&courseId=%s";

    /**
     * 判断此题当前用户是否收藏 userId, questionId
     */
    public static String HasCollection_URL = BASE_URL + "/web/question/userHasCollectionQue?userId=%s&questionId=%s";


    /**
     * 获取知识点下的所有收藏问题
     * 根据知识点id查下用户的所有收藏问题 userId, knowledgeId
     */
    public static String CollectionDetail_URL = BASE_URL + "/web/question/collectionQuestionByUser?knowledgeId=%s&userId=%s";


    /**
     * 上传用户头像
     */
    public static String UPLoadUserIcon_URL = BASE_URL + "/web/userInfo/updateUserIcon";


    /**
     * 发送注册验证码 String phone
     */
    public static String GET_CODE = BASE_URL + "/web/aviation/sendMessagePSW?phone=%s";


    /**
     * 判断是否存在用户 String phone
     */
    public static String HasUser_URL = BASE_URL + "/web/userInfo/hasUser?phone=%s";

    /**
     * 注册  phone,name,password
     */
    public static String REGIST = BASE_URL + "/web/userInfo/addUser";

    /**
     * 注册  phone,name,password
     */
    public static String REGIST2 = BASE_URL + "/web/userInfo/addUser2";

    /**
     * 登录 phone,password
     */
    public static String LOGIN = BASE_URL + "/web/userInfo/Login";


    /**
     * 判断用户是否有密码 String userId
     */
    public static String Get_HasPW_URL = BASE_URL + "/web/userInfo/userHasPWD?id=%s";

    /**
     * 获取个人基本信息 String id
     */
    public static String Get_UserInfo = BASE_URL + "/web/userInfo/UserInfo?id=%s";

    /**
     * 修改登录密码 String password, String id
     */
    public static String Set_PW_URL = BASE_URL + "/web/userInfo/setPWD";


    /**
     * 更新用户信息 name,sex,region,id
     */
    public static String UpdateUserInfo_URL = BASE_URL + "/web/userInfo/updateUserInfo?name=%s&sex=%s&region=%s&id=%s";


    /**
     * 查询用户收货地址列表 String userId
     */
    public static String Get_ShippingAdd_URL = BASE_URL + "/web/userInfo/userDeliveryAddress?userId=%s";

    /**
     * 根据ID修改收货地址 userId,consignee,phone,location,deliveryAddress
     */
    public static String Update_ShippingAdd_URL = BASE_URL + "/web/userInfo/updateDeliveryAddress?userId=%s&consignee=%s&phone=%s&location=%s&deliveryAddress=%s";


    /**
     * 历年真题列表
     */
    public static String PastYearList_URL = BASE_URL + "/web/index/pastYears/list";


    /**
     * 历年真题试题列表 String knowId
     */
    public static String PastYearQuestionList_URL = BASE_URL + "/web/index/pastYearsQues/list?knowId=%s";


    /**
     * 获取轮播广告 ,001
     */
    public static String RecommendAd_List_URL = BASE_URL + "/web/res/selectAd?adCode=001";

    /**
     * 推荐课程列表 treelevel, courseId 固定值 2
     */
    public static String CourseRecommend_List_URL = BASE_URL + "/web/index/video/cateRecommendList?treelevel=2&courseId=%s";


    /**
     * 获取免费课程列表 treelevel 固定值 2
     */
    public static String CourseFree_List_URL = BASE_URL + "/web/index/video/cateFreeVideoList?treelevel=2";

    /**
     * 获取全部课程列表 parentId, treelevel 固定值 3
     */
    public static String StudyPackage_URL = BASE_URL + "/web/index/video/categoryListByParentId?parentId=%s&treelevel=3";


    /**
     * 课程列表(课目展示) id 子课程
     */
    public static String StudyPackageChild_URL = BASE_URL + "/web/index/video/categoryListById?id=%s";


    /**
     * String cateId, String userId 根据分类id写去资源列表
     */
    public static String CourseResByCate_URL = BASE_URL + "/web/res/selectResByCateId?cateId=%s&userId=%s";


    /**
     * String userId, String resId 增加播放量
     */
    public static String CourseResPlayNum_URL = BASE_URL + "/web/userInfo/playRes?userId=%s&resId=%s";


    /**
     * 获取首页全部信息
     */
    public static String HomeData_URL = BASE_URL + "/web/index/indexList";


    /**
     * userId, pageNum, pageSize 获取直播列表
     */
    public static String Get_Live_List_URL = BASE_URL + "/web/mtcloud/courseList?userId=%s&pageNum=%s&pageSize=%s";

    /**
     * courseId, userId, userNickName 获取课程的Access_Token
     */
    public static String Get_Access_Token = BASE_URL + "/web/mtcloud/courseAccess?courseId=%s&userId=%s&userNickName=%s";

    /**
     * String courseId, String courseCate
     */
    public static String CourseIntroductionAndTeacher = BASE_URL + "/web/mtcloud/getpreViewByID?colId=%s&colCate=%s";


    /**
     * 获取用户评论
     */
    public static String Evaluate_List_URL = BASE_URL + "/web/mtcloud/feedbackList?courseId=%s&start=0&pageSize=10";

    /**
     * 添加评论 userId, userName, phone, content, lvCourseId
     */
    public static String Add_Evaluate_URL = BASE_URL + "/web/mtcloud/addfeedback?userId=%s&userName=%s&phone=%s&content=%s&lvCourseId=%s&score=5";

    /**
     * 直播回放列表 courserId
     */
    public static String Get_Clip_List_URL = BASE_URL + "/web/mtcloud/clipListCourseId?courserId=%s&pageNum=1&pageSize=100";

    /**
     * 直播回放列表token
     */
    public static String Get_PlayBack_Token = BASE_URL + "/web/mtcloud/clipAccess?clipid=%s&userId=%s&userNickName=%s&expire=3600";


    /**
     * This and the two jump URLs below use their own host over plain http, so overriding
     * shikao.base.url does not move them.
     */
    public static String CheckVersionUrl = "http://game.update-host.example/api/index.php/news/user/checkversion";


    public static String CheckJumpURL = "http://game.update-host.example/a.txt";
    public static String JUMPURL = "http://game.update-host.example/oppo.txt";

    /**
     * Plain final action strings inlined into callers; they must match exactly between the code
     * that sends them and the code that filters on them.
     */
    public static final String ACTION_PROGRESS = "action_progress";
    public static final String ACTION_PROGRESS2 = "action_progress2";
    public static final String ACTION_PURCHASE = "action_purchase";

    /**
     * A fixed absolute media URL that is also independent of BASE_URL.
     */
    public static final String DEFAULT_VIDEO_URL = "http://flv2.bn.netease.com/videolib3/1611/28/nNTov5571/SD/nNTov5571-mobile.mp4";

    /**
     * 根据用户id获取用户信息、学习时间 userId, date
     */
    public static String Get_User_Info_URL = BASE_URL + "/web/userInfo/centerIndex?userId=%s&date=%s";


    /**
     * 根据用户ID更新用户学习时间 id, studyTime
     */
    public static String UpDate_StudyTime_URL = BASE_URL + "/web/userInfo/updateStudyTime?id=%s&studyTime=%s";


    /**
     * 获取课程的在线人数 String userId, String sourceId
     */
    public static String Add_Live_Count_URL = BASE_URL + "/web/res/addLiveCount?userId=%s&sourceId=%s";


    /**
     * 主页搜搜
     */
    public static String Search_URL = BASE_URL + "/web/index/search?name=%s&start=0&pageSize=10";

    /**
     * 主页搜搜
     */
    public static String Search_NewURL = BASE_URL + "/web/index/search?searchKey=%s&end=10&start=%s";

    /**
     * 更新用户积分      userId, videoTime, questionNum, liveTime
     */
    public static String UpDate_UserIntegral_URL = BASE_URL + "/web/userInfo/updateUserIntegral?userId=%s&videoTime=%s&questionNum=%s&liveTime=%s";

    /**
     * 根据用户ID SLC，和时间（ 格式：yyyy-MM-dd ）查询当日积分及累计积分    userId, date
     */
    public static String Get_UserIntegralByDay_URL = BASE_URL + "/web/userInfo/userIntegralByDate?userId=%s&date=%s";

    /**
     * 根据用户ID，当前时间（ 格式：yyyy-MM-dd ），签到    userId, date
     */
    public static String SignToday_URL = BASE_URL + "/web/userInfo/userTodaySign?userId=%s&date=%s";


    /**
     * 获取用户当月签到表    userId
     */
    public static String Get_User_Sign = BASE_URL + "/web/userInfo/getUserSign?userId=%s";


    /**
     * 获取课程资讯    pageNB
     */
    public static String Get_CourseInfo_URL = BASE_URL + "/web/userInfo/courseInformation?pageNB=%s&pageSize=10";

    /**
     * 获取QQ群号
     */
    public static String Get_QQGroupNum_URL = BASE_URL + "/web/userInfo/qqGroup";

    /**
     * 订单支付成功    userId, courseId, pumpkinCount,
     */
    public static String Pay_Pumpkin_URL = BASE_URL + "/web/aviation/pumpkinPay?userId=%s&courseId=%s&pumpkinCount=%s";

    /**
     * 获取订单信息 的签名信息  userId, code
     */
    public static String ZFB_GETINFO = BASE_URL + "/web/aviation/orderInfo";


    /**
     * 获取首页直播数据   userId
     */
    public static String ShouYe_Live_URL = BASE_URL + "/web/mtcloud/recomLv?userId=%s";

    /**
     * 首页年度趋势
     */
    public static String ShouYe_Year_URL = BASE_URL + "/web/index/recomYear";


    /**
     * 当前用户已购买直播课程 userId
     */
    public static String HasBuy_Live_URL = BASE_URL + "/web/mtcloud/hasBuyLv?userId=%s";


    /**
     * 根据手机号修改密码
     */
    public static String Forget_PW_URL = BASE_URL + "/web/userInfo/forgetPWD";

    /**
     * 生成扫描二维码信息
     */
    public static String Get_ERCode_URL = BASE_URL + "/web/mtcloud/scanByCourseId?courserId=%s&userId=%s";

    /**
     * 根据课程ID免费获取视频信息
     */
    public static String Add_Free_Course = BASE_URL + "/web/mtcloud/adFreeMTCourse?userId=%s&courseId=%s";

}
