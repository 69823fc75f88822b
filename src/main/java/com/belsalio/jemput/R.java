package com.belsalio.jemput;

/**
 * Resource id constants.
 */
public final class R {

  public static final class drawable {
    public static final int ic_launcher = 0x7f010000;
    public static final int ic_stat_jemput = 0x7f010001;
  }

  public static final class mipmap {
    public static final int ic_launcher = 0x7f020000;
  }
}
