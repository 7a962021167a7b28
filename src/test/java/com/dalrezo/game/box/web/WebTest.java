/*
 * Checks that the web screen loads the address it is handed into its WebView and shows the page's
 * title. The first test follows the login screen's register tap and then its agreement tap, and
 * builds WebActivity from the intent that login started. Robolectric's web view only records
 * loadUrl and fetches nothing, so the test fetches the page over HTTP itself. It then passes the
 * page's title to the web view's chrome client, as a real engine would after loading. The second
 * test goes from settings to about to the official-website row and checks only the URL that was
 * loaded.
 */
package com.dalrezo.game.box.web;

import android.content.Intent;
import android.webkit.WebView;

import com.dalrezo.game.box.ActionActivity;
import com.dalrezo.game.box.Host;
import com.dalrezo.game.box.R;
import com.dalrezo.game.box.Screen;
import com.dalrezo.game.box.data.retrofit.RemoteAPIs;
import com.dalrezo.game.box.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dalrezo.game.box.Screen.forgetTaps;
import static com.dalrezo.game.box.Screen.tap;

/**
 * The web screen: the address it is handed goes to its web view, and the page's title shows above
 * it. The web view of the test host fetches nothing; the test reads the stand-in's own page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test so that taps remembered by Screen in an earlier test do not carry
        // over.
        forgetTaps();
    }

    @Test
    public void theServiceAgreementOpensFromRegisterUnderItsTitle() throws Exception {
        // The portal starts before the login screen is built, because the agreement address
        // checked below points at its local port.
        Host.startPortal();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.tv_register));
        tap(login.findViewById(R.id.tv_agreement));
        // Robolectric only records the started intent and does not launch WebActivity, so the test
        // builds the activity from that intent itself.
        Intent intent = shadowOf(login).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        WebView view = web.findViewById(R.id.web_view);
        String address = shadowOf(view).getLastLoadedUrl();
        assertEquals(RemoteAPIs.SERVICE_AGREEMENT, address);
        // The port comes from the system property "portal.port", so the agreement page is served
        // locally and not from the network.
        assertTrue(address, address.startsWith("http://127.0.0.1:" + System.getProperty("portal.port") + "/"));

        // the page the stand-in serves there, as the web engine would read it
        String page = fetch(address);
        assertTrue(page, page.contains("注册或登录即表示你已阅读并同意本协议"));
        // The dot does not match line breaks, so the title tag and its text must sit on one line;
        // group 1 is the text between the tags.
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        assertTrue(title.find());
        // Calls onReceivedTitle by hand with the fetched title, which stands for the engine's
        // callback after a page loads.
        shadowOf(view).getWebChromeClient().onReceivedTitle(view, title.group(1));
        assertTrue(Screen.text(web).contains("用户服务协议"));
    }

    @Test
    public void theOfficialWebsiteOpensFromSettingsAbout() throws Exception {
        Host.startPortal();
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), ActionActivity.class);
        // ActionActivity picks the fragment it hosts from the "KEY_FRAGMENT_TAG" extra.
        settings.putExtra("KEY_FRAGMENT_TAG", "SettingFragment");
        ActionActivity setting = Robolectric.buildActivity(ActionActivity.class, settings).setup().get();
        tap(setting.findViewById(R.id.rl_about_us));
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals("AboutFragment", about.getStringExtra("KEY_FRAGMENT_TAG"));
        ActionActivity aboutScreen = Robolectric.buildActivity(ActionActivity.class, about).setup().get();
        tap(aboutScreen.findViewById(R.id.rl_official_website));
        Intent intent = shadowOf(aboutScreen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The official site is an external address, so only the URL passed to loadUrl is checked
        // and nothing is fetched.
        assertEquals("http://www.studio.example/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /**
     * Reads the whole response body into memory. An error status makes getInputStream throw, which
     * fails the test.
     */
    private static String fetch(String address) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded only after all of them are read, so a multibyte character
            // split across two reads still decodes correctly.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
