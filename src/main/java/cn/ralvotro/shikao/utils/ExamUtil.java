/*
 * Turns a question's type text into a number, and a number into its Chinese label.
 */
package cn.ralvotro.shikao.utils;

/**
 * 题型
 */
public class ExamUtil {

    /** A question's type as a number; an empty type is 0. */
    public static int parseTypeId(String quesType) {
        // Non-numeric text still makes parseInt throw NumberFormatException.
        return Integer.parseInt(StringUtils.isEmpty(quesType) ? "0" : quesType);
    }

    public static String parseTypeIdToStr(int typeId) {
        switch (typeId) {
            case 1:
                return "单选题";
            case 2:
                return "多选题";
            case 3:
                return "不定项选择";
            case 4:
                return "案例题";
            case 5:
                return "简答题";
            case 6:
                return "讨论题";
            default:
                // Types outside 1 to 6 get an empty label.
                return "";
        }
    }
}
