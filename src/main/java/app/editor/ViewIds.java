/*
 * Holds view ids as non-final static int fields that screens pass to findViewById and similar
 * calls. Because they are not final, they are not compile-time constants, so they cannot serve as
 * switch case labels. An assignment anywhere also changes the id for every later lookup by that
 * name. Lookups go by field name, so the order of declaration carries no meaning.
 */
package app.editor;

public final class ViewIds {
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
     * rad_item_aqt is HomeActivity's second tab and selects SearchTabsFragment.
     */
    public static int rad_item_aqt = 2131231472;
    public static int ftet_emd_and = 2131231093;
    /**
     * rad_item_aql is the first tab; it is checked at start and by Back, and it selects
     * AdFragment.
     */
    public static int rad_item_aql = 2131231474;
    public static int gxme = 2131231127;
    /**
     * rad_item_set is the fourth tab and selects ProfileFragment.
     */
    public static int rad_item_set = 2131231476;
    public static int hee_ep_obe = 2131231128;
    /**
     * rad_item_ast is the third tab and selects FileListFragment.
     */
    public static int rad_item_ast = 2131231477;
    public static int ie_ety_ep_ftex = 2131231139;
    /**
     * This RadioGroup holds the four tab buttons, and its change listener drives onTabSelected.
     * The buttons must sit inside it for a check to switch fragments.
     */
    public static int rad_grp_main = 2131231479;
    /**
     * All four home fragments are added to this container, then hidden or shown within it.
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
     * HomeActivity passes this to initStatusBar in onCreate and on every tab switch.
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
     * The name repeats the value, but changing one does not change the other, so after an edit the
     * name no longer tells the id.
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

    /** Ids of the views that the screens look up by these names. */
    public static int actionButton = 2131231754;
    public static int adContainer = 2131231755;
    public static int adPrivacyButton = 2131231756;
    public static int adPrivacyRow = 2131231757;
    public static int agreeCheckBox = 2131231759;
    public static int agreeToggle = 2131231760;
    public static int agreementItem = 2131231764;
    public static int agreementLink = 2131231765;
    public static int agreementText = 2131231767;
    public static int avatarImage = 2131231770;
    public static int backButton = 2131231772;
    public static int bannerContainer = 2131231773;
    public static int bannerPager = 2131231774;
    public static int btnExcelToPdf = 2131231777;
    public static int btnMenu = 2131231778;
    public static int btnPdfToExcel = 2131231779;
    public static int btnPdfToPpt = 2131231780;
    public static int btnPdfToWord = 2131231781;
    public static int btnPickFile = 2131231782;
    public static int btnPptToPdf = 2131231783;
    public static int btnWordToPdf = 2131231784;
    public static int btn_handwriting = 2131231787;
    public static int btn_img_to_docx = 2131231789;
    public static int btn_img_to_xlsx = 2131231790;
    public static int btn_new_excel = 2131231791;
    public static int btn_new_ppt = 2131231792;
    public static int btn_new_word = 2131231793;
    public static int btn_ocr_text = 2131231794;
    public static int closeButton = 2131231804;
    public static int complaintItem = 2131231806;
    public static int customerServiceItem = 2131231812;
    public static int deleteAccountButton = 2131231813;
    public static int domesticOnlyItem = 2131231814;
    /**
     * dot1 to dot3 are three separate ids, not derived from one another, so code that steps
     * through them has to list each one.
     */
    public static int dot1 = 2131231815;
    public static int dot2 = 2131231816;
    public static int dot3 = 2131231817;
    public static int editorContainer = 2131231818;
    public static int emailLoginLink = 2131231820;
    public static int emptyView = 2131231822;
    public static int fileIcon = 2131231827;
    public static int fileListContainer = 2131231829;
    public static int fileStatus = 2131231830;
    public static int fileTime = 2131231831;
    public static int fileTitle = 2131231832;
    public static int globalOnlyItem = 2131231837;
    public static int googleLoginButton = 2131231838;
    public static int homeAdContainer = 2131231839;
    public static int icpText = 2131231840;
    public static int imgLeft = 2131231841;
    public static int imgRight = 2131231842;
    public static int itemIcon = 2131231843;
    public static int itemMoreButton = 2131231844;
    public static int itemText = 2131231845;
    public static int itemTitle = 2131231846;
    public static int loadingContainer = 2131231852;
    public static int loadingIndicator = 2131231853;
    public static int loading_lottie = 2131231854;
    public static int loginArea = 2131231855;
    public static int logoutButton = 2131231857;
    public static int monthVipButton = 2131231858;
    public static int nativeAdTemplate = 2131231859;
    public static int pagerImage = 2131231860;
    public static int phoneLoginButton = 2131231862;
    public static int priceText = 2131231864;
    public static int privacyItem = 2131231865;
    public static int privacyLink = 2131231866;
    public static int recentList = 2131231872;
    public static int recoveryStatusBar = 2131231873;
    public static int recoveryTabs = 2131231874;
    public static int resultList = 2131231875;
    public static int result_pager = 2131231876;
    public static int result_tabs = 2131231877;
    public static int revokePrivacyItem = 2131231878;
    public static int revokePrivacyLine = 2131231879;
    public static int searchInput = 2131231881;
    public static int search_button = 2131231883;
    public static int sectionList = 2131231886;
    public static int statusBarView = 2131231898;
    public static int suggestion_list = 2131231901;
    public static int tabLayout = 2131231902;
    public static int templateImage = 2131231903;
    public static int templateImageAlt = 2131231904;
    public static int templateTitle = 2131231905;
    public static int template_list = 2131231906;
    public static int text_tip = 2131231907;
    public static int titleView = 2131231909;
    public static int tvLeft = 2131231911;
    public static int tvRight = 2131231912;
    /**
     * type_tab_1 to type_tab_3 pair with type_tab_indicator_1 to type_tab_indicator_3 only by
     * name; nothing in this class ties them together.
     */
    public static int type_tab_1 = 2131231917;
    public static int type_tab_2 = 2131231918;
    public static int type_tab_3 = 2131231919;
    public static int type_tab_indicator_1 = 2131231920;
    public static int type_tab_indicator_2 = 2131231921;
    public static int type_tab_indicator_3 = 2131231922;
    public static int upgradeButton = 2131231923;
    public static int userNameText = 2131231924;
    public static int viewPager = 2131231926;
    public static int vipButton = 2131231927;
    public static int vipButtonText = 2131231928;
    public static int vipDivider = 2131231929;
    public static int vipIcon = 2131231930;
    public static int vipIconImage = 2131231931;
    public static int vipNameText = 2131231932;
    public static int vipTitleButton = 2131231933;
    public static int vipTitleImage = 2131231934;
    public static int vipTitleText = 2131231935;
    public static int wechatLoginButton = 2131231938;
    public static int yearVipButton = 2131231939;
}
