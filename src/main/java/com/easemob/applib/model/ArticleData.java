package com.easemob.applib.model;

import org.codehaus.jackson.annotate.JsonProperty;
import org.codehaus.jackson.annotate.JsonTypeName;

/**
 * 文章列表返回的data
 */
@JsonTypeName("data")
public class ArticleData {

    /**
     * The JSON "list" key fills this array of articles; null if absent.
     */
    @JsonProperty("list")
    private Article[] articles;

    /**
     * Hands out the array itself, not a copy, so writes to it change this data object.
     */
    public Article[] getArticles() {
        return articles;
    }

    public void setArticles(Article[] articles) {
        this.articles = articles;
    }
}
