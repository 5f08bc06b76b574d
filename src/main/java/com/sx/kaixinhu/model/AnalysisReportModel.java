package com.sx.kaixinhu.model;

/**
 * 考试分析报告（ApiExaminationPapers.getExaminationAnalysis），列表里点击下载 url 指向的文件。
 */
public class AnalysisReportModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
