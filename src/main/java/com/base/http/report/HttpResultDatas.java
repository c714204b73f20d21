/*
 * Pairs a timestamp with an ordered list of HttpResult. ReportUtil writes it to the cache file and
 * reads it back, and sets the date at each save.
 */
package com.base.http.report;

import java.util.Date;
import java.util.LinkedList;

/**
 @class   一段时间的请求结果
 */
public class HttpResultDatas {
    private Date date;
    /**
     * The constructor replaces this empty list with whatever it is given, including null.
     */
    private LinkedList<HttpResult> httpResults = new LinkedList<HttpResult>();

    public HttpResultDatas(Date date, LinkedList<HttpResult> httpResults) {
        this.date = date;
        this.httpResults = httpResults;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public LinkedList<HttpResult> getHttpResults() {
        return httpResults;
    }

    public void setHttpResults(LinkedList<HttpResult> httpResults) {
        this.httpResults = httpResults;
    }

    @Override
    public String toString() {
        // Throws NullPointerException if date or the list is null.
        return String.format("mDate=%s,mHttpResults=%s",date.toString(),httpResults.toString());
    }
}
