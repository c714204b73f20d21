/*
 * Entry points that return a fresh Request.Builder preset to GET or POST.
 */
package com.base.http;

import com.base.http.request.Request;

public class Http {
	
	public static Request.Builder get(){
		return new Request.Builder().setMethod(HttpMethod.GET);
	}
	
	public static Request.Builder post(){
		return new Request.Builder().setMethod(HttpMethod.POST);
	}
}
