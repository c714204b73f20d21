package com.base.firebasesdk;

public final class R {

  public static final class string {
    public static final int app_name = 2131230864;
    public static final int topic_not_match = 2131230889;
    public static final int topic_null = 2131230890;
  }
}
