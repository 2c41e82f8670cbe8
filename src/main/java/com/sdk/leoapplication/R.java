package com.sdk.leoapplication;

public final class R {
  private R() {}

  public static final class id {
    private id() {}

    public static int demo_toast = 2131230865;
    public static int realname = 2131231127;
    public static int tbs_container = 2131231211;
    public static int loginBtn = 2131231025;
    public static int submitDataBtn = 2131231194;
    public static int upgradeDataBtn = 2131231294;
    public static int fixNameDataBtn = 2131230913;
    public static int payBtn = 2131231111;
    public static int showExit = 2131231163;
    public static int creatRoleBtn = 2131230855;
    public static int login_page = 2131231028;
  }

  public static final class layout {
    private layout() {}

    public static int ixvomex_demo_main = 2131427486;
    public static int activity_main = 2131427357;
    public static int activity_main_old = 2131427358;
  }

  public static final class string {
    private string() {}

    public static int app_name1 = 2131623964;
    public static int app_name = 2131623963;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int loading_game = 2131492875;
    public static int login_page = 2131492878;
    public static int loading_game_land = 2131492876;
    public static int game_icon = 2131492870;
  }

  public static final class style {
    private style() {}

    public static int Theme_FullScreen_AppBarOverlay = 2131689903;
    public static int Theme_FullScreen_NoActionBar = 2131689904;
    public static int Theme_FullScreen_PopupOverlay = 2131689905;
    public static int CustomDialog = 2131689707;
    public static int Theme_FullScreen = 2131689902;
    public static int Theme_LeoApplication = 2131689906;
  }

  public static final class drawable {
    private drawable() {}

    public static int float_ball_game = 2131165303;
  }

  public static final class xml {
    private xml() {}

    public static int network_security_config = 2131820545;
  }
}
