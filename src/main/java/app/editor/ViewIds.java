package app.editor;

/**
 * View ids used with findViewById. Each value must equal the id of the view in the layouts, or the
 * lookup returns null or a different view.
 */
public final class ViewIds {
    /**
     * The fields are not final, so callers read them at run time instead of inlining them.
     * Reassigning one changes every later lookup.
     */
    public static int btn_grp_qate_relt_save = 2131231016;
    public static int text_grp_statb_pref_aate_itlt_mddday = 2131231415;
    public static int btn_grp_sttb_ytl = 2131231038;
    public static int text_grp_statr_preb_aqate_relt = 2131231416;
    public static int btn_grp_sttr_pref_etset = 2131231039;
    public static int text_grp_statr_prpo_aqaty_relt = 2131231417;
    public static int btn_grp_sttr_pref_eyyoy = 2131231040;
    public static int text_grp_statr_ytl = 2131231426;
    public static int btn_grp_temt_pref_aste_itlt_at = 2131231041;
    public static int text_grp_relt_yle = 2131231427;
    public static int chk_grp_btb_of_yes = 2131231063;
    public static int text_grp_relt_at_ybe = 2131231428;
    public static int dim = 2131231064;
    public static int text_grp_ybe_iypt = 2131231432;
    public static int ech_btn_of_tyvpylt = 2131231065;
    public static int text_grp_ybe_pref_aatk_pref_at_ybe = 2131231434;
    public static int ech_btn_of_ype = 2131231066;
    public static int text_grp_ybe_pref_aatk_pref_fbahcxbe = 2131231435;
    public static int ech_btn_of_ybfd = 2131231067;
    public static int text_grp_ybe_prap_faxem_iypt = 2131231443;
    public static int enz_ff = 2131231079;
    public static int text_ztl_ytl = 2131231444;
    public static int fty_fl = 2131231092;
    /**
     * The four tab ids are compared with == in onTabSelected, so they must be distinct. Any other
     * id selects no fragment.
     */
    public static int rad_item_aqt = 2131231472;
    public static int ftet_emd_and = 2131231093;
    public static int rad_item_aql = 2131231474;
    public static int gxme = 2131231127;
    public static int rad_item_set = 2131231476;
    public static int hee_ep_obe = 2131231128;
    public static int rad_item_ast = 2131231477;
    public static int ie_ety_ep_ftex = 2131231139;
    /**
     * HomeActivity casts this view to RadioGroup. The four tabs must sit inside it for the checked
     * change listener to fire.
     */
    public static int rad_grp_main = 2131231479;
    /**
     * The container id passed for every home tab fragment.
     */
    public static int layot_fme = 2131231156;
    public static int ui_txftm_fbah = 2131231485;
    public static int layot_miere = 2131231160;
    public static int uy_aatk_pref_at_ybe = 2131231487;
    public static int layot_prpoty = 2131231171;
    public static int uy_aate_relt_effyfte = 2131231491;
    public static int layot_pref_xuan_grp = 2131231175;
    public static int uy_relt_efit = 2131231497;
    public static int layot_yt = 2131231189;
    public static int uy_ybfabyv_enm = 2131231498;
    public static int layot_relt = 2131231190;
    public static int ult_itlt_exame = 2131231526;
    public static int layot_relt_efanh = 2131231192;
    /**
     * Passed to initStatusBar in onCreate and on every tab change.
     */
    public static int vet_stp_ftex = 2131231580;
    public static int txbl_hxb = 2131231205;
    public static int vet_typt_pref_efyf = 2131231589;
    public static int lem_web_view = 2131231224;
    public static int ybe_itpt = 2131231608;
    public static int lt_stp_ep_ftex = 2131231264;
    public static int yvyt_fbah = 2131231616;
    public static int aat_nates = 2131230801;
    public static int mgt_grp_stpt = 2131231293;
    public static int zbba_mettaky_hme_minm = 2131231617;
    public static int afte_gee = 2131230820;
    public static int mgt_grp_stpt_aqate_itlt = 2131231294;
    public static int zbba_mettaky_htk = 2131231619;
    public static int ayyyxt_fta = 2131230833;
    public static int mgt_grp_stpt_pref_aate_itlt_mddday = 2131231295;
    public static int zhat_ybe_itlt = 2131231638;
    public static int bpk_fl_fftb = 2131230836;
    public static int mgt_grp_stpt_pref_at_ybe = 2131231296;
    public static int zolk_st_oent = 2131231646;
    public static int btb_fl_okyit = 2131230837;
    public static int mgt_grp_stpt_pref_fbahcxbe = 2131231297;
    /**
     * These names repeat their values. Renaming a field does not change the id it holds.
     */
    public static int view_2131231647 = 2131231647;
    public static int btb_grp_qate_itlt = 2131230859;
    public static int mgt_grp_stpt_prapty = 2131231298;
    public static int view_2131231648 = 2131231648;
    public static int btb_grp_qate_relt_fme = 2131230860;
    public static int mol_ty = 2131231312;
    public static int view_2131231649 = 2131231649;
    public static int view_2131230861 = 2131230861;
    public static int mtel_aqame_itlt = 2131231340;
    public static int view_2131231650 = 2131231650;
    public static int btb_grp_qate_relt_oat = 2131230862;
    public static int mtel_aqate_relt = 2131231341;
    public static int view_2131231671 = 2131231671;
    public static int btb_grp_qate_relt_open = 2131230863;
    public static int mtel_aste_itlt = 2131231342;
    public static int view_2131231713 = 2131231713;
    public static int btb_grp_qate_relt_pref_aqama_htb = 2131230864;
    public static int mtel_aste_itlt_uiao = 2131231343;
    public static int view_2131231721 = 2131231721;
    public static int btb_grp_qate_relt_pref_etk = 2131230865;
    public static int mtel_ayye_pref_itlt_uiao_yt_asty = 2131231344;
    public static int view_2131231729 = 2131231729;
    public static int btb_grp_qate_relt_pref_etk_reemixale = 2131230866;
    public static int mtel_ybe = 2131231345;
    public static int zrl_amageckbe = 2131231735;
    public static int btb_grp_qate_relt_pre_green = 2131230867;
    public static int mymemy_relt = 2131231346;
    public static int zrl_amagefbah = 2131231736;
    public static int btb_grp_qate_relt_swith = 2131230868;
    public static int mymemy_relt_efit = 2131231347;
    public static int zrl_amageoyvaoyt_ybe = 2131231737;
    public static int btb_grp_qate_relt_xlem = 2131230869;
    public static int mymemy_relt_efit_itlt = 2131231348;
    public static int zrl_amagep = 2131231738;
    public static int but_grp_stpt_atk_aqate = 2131230889;
    public static int mymemy_yybhygy = 2131231349;
    public static int zrl_aqame_itlt = 2131231747;
    public static int btu_grp_proty_pref_oyvaoet = 2131230891;
    public static int ne_btn = 2131231352;
    public static int zte_gxey_xoh = 2131231753;
    public static int btu_grp_qate_relt_fme = 2131230899;
    public static int nt_txftm = 2131231367;
    public static int btv_grp_ybe_hta = 2131230902;
    public static int nxtl = 2131231368;
    public static int bvn_gp_qate_relt_exple = 2131230903;
    public static int og_yt_stp = 2131231369;
    public static int chg_er = 2131230911;
    public static int owetlt_ahme = 2131231370;
    public static int chk_grp_btb_otp = 2131230974;
    public static int peae_relt_mt_ep_ftex = 2131231375;
    public static int cke_brd = 2131230978;
    public static int peae_techg_relt_mt_ep_ftex = 2131231383;
    public static int cke_fl_npki = 2131230979;
    public static int proet_fl = 2131231384;
    public static int et_b5 = 2131231006;
    public static int pt_bnbt_ftex = 2131231403;

}
