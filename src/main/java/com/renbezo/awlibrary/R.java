package com.renbezo.awlibrary;

public final class R {
  private R() {}

  public static final class string {
    private string() {}
    public static final int facebook_app_id = 0x7f120100;
    public static final int facebook_app_scheme = 0x7f120101;
    public static final int facebook_client_token = 0x7f120102;
  }
}
