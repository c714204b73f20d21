/*
 * Applies one targeting rule from a JSON object by turning its "type" into a filter class, filling
 * that filter from the JSON, and checking the current device against it. applyFilter resolves the
 * class name through BaseFilter and loads it by reflection, configureFilter instantiates it and
 * copies the matching keys, and evaluateFilter compares a device value with the rules. The outcome
 * is written to static MessagingBean flags shared by all calls. These methods only ever set a flag
 * to false, so several rules of one kind combine as a logical AND on whatever value the flag held
 * before.
 */
package com.base.firebasesdk.filter;

import android.content.Context;
import android.text.TextUtils;

import com.base.firebasesdk.filter.model.BaseFilter;
import com.base.firebasesdk.filter.model.CountryFilter;
import com.base.firebasesdk.filter.model.DidFilter;
import com.base.firebasesdk.filter.model.LangFilter;
import com.base.firebasesdk.filter.model.PackageFilter;
import com.base.firebasesdk.filter.model.RndFilter;
import com.base.firebasesdk.filter.model.VersionFilter;
import com.base.firebasesdk.model.MessagingBean;
import com.base.firebasesdk.utils.LogUtil;
import com.base.http.common.Machine;

import java.math.BigInteger;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class FilterAgent {
    
    /**
     * An unknown or missing type leaves the class name empty, so loadFilterClass returns null and
     * configureFilter does nothing; optString gives "" for a missing key, so setFilterType never
     * receives null here.
     */
    public static void applyFilter(JSONObject jsonObject, Context context){
        String type = jsonObject.optString("type");
        BaseFilter filter = new BaseFilter();
        filter.setFilterType(type,context);
        Class<?> filterClass = filter.loadFilterClass();
        configureFilter(context, jsonObject, filterClass);
    }

    /**
     * Dispatches on the fully qualified class name. Each branch needs a public no-arg constructor.
     * If the type is unknown (no class) or instantiation fails, the method returns quietly and no
     * flag is cleared.
     */
    public static void configureFilter(Context context, JSONObject jsonObject, Class<?> filterClass){

        if (filterClass == null) return;
        String name = filterClass.getName();
        // Names are compared with the strings built by each getFilterName, e.g.
        // "com.base.firebasesdk.filter.model.VersionFilter", which equal Class.getName() because
        // all filters live in that one package.
        if (name.equals(VersionFilter.getFilterName())){
            VersionFilter versionFilter = null;
            try {
                versionFilter = (VersionFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            // Keys that are missing or empty are skipped, so the filter keeps its empty defaults,
            // which mean no restriction in isIncluded, isExcluded and isVersionInRange.
            if (!TextUtils.isEmpty(jsonObject.optString("include"))){
                versionFilter.setIncludeRules(jsonObject.optString("include"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("exclude"))){
                versionFilter.setExcludeRules(jsonObject.optString("exclude"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("min"))){
                versionFilter.setMinVersion(jsonObject.optString("min"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("max"))){
                versionFilter.setMaxVersion(jsonObject.optString("max"));
            }
            evaluateFilter(context, versionFilter);
        }else if (name.equals(CountryFilter.getFilterName())){
            CountryFilter countryFilter = null;
            try {
                countryFilter = (CountryFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            if (!TextUtils.isEmpty(jsonObject.optString("include"))){
                countryFilter.setIncludeRules(jsonObject.optString("include"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("exclude"))){
                countryFilter.setExcludeRules(jsonObject.optString("exclude"));
            }
            evaluateFilter(context, countryFilter);

        }else if (name.equals(LangFilter.getFilterName())){

            LangFilter langFilter = null;
            try {
                langFilter = (LangFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            if (!TextUtils.isEmpty(jsonObject.optString("include"))){
                langFilter.setIncludeRules(jsonObject.optString("include"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("exclude"))){
                langFilter.setExcludeRules(jsonObject.optString("exclude"));
            }
            evaluateFilter(context,langFilter);
        }else if (name.equals(DidFilter.getFilterName())){
            DidFilter didFilter = null;
            try {
                didFilter = (DidFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            // Without "prime" the field stays null, and evaluateFilter then clears
            // matchDidFilter.
            if (!TextUtils.isEmpty(jsonObject.optString("prime"))){
                didFilter.setPrime(jsonObject.optString("prime"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("min"))){
                didFilter.setMin(jsonObject.optString("min"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("max"))){
                didFilter.setMax(jsonObject.optString("max"));
            }
            evaluateFilter(context, didFilter);

        }else if (name.equals(RndFilter.getFilterName())){
            RndFilter rndFilter = null;
            try {
                rndFilter = (RndFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            if (!TextUtils.isEmpty(jsonObject.optString("prime"))){
                rndFilter.setPrime(jsonObject.optString("prime"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("min"))){
                rndFilter.setMin(jsonObject.optString("min"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("max"))){
                rndFilter.setMax(jsonObject.optString("max"));
            }
            evaluateFilter(context, rndFilter);
        }else if (PackageFilter.getFilterName().equals(name)){
            PackageFilter packageFilter = null;
            try {
                packageFilter = (PackageFilter) filterClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                return;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                return;
            }
            //包名
            if (!TextUtils.isEmpty(jsonObject.optString("include"))){
                packageFilter.setIncludeRules(jsonObject.optString("include"));
            }
            if (!TextUtils.isEmpty(jsonObject.optString("exclude"))){
                packageFilter.setExcludeRules(jsonObject.optString("exclude"));
            }
            evaluateFilter(context, packageFilter);
        }
        
    }

    /**
     * Each filter clears only the MessagingBean flag named after it, e.g. matchVersionFilter.
     */
    public static void evaluateFilter(Context context, BaseFilter filter){
        String value;
        if (filter instanceof VersionFilter){
            // The version code is turned into a string so it can be matched exactly against the
            // comma-separated include and exclude entries, e.g. code 11 matches an include of
            // "10,11" but not "011".
            value = "" +  Machine.getVersionCode(context);
            LogUtil.logDebug("[FilterTest]当前设备version："+value);
            // Checks run as include list, then min/max range, then exclude list; failing any one
            // clears matchVersionFilter, and passing all three leaves it as it was. Example:
            // include "", min "20", max "30", exclude "25" with code 25 is included, in range and
            // excluded, so the flag becomes false.
            if (((VersionFilter) filter).isIncluded(context, value)) {
                if (((VersionFilter) filter).isVersionInRange(context)) {
                    if (((VersionFilter) filter).isExcluded(context,value)) {
                        MessagingBean.matchVersionFilter=false;
                    }
                } else {
                    MessagingBean.matchVersionFilter=false;
                }
            } else {
                MessagingBean.matchVersionFilter=false;
            }
        }else if (filter instanceof CountryFilter){
            value = Machine.getSimCountryCode(context);
            LogUtil.logDebug("[FilterTest]当前设备country："+value);
            // An empty include list admits every value, so with include "" and exclude "US" a
            // device whose SIM country code is exactly "US" clears the flag and any other keeps
            // it.
            if (((CountryFilter) filter).isIncluded(context,value)){
                if (((CountryFilter) filter).isExcluded(context,value)){
                    MessagingBean.matchCountryFilter=false;
                }
            }else {
                MessagingBean.matchCountryFilter=false;
            }
        }else if (filter instanceof LangFilter){
            // Same include-then-exclude rule as the country branch, applied to the device
            // language.
            value = Machine.getLanguage(context);
            LogUtil.logDebug("[FilterTest]当前设备lang："+value);
            if (((LangFilter) filter).isIncluded(context,value)){
                if (((LangFilter) filter).isExcluded(context,value)){
                    MessagingBean.matchLangFilter=false;
                }
            }else {
                MessagingBean.matchLangFilter=false;
            }
        }else if (filter instanceof DidFilter){
            try {
                    String deviceID = Machine.getDeviceId(context);
                    // The device id is read as a hexadecimal number before the prime is checked,
                    // so a non-hex or null id clears the flag through the catch blocks even when a
                    // prime is set. Example: id "1f" is 31; with prime "7" the mod is 3, which
                    // passes for min "0" and max "4".
                    BigInteger bigInteger = new BigInteger(deviceID, 16);
                if (TextUtils.isEmpty(((DidFilter) filter).getPrime())){
                    MessagingBean.matchDidFilter = false;
                    LogUtil.logDebug("prime:"+((DidFilter) filter).getPrime());
                }else {
                    int prime =Integer.parseInt(((DidFilter) filter).getPrime());
                    // For a positive prime the mod lies in 0..prime-1, so only bounds inside that
                    // interval can ever match; with both bounds empty isInRange accepts every mod.
                    int mod = bigInteger.mod(new BigInteger(String.valueOf(prime))).intValue();
                    LogUtil.logDebug("[FilterTest]当前设备did的mod："+mod);
                    if (!((DidFilter) filter).isInRange(mod)){
                        MessagingBean.matchDidFilter=false;
                    }
                }
            } catch (NumberFormatException e) {
                LogUtil.logError(e.getMessage());
                MessagingBean.matchDidFilter=false;
            } catch (NullPointerException e) {
                MessagingBean.matchDidFilter=false;
                LogUtil.logError(e.getMessage());
            }
        }else if (filter instanceof RndFilter){
            if (TextUtils.isEmpty(((RndFilter) filter).getPrime())){
                LogUtil.logDebug("prime:"+((RndFilter) filter).getPrime());
                MessagingBean.matchRndFilter = false;
            }else {
                // A new random draw is made on every evaluation, so the same rule can pass on one
                // message and fail on the next; a non-integer prime or bound throws
                // NumberFormatException out of this method, since this branch has no catch.
                int prime = Integer.parseInt(((RndFilter) filter).getPrime());
                // nextInt(prime) yields 0..prime-1, e.g. prime "100" with min "0" and max "9"
                // passes about one call in ten.
                int value2 = new Random().nextInt(prime);
                LogUtil.logDebug("[FilterTest]当前设备RandomNumber："+value2);
                // An in-range value leaves matchRndFilter unchanged; only the else branch acts.
                if (((RndFilter) filter).isInRange(value2)) {

                } else {
                    MessagingBean.matchRndFilter=false;
                }
            }
        }else if (filter instanceof PackageFilter){
            // The list checked here comes from PackageFilter itself rather than from a device
            // value, and is tested include-first like the other list filters.
            List<String> packageRule = PackageFilter.getPackageList();
            if (((PackageFilter) filter).isIncluded(context,packageRule)) {
               if (((PackageFilter) filter).isExcluded(context,packageRule)){
                   MessagingBean.matchPackageFilter=false;
               }
            } else {
                MessagingBean.matchPackageFilter=false;
            }
        }


    }


}
