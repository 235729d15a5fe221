/*
 * Plain bean for one topic course entry: id, title, content, picture address and input date, each
 * reachable through a getter and a setter.
 */
package com.easemob.applib.model;

/**
 * 专题课程
 * 
 */
public class Knowledge {

    /**
     * 内容
     */
    private String content;

    /**
     * 输入时间
     */
    private String inputDate;

    /**
     * 知识库ID
     */
    private int knowledgeId;

    /**
     * 图片地址
     */
    private String knowledgePic;

    /**
     * 标题
     */
    private String title;

    /**
     * Leaves knowledgeId at 0 and all strings null until the setters run.
     */
    public Knowledge() {
    }

    /**
     * Takes four strings and one int in the order content, inputDate, knowledgeId, knowledgePic,
     * title; swapping two of the string arguments still compiles, so callers must keep this order.
     */
    public Knowledge(String content, String inputDate, int knowledgeId, String knowledgePic,
            String title) {
        this.content = content;
        this.inputDate = inputDate;
        this.knowledgeId = knowledgeId;
        this.knowledgePic = knowledgePic;
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getInputDate() {
        return inputDate;
    }

    public void setInputDate(String inputDate) {
        this.inputDate = inputDate;
    }

    public int getKnowledgeId() {
        return knowledgeId;
    }

    public void setKnowledgeId(int knowledgeId) {
        this.knowledgeId = knowledgeId;
    }

    public String getKnowledgePic() {
        return knowledgePic;
    }

    public void setKnowledgePic(String knowledgePic) {
        this.knowledgePic = knowledgePic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;

    }
}
