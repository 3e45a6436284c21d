package cn.ralvotro.shikao.activity;

/**
 * 关注微信公众号: how to find the WeChat official account.
 */
public class WeiXinKeFuActivity extends InfoPageActivity {

    public WeiXinKeFuActivity() {
        super("关注微信公众号", "打开微信，在“公众号”中搜索本应用的名称并关注，即可获取考试资讯和客服帮助。");
    }
}
