package com.brinevan.yola.delivery;

public final class R {

  private R() {}

  public static final class color {
    // aapt resource value: 0x7f020004
    public static int ic_launcher_background = 2130837508;

    private color() {}
  }

  public static final class drawable {
    // aapt resource value: 0x7f04000a
    public static int ic_launcher_foreground = 2130968586;

    private drawable() {}
  }

  public static final class mipmap {
    // aapt resource value: 0x7f080000
    public static int ic_launcher = 2131230720;

    private mipmap() {}
  }
}
