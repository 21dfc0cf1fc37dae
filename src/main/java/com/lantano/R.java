package com.lantano;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131034145;

    public static int ic_launcher_background = 2131034166;

    public static int light_blue = 2131034167;

    public static int light_grey = 2131034168;

    public static int light_yellow = 2131034169;

    public static int palette_1 = 2131034184;

    public static int palette_2 = 2131034185;

    public static int palette_3 = 2131034186;

    public static int palette_4 = 2131034187;

    public static int palette_5 = 2131034188;

    public static int palette_6 = 2131034189;

    public static int palette_7 = 2131034190;

    public static int palette_8 = 2131034191;

    public static int purple_200 = 2131034200;

    public static int purple_500 = 2131034201;

    public static int purple_700 = 2131034202;

    public static int teal_200 = 2131034215;

    public static int teal_700 = 2131034216;

    public static int white = 2131034221;
  }

  public static final class drawable {
    private drawable() {}

    public static int add_expense_24 = 2131165263;

    public static int add_expense_filled_24 = 2131165264;

    public static int add_user_24 = 2131165265;

    public static int add_user_filled_24 = 2131165266;

    public static int baseline_account_balance_24 = 2131165267;

    public static int baseline_attach_money_24 = 2131165268;

    public static int baseline_loyalty_24 = 2131165269;

    public static int baseline_remove_24 = 2131165270;

    public static int outline_account_balance_24 = 2131165301;

    public static int outline_add_24 = 2131165302;

    public static int outline_arrow_back_24 = 2131165303;

    public static int outline_arrow_drop_down_24 = 2131165304;

    public static int outline_check_24 = 2131165305;

    public static int outline_error_24 = 2131165306;

    public static int outline_loyalty_24 = 2131165307;

    public static int outline_more_vert_24 = 2131165308;

    public static int outline_refresh_24 = 2131165309;

    public static int outline_settings_24 = 2131165310;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int ic_launcher = 2131492864;

    public static int ic_launcher_foreground = 2131492865;

    public static int ic_launcher_round = 2131492866;
  }

  public static final class string {
    private string() {}

    public static int add_discount = 2131558427;

    public static int add_expense_title = 2131558428;

    public static int add_first_user = 2131558429;

    public static int add_new_expense = 2131558430;

    public static int add_new_user = 2131558431;

    public static int add_taxes = 2131558432;

    public static int app_name = 2131558436;

    public static int are_you_sure = 2131558437;

    public static int as_amount = 2131558438;

    public static int as_parts = 2131558439;

    public static int balance_per_user = 2131558440;

    public static int bill_amount = 2131558441;

    public static int cancel = 2131558449;

    public static int change_bill = 2131558450;

    public static int change_bill_content_description = 2131558451;

    public static int change_discount_mode = 2131558452;

    public static int change_discount_mode_hint = 2131558453;

    public static int change_taxes = 2131558454;

    public static int change_taxes_content_description = 2131558455;

    public static int change_taxes_hint = 2131558456;

    public static int confirm = 2131558459;

    public static int currency = 2131558460;

    public static int currency_selected = 2131558461;

    public static int delete = 2131558464;

    public static int delete_expense_section = 2131558465;

    public static int delete_user_section = 2131558466;

    public static int disable_discount_rationale = 2131558467;

    public static int disable_taxes_rationale = 2131558468;

    public static int discard = 2131558469;

    public static int discount = 2131558470;

    public static int discount_amount = 2131558471;

    public static int discount_mode = 2131558472;

    public static int discount_percentage = 2131558473;

    public static int done = 2131558474;

    public static int edit = 2131558476;

    public static int edit_expense = 2131558477;

    public static int edit_user = 2131558478;

    public static int equally = 2131558479;

    public static int expense_amount = 2131558480;

    public static int expense_name = 2131558481;

    public static int expenses = 2131558482;

    public static int global_bill = 2131558483;

    public static int global_bill_error_content_description = 2131558484;

    public static int global_bill_inferior_sum_expenses = 2131558485;

    public static int individual_bill_error = 2131558488;

    public static int menu = 2131558555;

    public static int minus = 2131558556;

    public static int modifications_won_t_be_saved = 2131558557;

    public static int modify_bill = 2131558558;

    public static int need_at_least_two_users_rationale = 2131558560;

    public static int part_ratio = 2131558562;

    public static int percentage = 2131558563;

    public static int percentage_symbol = 2131558564;

    public static int plus = 2131558565;

    public static int reset = 2131558568;

    public static int reset_bill = 2131558569;

    public static int reset_section = 2131558570;

    public static int return_content_description = 2131558571;

    public static int select_currency = 2131558573;

    public static int settings = 2131558575;

    public static int split_mode = 2131558577;

    public static int taxes = 2131558584;

    public static int taxes_amount = 2131558585;

    public static int taxes_percentage = 2131558586;

    public static int unnamed = 2131558590;

    public static int user_already_exists = 2131558591;

    public static int username = 2131558592;

    public static int welcome_description = 2131558593;

    public static int welcome_title = 2131558594;

    public static int with_discount_content_description = 2131558595;

    public static int with_taxes_content_description = 2131558596;
  }

  public static final class style {
    private style() {}

    public static int Theme_Bily = 2131624213;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131755008;

    public static int data_extraction_rules = 2131755009;
  }
}
