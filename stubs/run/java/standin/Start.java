package standin;

import android.view.View;
import android.widget.EditText;

import com.garvotor.insdk.activity.ContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start: opens one module in the host stand-in, with the server stand-in running, saves its
 * screen and prints what it reports. Run it through Maven (see README):
 * -Dmodule=class name, or -Dfunction_code=n; -Dextras="key=value;key=value" (the intent's string
 * extras); -Dpng=file (default target/start.png); -Dwait=ms to wait for a report (default 10000);
 * -Duser=qid logs that stand-in account in first (UserSession with its passport cookies);
 * -Dinputs="hint=text;..." types into the edit boxes with those hints, then -Dclicks="text;..."
 * clicks the views showing those texts, in order.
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
            if (System.getProperty("user") != null) {
                Host.login(server, System.getProperty("user"));
            }
            ActivityController<ContainerActivity> host = Host.open(intent);
            View root = host.get().getWindow().getDecorView();
            for (String input : System.getProperty("inputs", "").split(";")) {
                if (!input.isEmpty()) {
                    String[] kv = input.split("=", 2);
                    ((EditText) Host.shown(root, kv[0], true)).setText(kv[1]);
                }
            }
            for (String click : System.getProperty("clicks", "").split(";")) {
                if (!click.isEmpty()) {
                    Host.settle(300);
                    Host.shown(root, click, false).performClick();
                }
            }
            String report = Host.awaitReport(1, Long.parseLong(System.getProperty("wait", "10000")));
            System.out.println("SCREEN " + Host.savePng(host.get(), System.getProperty("png", "target/start.png")).getAbsolutePath());
            System.out.println(report == null ? "NO REPORT" : "REPORTED " + report);
        } finally {
            server.stop();
        }
    }
}
