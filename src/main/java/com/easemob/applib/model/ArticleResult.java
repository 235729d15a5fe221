/*
 * Typed response for the article list: the code and msg inherited from Result, plus the JSON
 * "data" object, which Jackson maps into an ArticleData.
 */
package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 文章列表返回的result
 */
public class ArticleResult extends Result {

    @JsonProperty("data")
    private ArticleData articleData;

    /**
     * Null when the response carried no "data" key.
     */
    public ArticleData getArticleData() {
        return articleData;
    }

    public void setArticleData(ArticleData articleData) {
        this.articleData = articleData;
    }
}
