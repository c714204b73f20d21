/*
 * Stores a prime and an inclusive min..max window, all as strings parsed only when checked.
 */
package com.base.firebasesdk.filter.model;

import android.text.TextUtils;

public class RandomFilter extends BaseFilter {
    protected String prime;
    protected String min="";
    protected String max="";

    public String getPrime() {
        return prime;
    }

    public void setPrime(String prime) {
        this.prime = prime;
    }

    public void  setMin(String min){
        this.min = min;
    }


    public void  setMax(String max){
        this.max = max;
    }

    /**
     * Both bounds empty accepts everything, both set is an inclusive check, and exactly one set
     * rejects every value, e.g. min "3" with no max.
     */
    public boolean isInRange(int rndValue){
        if (TextUtils.isEmpty(max) && TextUtils.isEmpty(min)) {
            return true;
        } else if (!TextUtils.isEmpty(max) && !TextUtils.isEmpty(min)) {
            return (rndValue >= Integer.parseInt(min) && rndValue <= Integer.parseInt(max));
        } else {
            return false;
        }
    }
}
