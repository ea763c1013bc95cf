package com.valralor.goldroom.domain;

/**
 * 视频信息
 */
public class VideoEntity {
    public int ID;                // 视频ID号
    public int duration;        //  视频播放时间
    public int size;            // 视频文件大小
    public String filePath;    // 视频路径，用来数据源使用
    public String title;        // 视频名称
}
