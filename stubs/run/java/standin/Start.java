package standin;

import com.garvotor.insdk.activity.ContainerActivity;
import com.qihoo.obfuscate.PrefUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: opens one module in the host stand-in, with the server stand-in running, saves its
 * screen and prints what it reports. Run it through Maven (see README):
 * -Dmodule=class name, or -Dfunction_code=n; -Dextras="key=value;key=value" (the intent's string
 * extras); -Dpng=file (default target/start.png); -Dwait=ms to wait for a report (default 10000);
 * -Dprefs="key=value;..." the plug-in's stored settings (PrefUtils) an earlier login left;
 * -Dinputs="view=text;..." then -Dclicks="view;..." (view: a view id, or a text or hint shown)
 * once the module has had a second to start.
 * -Duser=qid logs that stand-in account in first (UserSession with its login cookies).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer().start();
        try {
            String extras = System.getProperty("extras", "");
            android.content.Intent intent = Host.intent(System.getProperty("module"),
                    extras.isEmpty() ? new String[0] : extras.split(";"));
            if (System.getProperty("function_code") != null) {
                intent.putExtra("function_code", Integer.parseInt(System.getProperty("function_code")));
            }
            for (String pref : list("prefs")) {
                PrefUtils.putString(RuntimeEnvironment.getApplication(), pref.substring(0, pref.indexOf('=')), pref.substring(pref.indexOf('=') + 1));
            }
            if (System.getProperty("user") != null) {
                Host.login(server, System.getProperty("user"));
            }
            ActivityController<ContainerActivity> host = Host.open(intent);
            if (!list("inputs").isEmpty() || !list("clicks").isEmpty()) {
                Host.settle(1000);
            }
            for (String input : list("inputs")) {
                Host.input(host.get(), input.substring(0, input.indexOf('=')), input.substring(input.indexOf('=') + 1));
            }
            for (String click : list("clicks")) {
                Host.click(host.get(), click, 1500);
            }
            String report = Host.awaitReport(1, Long.parseLong(System.getProperty("wait", "10000")));
            System.out.println("SCREEN " + Host.savePng(host.get(), System.getProperty("png", "target/start.png")).getAbsolutePath());
            System.out.println(report == null ? "NO REPORT" : "REPORTED " + report);
        } finally {
            server.stop();
        }
    }

    private static List<String> list(String property) {
        String value = System.getProperty(property, "");
        return value.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(value.split(";"));
    }
}
