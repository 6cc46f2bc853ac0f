/*
 * Exercises the customer-service hub of the non-global build: after a phone login it opens the hub
 * from the settings tab and waits for the three FAQ entries to load. It checks that the second
 * entry opens an answer dialog titled with its question, and that asking for an answer file the
 * server lacks ends in onError. It then opens the chat screen and checks that the loaded page URL
 * carries the user's uid in two parameters and a 32-character x value, and that the server really
 * serves that page. It also checks that a picture picked for the page's file chooser is handed
 * back to the page.
 */
package com.priratra.globallibs.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static support.Ui.find;
import static support.Ui.tap;
import static support.Ui.until;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.callback.DownloadCallback;
import app.core.DrawableRes;
import app.dialogs.ContentDialog;
import app.editor.ViewIds;
import appserver.AppServer;
import com.galdevik.exceler.MainActivity;
import com.priratra.globallibs.business.LoginManager;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import support.Ui;

/** The customer-service hub of the build that has it (APP_NATION other than "global"). */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceActivityTest {
    @Test
    public void theHubListsTheFaqShowsAnAnswerAndOpensTheChat() throws Exception {
        AppServer server = AppServer.start(Integer.getInteger("app.server.port"));
        try {
            // The nation is set before the main screen is built, so that screen is created for the
            // non-global build.
            Ui.nation("cn");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertTrue(until(() -> LoginManager.getInstance().isInitialized(), 15));
            // The chat URL checked later must carry this login's uid.
            Ui.logInWithPhone(server, "13300133000");
            ((RadioButton) main.findViewById(ViewIds.rad_item_set)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            tap(main.getWindow().getDecorView(), ViewIds.customerServiceItem);
            CustomerServiceActivity hub = Ui.opened(main, CustomerServiceActivity.class);

            RecyclerView faq = hub.findViewById(DrawableRes.hotRecyclerView);
            // The FAQ arrives asynchronously from the server, so the test waits until the adapter
            // holds three items before reading the rows.
            assertTrue(until(() -> faq.getAdapter().getItemCount() == 3, 10));
            List<String> questions = Ui.rows(faq, DrawableRes.hotTitle);
            assertEquals("Why does a conversion fail?", questions.get(1));
            // Clicking the second row opens a ContentDialog whose title is that row's question and
            // whose body starts with the answer text served for it.
            faq.getChildAt(1).performClick();
            assertTrue(until(() -> find(hub.getSupportFragmentManager(), ContentDialog.class) != null, 10));
            View answer = find(hub.getSupportFragmentManager(), ContentDialog.class).requireView();
            assertEquals(questions.get(1), ((TextView) answer.findViewById(DrawableRes.titleText)).getText().toString());
            assertTrue(((TextView) answer.findViewById(DrawableRes.contentText)).getText().toString().startsWith("A conversion fails when"));
            tap(answer, DrawableRes.positiveButton);
            // The positive button dismisses the dialog, and find returns null once the fragment
            // manager no longer holds it.
            assertNull(find(hub.getSupportFragmentManager(), ContentDialog.class));
            // The one-element array lets the anonymous callback, which runs later, record its
            // outcome for the test thread to poll. Null means neither callback has run yet.
            String[] missing = {null};
            // The test server has no answer under "3", so only onError may fire.
            CustomerServiceActivity.loadFaqFile("3", new DownloadCallback<String>() {
                @Override public void onSuccess(String text) { missing[0] = "answered"; }
                @Override public void onError(Object error) { missing[0] = "failed"; }
            });
            assertTrue(until(() -> missing[0] != null, 10));
            assertEquals("an answer the server lacks is an error", "failed", missing[0]);

            tap(hub.getWindow().getDecorView(), DrawableRes.chatEntryButton);
            ChatActivity chat = Ui.opened(hub, ChatActivity.class);
            WebView web = chat.findViewById(DrawableRes.webView);
            // The shadow reports the URL the chat screen last loaded into its WebView. Its query
            // parameters are read from that URL.
            Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
            String uid = String.valueOf(LoginManager.getInstance().getUser().uid);
            assertEquals(uid, page.getQueryParameter("visitor_id"));
            assertEquals(uid, page.getQueryParameter("u"));
            // Only the length of x is checked, not its value.
            assertEquals(32, page.getQueryParameter("x").length());
            // Fetching the URL over the network shows that the server answers it with the chat
            // page.
            String html = new String(new URL(page.toString()).openStream().readAllBytes());
            assertTrue(html.contains("Online support"));

            Uri[][] attached = {null};
            // Calls the chrome client's file-chooser hook as the page would. The lambda stores
            // whatever URIs the screen hands back.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> attached[0] = uris, null);
            // The hook starts a chooser for a result, and that chooser wraps an ACTION_PICK
            // intent.
            Intent chooser = shadowOf(chat).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "screen.png");
            // An app drawable copied into the cache directory stands in for the picked picture.
            Files.copy(new File("src/main/res/drawable/iconspreadsheet.png").toPath(), picture.toPath());
            // Delivering RESULT_OK with the file's URI must reach the stored callback with exactly
            // one URI.
            shadowOf(chat).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            assertEquals("the picture goes to the page", 1, attached[0].length);
        } finally {
            // Stopping the server in finally frees the port even when an assertion above fails.
            server.stop();
        }
    }
}
