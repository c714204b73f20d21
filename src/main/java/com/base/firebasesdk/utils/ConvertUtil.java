/*
 * Joins a list of strings with bare commas, e.g. ["a","b","c"] gives "a,b,c"; a null list gives
 * null, an empty list "", and a null element the text "null".
 */
package com.base.firebasesdk.utils;

import java.util.Iterator;
import java.util.List;

/**
 * 数据转换辅助类
 */
public class ConvertUtil {
   public static String join(List<String> list) {
       if(list == null) {
           return null;
       }
       boolean first = true;
       StringBuilder sb = new StringBuilder();
       Iterator<String> it = list.iterator();

       while(it.hasNext()) {
           if(first) {
               first = false;
           }else {
               sb.append(",");
           }
           sb.append(it.next());
       }

       return sb.toString();
   }
}
