/*
 * Report endpoints used by ReportUtil.upload, which picks one by retry count modulo the list size.
 */
package com.base.http.report;

import java.util.LinkedList;

public class ReportConstants {

    public static LinkedList<String> reportUrls = new LinkedList<String>();

    static {
        reportUrls.add("http://203.0.113.20/http/monitor");
        reportUrls.add("http://203.0.113.216/http/monitor");
    }
}
