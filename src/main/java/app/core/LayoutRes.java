/*
 * Holds int values in public static fields. Because they are not final, they can be reassigned at
 * runtime, and every reader sees the latest value rather than a copy fixed when compiled.
 */
package app.core;

public final class LayoutRes {
    public static int A = 2131427439;
    public static int B = 2131427440;
    public static int C = 2131427441;
    public static int D = 2131427443;
    public static int E = 2131427452;
    public static int F = 2131427457;
    public static int G = 2131427458;
    public static int H = 2131427462;
    public static int I = 2131427463;
    public static int J = 2131427464;
    public static int K = 2131427465;
    public static int L = 2131427466;
    public static int M = 2131427467;
    public static int N = 2131427468;
    public static int O = 2131427469;
    public static int P = 2131427527;
    public static int Q = 2131427528;
    public static int R = 2131427532;
    public static int S = 2131427533;
    public static int T = 2131427588;
    public static int a = 2131427357;
    public static int b = 2131427358;
    public static int c = 2131427359;
    public static int d = 2131427360;
    public static int e = 2131427362;
    public static int f = 2131427370;
    public static int g = 2131427372;
    public static int h = 2131427375;
    public static int i = 2131427384;
    public static int j = 2131427411;
    public static int k = 2131427412;
    public static int l = 2131427413;
    public static int m = 2131427414;
    public static int n = 2131427415;
    public static int o = 2131427416;
    public static int p = 2131427418;
    public static int q = 2131427419;
    public static int r = 2131427421;
    public static int s = 2131427423;
    public static int t = 2131427424;
    public static int u = 2131427426;
    public static int v = 2131427430;
    public static int w = 2131427432;
    public static int x = 2131427433;
    public static int y = 2131427437;
    public static int z = 2131427438;

    /** Layouts that the screens inflate by these names. */
    public static int activityChat = 2131427609;
    public static int activityFeedback = 2131427610;
    public static int activityPrivacy = 2131427611;
    public static int agree_user_agreement = 2131427612;
    public static int dialogAgreement = 2131427613;
    public static int dialogChoice = 2131427614;
    public static int dialogCustomerService = 2131427615;
    public static int dialogProgress = 2131427616;
    public static int dialogRate = 2131427617;
    public static int dialog_file_picker = 2131427618;
    public static int itemSection = 2131427619;
    public static int itemString = 2131427620;
    public static int item_file_detail = 2131427621;
    public static int item_file_list = 2131427622;
    public static int item_filter_chip = 2131427623;
    public static int item_image_grid = 2131427624;
    public static int item_option = 2131427625;
    public static int complaint = 2131428352;
    public static int customerService = 2131428353;
    public static int deleteAccount = 2131428354;
    public static int feedBackV2 = 2131428355;
    public static int activityRevoke = 2131428356;
    public static int chinaLogin = 2131428357;
    public static int globalLogin = 2131428358;
    public static int emailLogin = 2131428359;
    public static int phoneLogin = 2131428360;
    public static int actionDialog = 2131428361;
    public static int contentDialog = 2131428362;
    public static int loginDialog = 2131428363;
    public static int messageDialog = 2131428364;
    public static int dialogAlert = 2131428365;
    public static int confirmDialog = 2131428366;
    public static int dialogPhoneLogin = 2131428367;
    public static int itemHot = 2131428368;
    public static int itemImage = 2131428369;
}
