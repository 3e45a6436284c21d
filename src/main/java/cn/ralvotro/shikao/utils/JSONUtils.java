/*
 * Builds request bodies with fastjson, assembling JSON objects and serialising them once at the
 * end with toJSONString.
 */
package cn.ralvotro.shikao.utils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import cn.ralvotro.shikao.bean.TestQuestionBean;

/**
 * JSON bodies the app posts.
 */
public class JSONUtils {

    /**
     * The body of saveUserAnswer: who answered, in which course, knowledge point and section, and
     * each answer with its question, type and whether it was right.
     */
    public static String getUserAnswerJson(String userId, String versionId, String knowId, String sectionId,
                                           List<TestQuestionBean> answers) {
        // true asks fastjson for an ordered map, so keys come out in the order they are put.
        JSONObject json = new JSONObject(true);
        json.put("userId", userId);
        json.put("versionId", versionId);
        json.put("knowledgeId", knowId);
        json.put("sectionId", sectionId);
        JSONArray list = new JSONArray();
        // An empty list gives "answers":[]; fastjson by default omits keys whose value is null,
        // such as a null myAnswer.
        for (TestQuestionBean bean : answers) {
            JSONObject answer = new JSONObject(true);
            answer.put("questionId", bean.getId());
            answer.put("quesType", bean.getQuesType());
            answer.put("answer", bean.getMyAnswer());
            answer.put("answerStatus", bean.getAnswerStatus());
            list.add(answer);
        }
        json.put("answers", list);
        return json.toJSONString();
    }
}
