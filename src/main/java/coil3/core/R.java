package coil3.core;

public final class R {

  private R() {}

  public static final class id {
    // aapt resource value: 0x7f050037
    public static int coil3_request_manager = 2131034167;

    private id() {}
  }
}
