package cn.ralvotro.shikao.bean;

import java.io.Serializable;

/**
 * One entry of a live session's schedule.
 */
public class LiveScheduleBean implements Serializable {

}
